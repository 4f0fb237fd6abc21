/*
 * A Dagger factory binding ContactoNotificationFetcher to whatever AppModule returns. The
 * constructor and create only store the module, and the static proxy method gives other code the
 * same checked call without holding a factory.
 */
package app.di;

import answers.ContactoNotificationFetcher;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * No dependencies: each get() delegates straight to provideContactoNotificationFetcher and rejects a null result
 * with NullPointerException.
 */
public final class ContactoNotificationFetcherFactory implements Factory<ContactoNotificationFetcher> {
  /**
   * Kept for the factory's lifetime; if it is null, every get() throws when calling the module.
   */
  public final AppModule module;

  public ContactoNotificationFetcherFactory(AppModule module) {
    this.module = module;
  }

  public static ContactoNotificationFetcherFactory create(AppModule module) {
    return new ContactoNotificationFetcherFactory(
        module);
  }

  public static ContactoNotificationFetcher proxyProvideContactoNotificationFetcher(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideContactoNotificationFetcher());
  }

  /**
   * Nothing is cached here, so whether each call gets a new or a shared fetcher is up to the
   * module.
   */
  @Override
  public ContactoNotificationFetcher get() {
    return proxyProvideContactoNotificationFetcher(module);
  }
}
