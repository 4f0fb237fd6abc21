package app.garnetor;

import com.fenmelor.pic.cmqaxum2.garnetor.GarneTorActivity;

import app.ui.progress.ProgressOverlay;

/**
 * Sets the loading view manager on a {@link GarneTorActivity}.
 */
public final class GarneTorActivityInjector {

    /**
     * Overwrites the activity's loadingViewManager field; a null manager is stored as is.
     */
    public static void injectLoadingViewManager(final GarneTorActivity instance,
        final ProgressOverlay loadingViewManager) {
        instance.loadingViewManager = loadingViewManager;
    }
}
