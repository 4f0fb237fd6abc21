package app.di;

import answers.AppPreferences;
import app.repositories.PedidosRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * One of several repositories built on AppPreferences. Each get() resolves the cache anew, so whether
 * they share a single cache depends on how databaseProvider is bound.
 */
public final class PedidosRepositoryFactory implements Factory<PedidosRepository> {
  public final AppModule module;

  public final Provider<AppPreferences> databaseProvider;

  public PedidosRepositoryFactory(AppModule module, Provider<AppPreferences> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  public static PedidosRepositoryFactory create(AppModule module,
      Provider<AppPreferences> databaseProvider) {
    return new PedidosRepositoryFactory(module, databaseProvider);
  }

  public static PedidosRepository proxyProvidePedidosRepository(AppModule instance,
      AppPreferences pedidoCache) {
    return Preconditions.checkNotNullFromProvides(instance.providePedidosRepository(pedidoCache));
  }

  @Override
  public PedidosRepository get() {
    return proxyProvidePedidosRepository(module, databaseProvider.get());
  }
}
