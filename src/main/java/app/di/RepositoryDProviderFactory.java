package app.di;

import app.ui.progress.ProgressOverlay;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the ProgressOverlay that AppModule.provideRateMyAppStore returns.
 */
public final class RepositoryDProviderFactory implements Factory<ProgressOverlay> {
    public final AppModule component;

    public RepositoryDProviderFactory(AppModule component) {
        this.component = component;
    }

    @Override
    public ProgressOverlay get() {
        return provideRepositoryD(component);
    }

    public static RepositoryDProviderFactory create(AppModule component) {
        return new RepositoryDProviderFactory(component);
    }

    public static ProgressOverlay provideRepositoryD(AppModule component) {
        // The bound type comes from the module method's return type, not from its name.
        return Preconditions.checkNotNullFromProvides(component.provideRateMyAppStore());
    }
}
