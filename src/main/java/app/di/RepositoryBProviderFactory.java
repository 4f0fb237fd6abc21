package app.di;

import llamadas.ContactoCallLogger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the ContactoCallLogger that AppModule.provideConnectivityChecker returns.
 */
public final class RepositoryBProviderFactory implements Factory<ContactoCallLogger> {
    public final AppModule component;

    public RepositoryBProviderFactory(AppModule component) {
        this.component = component;
    }

    @Override
    public ContactoCallLogger get() {
        return provideRepositoryB(component);
    }

    public static RepositoryBProviderFactory create(AppModule component) {
        return new RepositoryBProviderFactory(component);
    }

    public static ContactoCallLogger provideRepositoryB(AppModule component) {
        // No providers are involved. Each get() asks the module again.
        return Preconditions.checkNotNullFromProvides(component.provideConnectivityChecker());
    }
}
