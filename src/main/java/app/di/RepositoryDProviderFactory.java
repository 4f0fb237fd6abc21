package app.di;

import app.ui.progress.ProgressOverlay;

import s9.c_2;
import s9.f_2;

/**
 * Supplies the ProgressOverlay that AppModule.provideRateMyAppStore returns.
 */
public final class RepositoryDProviderFactory implements c_2<ProgressOverlay> {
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
        return f_2.e(component.provideRateMyAppStore());
    }
}
