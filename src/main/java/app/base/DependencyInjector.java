package app.base;

import app.ui.progress.ProgressOverlay;

public final class DependencyInjector {
    /**
     * Writes loadingViewManager directly, replacing any earlier value on the view model.
     */
    public static void injectDependency(LoadingViewModel instance, ProgressOverlay dependency) {
        instance.loadingViewManager = dependency;
    }
}
