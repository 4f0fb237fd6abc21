/*
 * Builds the navigation actions that leave the GarneTor screen for either the cobertura screen or
 * the cobertura detail screen, each carrying one GroupProductCoberturaAdapter. A caller obtains an
 * action from one of the two static factories and hands it to a navigation controller, which reads
 * getActionId for the destination and getArguments for the Bundle. The two nested classes are
 * identical apart from their action id and toString text. Both keep the argument in a map under
 * the key "cobertura", and equals, hashCode and the Bundle all read that key.
 */
package app.garnetor;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import com.fenmelor.pic.R;
import com.fenmelor.pic.cmqaxum2.garnetor.adapter.GroupProductCoberturaAdapter;

import java.io.Serializable;
import java.util.HashMap;

public class GarneTorFragmentDirections {

    /**
     * A null cobertura is refused here by the constructor with IllegalArgumentException, so every
     * action built through this method holds a non-null value.
     */
    public static ActionGarneTorFragmentToGarneTorCoberturaDetailFragment actionGarneTorToCoberturaDetail(GroupProductCoberturaAdapter cobertura) {
        return new ActionGarneTorFragmentToGarneTorCoberturaDetailFragment(cobertura);
    }

    /**
     * Same contract as the detail action: a null cobertura throws before any action exists.
     */
    public static ActionGarneTorFragmentToGarneTorCoberturaFragment actionGarneTorToCobertura(GroupProductCoberturaAdapter cobertura) {
        return new ActionGarneTorFragmentToGarneTorCoberturaFragment(cobertura);
    }

    /**
     * Two instances are equal when they hold equal coberturas, so a navigation layer that compares
     * directions sees the same destination and argument as one action.
     */
    public static class ActionGarneTorFragmentToGarneTorCoberturaDetailFragment implements NavDirections {
        /**
         * The map is public and mutable, so code outside the constructor can remove or replace the
         * "cobertura" entry, and every method below copes with the key being absent.
         */
        public final HashMap arguments;

        /**
         * The constructor is private, so the static factory in the outer class is the only way to
         * create one.
         */
        private ActionGarneTorFragmentToGarneTorCoberturaDetailFragment(GroupProductCoberturaAdapter cobertura) {
            this.arguments = new HashMap();
            if (cobertura == null) {
                throw new IllegalArgumentException("Argument \"cobertura\" is marked as non-null but was passed a null value.");
            } else {
                this.arguments.put("cobertura", cobertura);
            }
        }

        @Override
        public Bundle getArguments() {
            Bundle __outArguments = new Bundle();
            // When the key has been removed from the map, the Bundle is returned empty rather than
            // failing.
            if (this.arguments.containsKey("cobertura")) {
                GroupProductCoberturaAdapter cobertura = (GroupProductCoberturaAdapter) this.arguments.get("cobertura");
                // The check is on the declared class, not the value: if
                // GroupProductCoberturaAdapter implements Parcelable, every value goes through
                // putParcelable; a null value also takes this branch, because casting null
                // succeeds.
                if (Parcelable.class.isAssignableFrom(GroupProductCoberturaAdapter.class) || cobertura == null) {
                    __outArguments.putParcelable("cobertura", (Parcelable) Parcelable.class.cast(cobertura));
                } else {
                    // If the class is neither Parcelable nor Serializable, building the Bundle
                    // fails at navigation time with UnsupportedOperationException instead of at
                    // compile time.
                    if (!Serializable.class.isAssignableFrom(GroupProductCoberturaAdapter.class)) {
                        throw new UnsupportedOperationException(GroupProductCoberturaAdapter.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                    }

                    __outArguments.putSerializable("cobertura", (Serializable) Serializable.class.cast(cobertura));
                }
            }
            return __outArguments;
        }

        @Override
        public int getActionId() {
            return R.id.action_garneTorFragment_to_garneTorCoberturaDetailFragment;
        }

        public GroupProductCoberturaAdapter getCobertura() {
            return (GroupProductCoberturaAdapter) this.arguments.get("cobertura");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else if (object != null && this.getClass() == object.getClass()) {
                ActionGarneTorFragmentToGarneTorCoberturaDetailFragment that = (ActionGarneTorFragmentToGarneTorCoberturaDetailFragment)object;
                // An action that lacks the key never equals one that has it, even when both
                // getCobertura calls return null.
                if (this.arguments.containsKey("cobertura") != that.arguments.containsKey("cobertura")) {
                    return false;
                } else {
                    // A null cobertura matches only another null; otherwise the adapter's own
                    // equals decides.
                    if (this.getCobertura() != null) {
                        if (!this.getCobertura().equals(that.getCobertura())) {
                            return false;
                        }
                    } else if (that.getCobertura() != null) {
                        return false;
                    }

                    // This is only reached when the arguments already match, so the action id is
                    // the last thing that can tell two actions apart.
                    return this.getActionId() == that.getActionId();
                }
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            // The hash mixes the cobertura hash and the action id in the same order equals checks
            // them; with a null cobertura it is 31 * (31 * 1 + 0) + actionId, that is 961 +
            // actionId.
            int result = 1;
            result = 31 * result + (this.getCobertura() != null ? this.getCobertura().hashCode() : 0);
            result = 31 * result + this.getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionGarneTorFragmentToGarneTorCoberturaDetailFragment(actionId=" + this.getActionId() + "){cobertura=" + this.getCobertura() + "}";
        }
    }

    /**
     * Mirror of the detail action; only the action id and the toString label differ.
     */
    public static class ActionGarneTorFragmentToGarneTorCoberturaFragment implements NavDirections {
        public final HashMap arguments;

        private ActionGarneTorFragmentToGarneTorCoberturaFragment(GroupProductCoberturaAdapter cobertura) {
            this.arguments = new HashMap();
            if (cobertura == null) {
                throw new IllegalArgumentException("Argument \"cobertura\" is marked as non-null but was passed a null value.");
            } else {
                this.arguments.put("cobertura", cobertura);
            }
        }

        @Override
        public Bundle getArguments() {
            Bundle __outArguments = new Bundle();
            if (this.arguments.containsKey("cobertura")) {
                GroupProductCoberturaAdapter cobertura = (GroupProductCoberturaAdapter) this.arguments.get("cobertura");
                if (Parcelable.class.isAssignableFrom(GroupProductCoberturaAdapter.class) || cobertura == null) {
                    __outArguments.putParcelable("cobertura", (Parcelable) Parcelable.class.cast(cobertura));
                } else {
                    if (!Serializable.class.isAssignableFrom(GroupProductCoberturaAdapter.class)) {
                        throw new UnsupportedOperationException(GroupProductCoberturaAdapter.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                    }

                    __outArguments.putSerializable("cobertura", (Serializable) Serializable.class.cast(cobertura));
                }
            }
            return __outArguments;
        }

        @Override
        public int getActionId() {
            // This id is the only thing that routes this action to the cobertura screen instead of
            // the detail screen.
            return R.id.action_garneTorFragment_to_garneTorCoberturaFragment;
        }

        public GroupProductCoberturaAdapter getCobertura() {
            return (GroupProductCoberturaAdapter) this.arguments.get("cobertura");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else if (object != null && this.getClass() == object.getClass()) {
                ActionGarneTorFragmentToGarneTorCoberturaFragment that = (ActionGarneTorFragmentToGarneTorCoberturaFragment)object;
                if (this.arguments.containsKey("cobertura") != that.arguments.containsKey("cobertura")) {
                    return false;
                } else {
                    if (this.getCobertura() != null) {
                        if (!this.getCobertura().equals(that.getCobertura())) {
                            return false;
                        }
                    } else if (that.getCobertura() != null) {
                        return false;
                    }

                    return this.getActionId() == that.getActionId();
                }
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            int result = 1;
            result = 31 * result + (this.getCobertura() != null ? this.getCobertura().hashCode() : 0);
            result = 31 * result + this.getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionGarneTorFragmentToGarneTorCoberturaFragment(actionId=" + this.getActionId() + "){cobertura=" + this.getCobertura() + "}";
        }
    }
}
