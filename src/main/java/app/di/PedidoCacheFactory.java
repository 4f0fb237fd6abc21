package app.di;

import answers.PedidoCache;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Many factories here take a Provider of PedidoCache. This one calls providePedidoCache on every
 * get() and rejects null.
 */
public final class PedidoCacheFactory implements Factory<PedidoCache> {
  public final AppModule module;

  public PedidoCacheFactory(AppModule module) {
    this.module = module;
  }

  public static PedidoCacheFactory create(AppModule module) {
    return new PedidoCacheFactory(
        module);
  }

  public static PedidoCache proxyProvidePedidoCache(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providePedidoCache());
  }

  @Override
  public PedidoCache get() {
    return proxyProvidePedidoCache(module);
  }
}
