/*
 * A Dagger factory for the call logger: the constructor or create stores the AppModule, and get()
 * goes through the static provideContactoCallLogger, so both paths share one checked module call.
 */
package app.di;

import llamadas.ContactoCallLogger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the ContactoCallLogger that AppModule.provideContactoCallLogger returns.
 */
public final class ContactoCallLoggerFactory implements Factory<ContactoCallLogger> {
    public final AppModule component;

    public ContactoCallLoggerFactory(AppModule component) {
        this.component = component;
    }

    @Override
    public ContactoCallLogger get() {
        return provideContactoCallLogger(component);
    }

    public static ContactoCallLoggerFactory create(AppModule component) {
        return new ContactoCallLoggerFactory(component);
    }

    /**
     * Preconditions.checkNotNullFromProvides throws NullPointerException when the module returns
     * null, so a consumer never receives a null logger.
     */
    public static ContactoCallLogger provideContactoCallLogger(AppModule component) {
        // No providers are involved. Each get() asks the module again.
        return Preconditions.checkNotNullFromProvides(component.provideContactoCallLogger());
    }
}
