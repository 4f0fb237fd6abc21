/*
 * Packs the detail screen's arguments into a NavDirections that the navigation controller reads
 * through getActionId and getArguments. The static factory is the only way to build the action,
 * since its constructor is private, and that constructor rejects a null item, so every instance
 * holds one. equals and hashCode compare item and unitType, so two actions with the same arguments
 * count as equal.
 */
package volumen;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.fenmelor.pic.R;
import com.fenmelor.pic.cmqaxum2.avancevolumen.adapter.AvanceVolumenAdapter;

/**
 * Navigation action from the volume pages to the detail of one volume row: the required "item"
 * and its "unitType" (1 = HL, any other value = money).
 */
public class AvanceVolumenItemPageDirections {

    public static ActionAvanceVolumenFragmentToAvanceVolumenDetailFragment actionAvanceVolumenFragmentToAvanceVolumenDetailFragment(
            AvanceVolumenAdapter item, int unitType) {
        return new ActionAvanceVolumenFragmentToAvanceVolumenDetailFragment(item, unitType);
    }

    public static class ActionAvanceVolumenFragmentToAvanceVolumenDetailFragment implements NavDirections {
        private final AvanceVolumenAdapter item;
        private final int unitType;

        private ActionAvanceVolumenFragmentToAvanceVolumenDetailFragment(AvanceVolumenAdapter item, int unitType) {
            if (item == null) {
                throw new IllegalArgumentException("Argument \"item\" is marked as non-null but was passed a null value.");
            }
            this.item = item;
            this.unitType = unitType;
        }

        public AvanceVolumenAdapter getItem() {
            return item;
        }

        public int getUnitType() {
            return unitType;
        }

        @Override
        public int getActionId() {
            return R.id.action_avanceVolumenFragment_to_avanceVolumenDetailFragment;
        }

        @Override
        public Bundle getArguments() {
            Bundle arguments = new Bundle();
            // Keys match those AvanceVolumenFragmentArgs.fromBundle reads, so the detail screen
            // gets item and unitType back.
            arguments.putSerializable("item", item);
            arguments.putInt("unitType", unitType);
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
            ActionAvanceVolumenFragmentToAvanceVolumenDetailFragment that = (ActionAvanceVolumenFragmentToAvanceVolumenDetailFragment) object;
            // item is never null here, because the constructor refuses it.
            return item.equals(that.item) && unitType == that.unitType;
        }

        @Override
        public int hashCode() {
            // Combines item, unitType and the fixed action id with factor 31; the id adds the same
            // amount to every instance, so only item and unitType tell hashes apart.
            return 31 * (31 * item.hashCode() + unitType) + getActionId();
        }

        @Override
        public String toString() {
            return "ActionAvanceVolumenFragmentToAvanceVolumenDetailFragment(actionId=" + getActionId()
                    + "){item=" + item + ", unitType=" + unitType + "}";
        }
    }
}
