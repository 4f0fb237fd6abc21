package app.di;

import app.common.ErrorTracker;

import s9.c_2;
import s9.f_2;

/**
 * Supplies the ErrorTracker that AppModule.provideErrorTracker returns.
 */
public final class RepositoryAProviderFactory implements c_2<ErrorTracker> {
    public final AppModule component;

    public RepositoryAProviderFactory(AppModule component) {
        this.component = component;
    }

    @Override
    public ErrorTracker get() {
        return provideRepositoryA(component);
    }

    public static RepositoryAProviderFactory create(AppModule component) {
        return new RepositoryAProviderFactory(component);
    }

    public static ErrorTracker provideRepositoryA(AppModule component) {
        // Renaming the module method requires changing this call.
        return f_2.e(component.provideErrorTracker());
    }
}
