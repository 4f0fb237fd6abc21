/*
 * A Dagger factory that hands out the ContactoRepository from AppModule. The instance get() and
 * the static create both lead to one module call guarded by
 * Preconditions.checkNotNullFromProvides.
 */
package app.di;

import llamadas.ContactoRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the ContactoRepository that AppModule.provideContactoRepository returns.
 */
public final class ContactoRepositoryFactory implements Factory<ContactoRepository> {
    public final AppModule component;

    public ContactoRepositoryFactory(AppModule component) {
        this.component = component;
    }

    @Override
    public ContactoRepository get() {
        return provideContactoRepository(component);
    }

    public static ContactoRepositoryFactory create(AppModule component) {
        return new ContactoRepositoryFactory(component);
    }

    /**
     * Static, so the same checked call can be made without a factory instance; a null from the
     * module becomes a NullPointerException.
     */
    public static ContactoRepository provideContactoRepository(AppModule component) {
        // Renaming the module method requires changing this call.
        return Preconditions.checkNotNullFromProvides(component.provideContactoRepository());
    }
}
