/*
 * Builds the NavDirections that open the detail of one coverage. The factory wraps a non-null
 * GroupProductCoberturaAdapter, and setTimeType can be chained on before navigating. getArguments
 * then writes both values under the keys that AvanceCoberturaDetailFragmentArgs.fromBundle reads.
 * The constructor and setTimeType both reject null, so equals, hashCode and getArguments never see
 * a null field.
 */
package cobertura;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.fenmelor.pic.R;
import com.fenmelor.pic.cmqaxum2.enums.TimeTypeEnum;
import com.fenmelor.pic.cmqaxum2.garnetor.adapter.GroupProductCoberturaAdapter;

/**
 * Navigation action from the Avance coverage list to the detail of one cobertura: the required
 * "cobertura" and an optional "time_type" (DAILY when not set).
 */
public class AvanceCoberturaFragmentDirections {

    public static ActionAvanceCoberturaFragment actionAvanceCoberturaFragment(GroupProductCoberturaAdapter cobertura) {
        return new ActionAvanceCoberturaFragment(cobertura);
    }

    public static class ActionAvanceCoberturaFragment implements NavDirections {
        private final GroupProductCoberturaAdapter cobertura;
        /**
         * Not final, so the chained setter can replace the DAILY default after construction.
         */
        private TimeTypeEnum timeType = TimeTypeEnum.DAILY;

        private ActionAvanceCoberturaFragment(GroupProductCoberturaAdapter cobertura) {
            if (cobertura == null) {
                throw new IllegalArgumentException("Argument \"cobertura\" is marked as non-null but was passed a null value.");
            }
            this.cobertura = cobertura;
        }

        public ActionAvanceCoberturaFragment setTimeType(TimeTypeEnum timeType) {
            if (timeType == null) {
                throw new IllegalArgumentException("Argument \"time_type\" is marked as non-null but was passed a null value.");
            }
            this.timeType = timeType;
            return this;
        }

        public GroupProductCoberturaAdapter getCobertura() {
            return cobertura;
        }

        public TimeTypeEnum getTimeType() {
            return timeType;
        }

        @Override
        public int getActionId() {
            return R.id.action_avanceCoberturaFragment_to_avanceCoberturaDetailFragment;
        }

        @Override
        public Bundle getArguments() {
            Bundle arguments = new Bundle();
            arguments.putSerializable("cobertura", cobertura);
            // time_type is written even when it is still DAILY, so the detail screen always finds
            // the key present.
            arguments.putSerializable("time_type", timeType);
            return arguments;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionAvanceCoberturaFragment that = (ActionAvanceCoberturaFragment) object;
            // The action id is the same resource for every instance, so only the coverage and the
            // time type decide equality.
            return cobertura.equals(that.cobertura) && timeType == that.timeType;
        }

        @Override
        public int hashCode() {
            // Mixes both arguments and the constant action id with factor 31. Equal actions have
            // equal coverages and time types, so their hashes match.
            return 31 * (31 * cobertura.hashCode() + timeType.hashCode()) + getActionId();
        }

        @Override
        public String toString() {
            return "ActionAvanceCoberturaFragment(actionId=" + getActionId() + "){cobertura=" + cobertura
                    + ", timeType=" + timeType + "}";
        }
    }
}
