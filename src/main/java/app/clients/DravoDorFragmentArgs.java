/*
 * Turns a Bundle into a typed holder for one TimeTypeEnum, stored in a map under the key
 * "time_type". fromBundle copies a value that is present, rejecting null, or puts DAILY when the
 * key is absent. getTimeType casts the map entry back, and equals, hashCode and toString are all
 * computed from it.
 */
package app.clients;

import android.os.Bundle;
import android.os.Parcelable;

import com.fenmelor.pic.cmqaxum2.enums.TimeTypeEnum;

import java.io.Serializable;
import java.util.HashMap;

public class DravoDorFragmentArgs {
    /**
     * Raw map keyed by argument name; fromBundle puts exactly one entry, "time_type".
     */
    public final HashMap arguments = new HashMap();

    public static DravoDorFragmentArgs fromBundle(Bundle bundle) {
        DravoDorFragmentArgs __result = new DravoDorFragmentArgs();
        // The bundle's class loader is set to this class's loader before bundle.get, so the stored
        // enum can be read back.
        bundle.setClassLoader(DravoDorFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("time_type")) {
            if (!Parcelable.class.isAssignableFrom(TimeTypeEnum.class) &&
                    !Serializable.class.isAssignableFrom(TimeTypeEnum.class)) {
                throw new UnsupportedOperationException(TimeTypeEnum.class.getName()
                        +
                        " must implement Parcelable or Serializable or must be an Enum.");
            }
            TimeTypeEnum timeType = (TimeTypeEnum) bundle.get("time_type");
            // A key that is present but mapped to null is refused rather than stored.
            if (timeType == null) {
                throw new IllegalArgumentException("Argument \"time_type\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("time_type", timeType);
        } else {
            // Missing key: for example, an empty Bundle yields getTimeType() == DAILY.
            TimeTypeEnum timeType = TimeTypeEnum.DAILY;
            __result.arguments.put("time_type", timeType);
        }
        return __result;
    }

    public TimeTypeEnum getTimeType() {
        return (TimeTypeEnum) arguments.get("time_type");
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || DravoDorFragmentArgs.class != object.getClass()) {
            return false;
        }
        DravoDorFragmentArgs that = (DravoDorFragmentArgs) object;
        if (arguments.containsKey("time_type") != that.arguments.containsKey("time_type")) {
            return false;
        }
        if (getTimeType() != null ? !getTimeType().equals(that.getTimeType()) : that.getTimeType() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // With one field the hash is 31 plus the enum's hash, or 31 when the value is null.
        result = 31 * result + (getTimeType() != null ? getTimeType().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "DravoDorFragmentArgs{" +
                "timeType=" + getTimeType() +
                "}";
    }
}
