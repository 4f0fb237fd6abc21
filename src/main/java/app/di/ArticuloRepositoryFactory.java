package app.di;

import answers.PedidoCache;
import app.repositories.ArticuloRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * ArticuloRepository depends only on PedidoCache. The cache is fetched from databaseProvider on
 * every get(), and a null repository from the module throws NullPointerException.
 */
public final class ArticuloRepositoryFactory implements Factory<ArticuloRepository> {
  public final AppModule module;

  public final Provider<PedidoCache> databaseProvider;

  public ArticuloRepositoryFactory(AppModule module, Provider<PedidoCache> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  public static ArticuloRepositoryFactory create(AppModule module,
      Provider<PedidoCache> databaseProvider) {
    return new ArticuloRepositoryFactory(module, databaseProvider);
  }

  public static ArticuloRepository proxyProvideArticuloRepository(AppModule instance,
      PedidoCache pedidoCache) {
    return Preconditions.checkNotNullFromProvides(instance.provideArticuloRepository(pedidoCache));
  }

  @Override
  public ArticuloRepository get() {
    return proxyProvideArticuloRepository(module, databaseProvider.get());
  }
}
