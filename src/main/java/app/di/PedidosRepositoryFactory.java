package app.di;

import answers.PedidoCache;
import app.repositories.PedidosRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * One of several repositories built on PedidoCache. Each get() resolves the cache anew, so whether
 * they share a single cache depends on how databaseProvider is bound.
 */
public final class PedidosRepositoryFactory implements Factory<PedidosRepository> {
  public final AppModule module;

  public final Provider<PedidoCache> databaseProvider;

  public PedidosRepositoryFactory(AppModule module, Provider<PedidoCache> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  public static PedidosRepositoryFactory create(AppModule module,
      Provider<PedidoCache> databaseProvider) {
    return new PedidosRepositoryFactory(module, databaseProvider);
  }

  public static PedidosRepository proxyProvidePedidosRepository(AppModule instance,
      PedidoCache pedidoCache) {
    return Preconditions.checkNotNullFromProvides(instance.providePedidosRepository(pedidoCache));
  }

  @Override
  public PedidosRepository get() {
    return proxyProvidePedidosRepository(module, databaseProvider.get());
  }
}
