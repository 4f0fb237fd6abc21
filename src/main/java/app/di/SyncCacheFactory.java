package app.di;

import answers.ContactoNotificationFetcher;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * No dependencies: each get() delegates straight to provideSyncCache and rejects a null result
 * with NullPointerException.
 */
public final class SyncCacheFactory implements Factory<ContactoNotificationFetcher> {
  public final AppModule module;

  public SyncCacheFactory(AppModule module) {
    this.module = module;
  }

  public static SyncCacheFactory create(AppModule module) {
    return new SyncCacheFactory(
        module);
  }

  public static ContactoNotificationFetcher proxyProvideSyncCache(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideSyncCache());
  }

  @Override
  public ContactoNotificationFetcher get() {
    return proxyProvideSyncCache(module);
  }
}
