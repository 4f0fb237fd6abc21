/*
 * Sets the loading overlay on a LoadingViewModel by assigning its field directly, with no setter
 * involved.
 */
package app.base;

import app.ui.progress.ProgressOverlay;

public final class DependencyInjector {
    public static void injectLoadingViewManager(LoadingViewModel instance, ProgressOverlay loadingViewManager) {
        instance.loadingViewManager = loadingViewManager;
    }
}
