package app.di;

import answers.AppPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Many factories here take a Provider of AppPreferences. This one calls providePedidoCache on every
 * get() and rejects null.
 */
public final class PedidoCacheFactory implements Factory<AppPreferences> {
  public final AppModule module;

  public PedidoCacheFactory(AppModule module) {
    this.module = module;
  }

  public static PedidoCacheFactory create(AppModule module) {
    return new PedidoCacheFactory(
        module);
  }

  public static AppPreferences proxyProvidePedidoCache(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideCacheController());
  }

  @Override
  public AppPreferences get() {
    return proxyProvidePedidoCache(module);
  }
}
