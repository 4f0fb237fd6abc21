/*
 * Reads the volume screens' arguments from a Bundle into a plain holder: each key that is present
 * overrides the field's default, and a missing key keeps it.
 */
package volumen;

import android.os.Bundle;

import com.fenmelor.pic.cmqaxum2.avancevolumen.adapter.AvanceVolumenAdapter;
import com.fenmelor.pic.cmqaxum2.enums.TimeTypeEnum;

/**
 * Arguments of the Avance volume screens: "time_type" (DAILY when absent) for the volume screen,
 * "item" and "unitType" (1 when absent) for its detail. "item" is null when absent.
 */
public class AvanceVolumenFragmentArgs {
    private TimeTypeEnum timeType = TimeTypeEnum.DAILY;
    private AvanceVolumenAdapter item;
    private int unitType = 1;

    public static AvanceVolumenFragmentArgs fromBundle(Bundle bundle) {
        AvanceVolumenFragmentArgs result = new AvanceVolumenFragmentArgs();
        // Set before getSerializable so the bundle can load the app's own classes when it restores
        // the serialized values.
        bundle.setClassLoader(AvanceVolumenFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("time_type")) {
            result.timeType = (TimeTypeEnum) bundle.getSerializable("time_type");
            // A time_type key that is present but null is refused, while a missing key keeps
            // DAILY.
            if (result.timeType == null) {
                throw new IllegalArgumentException("Argument \"time_type\" is marked as non-null but was passed a null value.");
            }
        }
        if (bundle.containsKey("item")) {
            // A present item may still be null; it is not checked here.
            result.item = (AvanceVolumenAdapter) bundle.getSerializable("item");
        }
        if (bundle.containsKey("unitType")) {
            result.unitType = bundle.getInt("unitType");
        }
        return result;
    }

    public TimeTypeEnum getTimeType() {
        return timeType;
    }

    public AvanceVolumenAdapter getItem() {
        return item;
    }

    public int getUnitType() {
        return unitType;
    }

    @Override
    public String toString() {
        return "AvanceVolumenFragmentArgs{timeType=" + timeType + ", item=" + item + ", unitType=" + unitType + "}";
    }
}
