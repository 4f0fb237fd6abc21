package app.di;

import llamadas.ContactoRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the ContactoRepository that AppModule.provideErrorTracker returns.
 */
public final class RepositoryAProviderFactory implements Factory<ContactoRepository> {
    public final AppModule component;

    public RepositoryAProviderFactory(AppModule component) {
        this.component = component;
    }

    @Override
    public ContactoRepository get() {
        return provideRepositoryA(component);
    }

    public static RepositoryAProviderFactory create(AppModule component) {
        return new RepositoryAProviderFactory(component);
    }

    public static ContactoRepository provideRepositoryA(AppModule component) {
        // Renaming the module method requires changing this call.
        return Preconditions.checkNotNullFromProvides(component.provideErrorTracker());
    }
}
