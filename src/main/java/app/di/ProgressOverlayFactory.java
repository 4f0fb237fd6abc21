/*
 * Dagger factory whose get() passes through the static provideProgressOverlay, asking the module
 * again on every call and keeping nothing between calls.
 */
package app.di;

import app.ui.progress.ProgressOverlay;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the ProgressOverlay that AppModule.provideProgressOverlay returns.
 */
public final class ProgressOverlayFactory implements Factory<ProgressOverlay> {
    public final AppModule component;

    public ProgressOverlayFactory(AppModule component) {
        this.component = component;
    }

    @Override
    public ProgressOverlay get() {
        return provideProgressOverlay(component);
    }

    public static ProgressOverlayFactory create(AppModule component) {
        return new ProgressOverlayFactory(component);
    }

    /**
     * Usable without a factory instance; checkNotNullFromProvides throws NullPointerException when
     * the module returns null.
     */
    public static ProgressOverlay provideProgressOverlay(AppModule component) {
        return Preconditions.checkNotNullFromProvides(component.provideProgressOverlay());
    }
}
