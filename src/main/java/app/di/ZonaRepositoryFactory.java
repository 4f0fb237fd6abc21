/*
 * Supplies ZonaRepository from an AppPreferences and a ZonaResolver, resolved on each get() and
 * handed to AppModule.provideZonaRepository; a null result throws NullPointerException. The
 * repository is one of the inputs to AvanceClientMonthlyRepositoryFactory.
 */
package app.di;

import answers.AppPreferences;
import answers.ZonaResolver;
import app.repositories.ZonaRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * ZonaRepository needs the AppPreferences and a ZonaResolver. When ZonaResolverFactory supplies the
 * resolver, it has no inputs of its own.
 */
public final class ZonaRepositoryFactory implements Factory<ZonaRepository> {
  public final AppModule module;

  public final Provider<AppPreferences> databaseProvider;

  public final Provider<ZonaResolver> zonaResolverProvider;

  public ZonaRepositoryFactory(AppModule module, Provider<AppPreferences> databaseProvider,
      Provider<ZonaResolver> zonaResolverProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
    this.zonaResolverProvider = zonaResolverProvider;
  }

  public static ZonaRepositoryFactory create(AppModule module,
      Provider<AppPreferences> databaseProvider, Provider<ZonaResolver> zonaResolverProvider) {
    return new ZonaRepositoryFactory(
        module, databaseProvider, zonaResolverProvider);
  }

  /**
   * The two parameter types differ, so the compiler enforces the order against the module method.
   */
  public static ZonaRepository proxyProvideZonaRepository(AppModule instance, AppPreferences database,
      ZonaResolver zonasResolver) {
    return Preconditions.checkNotNullFromProvides(instance.provideZonaRepository(database, zonasResolver));
  }

  @Override
  public ZonaRepository get() {
    // Arguments evaluate left to right, so the cache is resolved before the resolver. If the cache
    // provider throws, the resolver is never requested.
    return proxyProvideZonaRepository(module, databaseProvider.get(), zonaResolverProvider.get());
  }
}
