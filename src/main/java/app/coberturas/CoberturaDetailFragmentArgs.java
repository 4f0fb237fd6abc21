/*
 * Reads the required "cobertura" argument from a navigation Bundle into a map and gives it
 * value-based equality. fromBundle checks the key and the value before storing it, so any instance
 * it returns holds a non-null cobertura. getCobertura, equals, hashCode and toString all read that
 * single map entry.
 */
package app.coberturas;

import android.os.Bundle;
import android.os.Parcelable;

import com.fenmelor.pic.cmqaxum2.garnetor.adapter.GroupProductCoberturaAdapter;

import java.io.Serializable;
import java.util.HashMap;

public class CoberturaDetailFragmentArgs {
    /**
     * Keyed by argument name; because the map is a raw HashMap, getCobertura has to cast the
     * stored value back.
     */
    public final HashMap arguments = new HashMap();

    public static CoberturaDetailFragmentArgs fromBundle(Bundle bundle) {
        CoberturaDetailFragmentArgs __result = new CoberturaDetailFragmentArgs();
        // The class loader must be set before get so that Parcelable values of app classes can be
        // unmarshalled.
        bundle.setClassLoader(CoberturaDetailFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("cobertura")) {
            GroupProductCoberturaAdapter cobertura;
            // This check runs on the class itself, not the value: if the adapter were neither
            // Parcelable nor Serializable, each call with the key present would throw here.
            if (Parcelable.class.isAssignableFrom(GroupProductCoberturaAdapter.class) || Serializable.class.isAssignableFrom(GroupProductCoberturaAdapter.class)) {
                cobertura = (GroupProductCoberturaAdapter) bundle.get("cobertura");
            } else {
                throw new UnsupportedOperationException(GroupProductCoberturaAdapter.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
            if (cobertura == null) {
                throw new IllegalArgumentException("Argument \"cobertura\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("cobertura", cobertura);
        } else {
            throw new IllegalArgumentException("Required argument \"cobertura\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public GroupProductCoberturaAdapter getCobertura() {
        return (GroupProductCoberturaAdapter) arguments.get("cobertura");
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || CoberturaDetailFragmentArgs.class != object.getClass()) {
            return false;
        }
        CoberturaDetailFragmentArgs that = (CoberturaDetailFragmentArgs) object;
        // Key presence is compared first, so an empty args object never equals one built from a
        // bundle.
        if (arguments.containsKey("cobertura") != that.arguments.containsKey("cobertura")) {
            return false;
        }
        if (getCobertura() != null ? !getCobertura().equals(that.getCobertura()) : that.getCobertura() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // With one element this gives 31 plus the value's hash, or exactly 31 when the value is
        // absent.
        result = 31 * result + (getCobertura() != null ? getCobertura().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "GarneTorCoberturaDetailFragmentArgs{"
                + "cobertura=" + getCobertura()
                + "}";
    }

}
