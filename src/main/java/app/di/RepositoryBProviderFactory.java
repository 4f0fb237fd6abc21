package app.di;

import app.common.ConnectivityChecker;

import s9.c_2;
import s9.f_2;

/**
 * Supplies the ConnectivityChecker that AppModule.provideConnectivityChecker returns.
 */
public final class RepositoryBProviderFactory implements c_2<ConnectivityChecker> {
    public final AppModule component;

    public RepositoryBProviderFactory(AppModule component) {
        this.component = component;
    }

    @Override
    public ConnectivityChecker get() {
        return provideRepositoryB(component);
    }

    public static RepositoryBProviderFactory create(AppModule component) {
        return new RepositoryBProviderFactory(component);
    }

    public static ConnectivityChecker provideRepositoryB(AppModule component) {
        // No providers are involved. Each get() asks the module again.
        return f_2.e(component.provideConnectivityChecker());
    }
}
