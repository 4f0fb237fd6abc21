/*
 * Hands a ViewModel factory to a DravoDorPageFragment by assigning its viewModelFactory field
 * directly, replacing any earlier value.
 */
package app.dravodor;

import androidx.lifecycle.ViewModelProvider;

import com.fenmelor.pic.cmqaxum2.dravodor.tab.DravoDorPageFragment;

public final class DravoDorPageBinder {

    /* Injects the ViewModel factory into the fragment */
    public static void setDravoDorPage(DravoDorPageFragment clientesPage, ViewModelProvider.Factory factory) {
        clientesPage.viewModelFactory = factory;
    }
}
