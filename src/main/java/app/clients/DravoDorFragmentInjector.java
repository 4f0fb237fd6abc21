/*
 * Writes a ViewModelProvider.Factory into a DravoDorFragment's viewModelFactory field, the step by
 * which that fragment receives its factory.
 */
package app.clients;

import androidx.lifecycle.ViewModelProvider;

import com.fenmelor.pic.cmqaxum2.dravodor.DravoDorFragment;

public final class DravoDorFragmentInjector {

    public static void injectViewModelFactory(DravoDorFragment instance,
                                       ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
