package app.garnetor;

import com.fenmelor.pic.cmqaxum2.garnetor.GarneTorFragment;

import androidx.lifecycle.ViewModelProvider;

/**
 * Sets the view model factory on a {@link GarneTorFragment}.
 */
public final class GarneTorFragmentMembersInjector {

    /**
     * Overwrites the fragment's viewModelFactory field with the factory; null is stored unchanged.
     */
    public static void injectViewModelFactory(final GarneTorFragment instance,
        final ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
