/*
 * Builds the NavDirections for the three screens reachable from Avance: volume, coverage and
 * clients. All three use TimeTypeAction, which differs only by the action id fixed when it is
 * created. Callers may chain setTimeType. getArguments always carries time_type, which is DAILY
 * unless it was set.
 */
package com.fenmelor.pic.cmqaxum2.avance;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.fenmelor.pic.R;
import com.fenmelor.pic.cmqaxum2.enums.TimeTypeEnum;

/**
 * Navigation actions from the Avance screen to its volume, coverage and clients screens. Each
 * carries an optional "time_type" (DAILY when not set).
 */
public class AvanceFragmentDirections {

    public static TimeTypeAction actionAvanceFragmentToAvanceVolumen() {
        return new TimeTypeAction(R.id.action_avanceFragment_to_avanceVolumenFragment);
    }

    public static TimeTypeAction actionAvanceFragmentToAvanceCobertura() {
        return new TimeTypeAction(R.id.action_avanceFragment_to_avanceCoberturaFragment);
    }

    public static TimeTypeAction actionAvanceFragmentToAvanceClients() {
        return new TimeTypeAction(R.id.action_avanceFragment_to_dravoDorFragment);
    }

    public static class TimeTypeAction implements NavDirections {
        private final int actionId;
        private TimeTypeEnum timeType = TimeTypeEnum.DAILY;

        /**
         * Private, so instances come only from the three factories, each with its own navigation
         * resource id.
         */
        private TimeTypeAction(int actionId) {
            this.actionId = actionId;
        }

        public TimeTypeAction setTimeType(TimeTypeEnum timeType) {
            if (timeType == null) {
                throw new IllegalArgumentException("Argument \"time_type\" is marked as non-null but was passed a null value.");
            }
            this.timeType = timeType;
            return this;
        }

        public TimeTypeEnum getTimeType() {
            return timeType;
        }

        @Override
        public int getActionId() {
            return actionId;
        }

        @Override
        public Bundle getArguments() {
            Bundle arguments = new Bundle();
            // Included even at the default value, so the target screen always receives time_type.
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
            TimeTypeAction that = (TimeTypeAction) object;
            // Actions to different destinations are never equal, even when they carry the same
            // time type.
            return actionId == that.actionId && timeType == that.timeType;
        }

        @Override
        public int hashCode() {
            // Hashes the time type and the action id. Equal actions share both, so their hashes
            // agree with equals.
            return 31 * timeType.hashCode() + actionId;
        }

        @Override
        public String toString() {
            return "TimeTypeAction(actionId=" + actionId + "){timeType=" + timeType + "}";
        }
    }
}
