/*
 * Reads the coverage detail's arguments back from a navigation Bundle, using the same keys that
 * AvanceCoberturaFragmentDirections writes. fromBundle sets the class loader before reading the
 * serialized adapter and enum. It throws IllegalArgumentException when cobertura is missing or
 * null, and when time_type is present but null.
 */
package avancecoberturadetail;

import android.os.Bundle;

import com.fenmelor.pic.cmqaxum2.enums.TimeTypeEnum;
import com.fenmelor.pic.cmqaxum2.garnetor.adapter.GroupProductCoberturaAdapter;

/**
 * Arguments of the Avance coverage detail: the required, non-null "cobertura" and "time_type"
 * (DAILY when absent).
 */
public class AvanceCoberturaDetailFragmentArgs {
    private GroupProductCoberturaAdapter cobertura;
    private TimeTypeEnum timeType = TimeTypeEnum.DAILY;

    public static AvanceCoberturaDetailFragmentArgs fromBundle(Bundle bundle) {
        AvanceCoberturaDetailFragmentArgs result = new AvanceCoberturaDetailFragmentArgs();
        // The Bundle needs the app's class loader to deserialize GroupProductCoberturaAdapter and
        // TimeTypeEnum.
        bundle.setClassLoader(AvanceCoberturaDetailFragmentArgs.class.getClassLoader());
        if (!bundle.containsKey("cobertura")) {
            throw new IllegalArgumentException("Required argument \"cobertura\" is missing and does not have an android:defaultValue");
        }
        result.cobertura = (GroupProductCoberturaAdapter) bundle.getSerializable("cobertura");
        if (result.cobertura == null) {
            throw new IllegalArgumentException("Argument \"cobertura\" is marked as non-null but was passed a null value.");
        }
        // When time_type is absent, the DAILY default stays; only an explicit null is an error.
        if (bundle.containsKey("time_type")) {
            result.timeType = (TimeTypeEnum) bundle.getSerializable("time_type");
            if (result.timeType == null) {
                throw new IllegalArgumentException("Argument \"time_type\" is marked as non-null but was passed a null value.");
            }
        }
        return result;
    }

    public GroupProductCoberturaAdapter getCobertura() {
        return cobertura;
    }

    public TimeTypeEnum getTimeType() {
        return timeType;
    }

    @Override
    public String toString() {
        return "AvanceCoberturaDetailFragmentArgs{cobertura=" + cobertura + ", timeType=" + timeType + "}";
    }
}
