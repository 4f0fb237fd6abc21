/*
 * Wires ArticuloRepository into the graph: get() pulls an AppPreferences and passes it through the
 * static proxy to AppModule.provideArticuloRepository.
 */
package app.di;

import answers.AppPreferences;
import app.repositories.ArticuloRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * ArticuloRepository depends only on AppPreferences. The cache is fetched from databaseProvider on
 * every get(), and a null repository from the module throws NullPointerException.
 */
public final class ArticuloRepositoryFactory implements Factory<ArticuloRepository> {
  public final AppModule module;

  /**
   * This is resolved only inside get(), not at construction, so creating the factory never touches
   * the cache binding.
   */
  public final Provider<AppPreferences> databaseProvider;

  public ArticuloRepositoryFactory(AppModule module, Provider<AppPreferences> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  public static ArticuloRepositoryFactory create(AppModule module,
      Provider<AppPreferences> databaseProvider) {
    return new ArticuloRepositoryFactory(module, databaseProvider);
  }

  /**
   * This can be called without a factory instance. Code that already holds an AppPreferences can
   * build the repository the same way get() does, including the null check.
   */
  public static ArticuloRepository proxyProvideArticuloRepository(AppModule instance,
      AppPreferences pedidoCache) {
    return Preconditions.checkNotNullFromProvides(instance.provideArticuloRepository(pedidoCache));
  }

  @Override
  public ArticuloRepository get() {
    return proxyProvideArticuloRepository(module, databaseProvider.get());
  }
}
