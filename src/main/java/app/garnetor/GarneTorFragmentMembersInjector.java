package app.garnetor;

import com.fenmelor.pic.cmqaxum2.garnetor.GarneTorFragment;

import viewmodels.ModelProvider;

/**
 * Sets the view model factory on a {@link GarneTorFragment}.
 */
public final class GarneTorFragmentMembersInjector {

    /**
     * Overwrites the fragment's presenter field with the factory; null is stored unchanged.
     */
    public static void injectPresenter(final GarneTorFragment instance,
        final ModelProvider.Factory presenter) {
        instance.presenter = presenter;
    }
}
