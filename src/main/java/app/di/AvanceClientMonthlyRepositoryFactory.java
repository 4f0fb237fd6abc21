/*
 * Builds AvanceClientMonthlyRepository from three inputs: an AppPreferences, a ZonaRepository and
 * a ClientRepository. get() resolves all three providers and hands them to
 * AppModule.provideAvanceClientsRepository through the static proxy. The proxy's null check turns
 * a null result into NullPointerException.
 */
package app.di;

import answers.AppPreferences;
import app.milavio.AvanceClientMonthlyRepository;
import app.repositories.ClientRepository;
import app.repositories.ZonaRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Takes the AppPreferences plus ZonaRepository and ClientRepository. When ZonaRepositoryFactory and
 * ClientRepositoryFactory supply those two, each also draws on a AppPreferences, so up to three cache
 * lookups happen per get(). They share one instance only if the cache binding is scoped.
 */
public final class AvanceClientMonthlyRepositoryFactory implements Factory<AvanceClientMonthlyRepository> {
  public final AppModule module;

  public final Provider<AppPreferences> databaseProvider;

  public final Provider<ZonaRepository> zonaRepositoryProvider;

  public final Provider<ClientRepository> clientRepositoryProvider;

  public AvanceClientMonthlyRepositoryFactory(AppModule module, Provider<AppPreferences> databaseProvider,
      Provider<ZonaRepository> zonaRepositoryProvider, Provider<ClientRepository> clientRepositoryProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
    this.zonaRepositoryProvider = zonaRepositoryProvider;
    this.clientRepositoryProvider = clientRepositoryProvider;
  }

  public static AvanceClientMonthlyRepositoryFactory create(AppModule module,
      Provider<AppPreferences> databaseProvider, Provider<ZonaRepository> zonaRepositoryProvider,
      Provider<ClientRepository> clientRepositoryProvider) {
    return new AvanceClientMonthlyRepositoryFactory(
        module, databaseProvider, zonaRepositoryProvider, clientRepositoryProvider);
  }

  /**
   * The parameter order mirrors the module method's order of cache, zona, client. The three types
   * differ, so a mismatch fails to compile rather than miswiring.
   */
  public static AvanceClientMonthlyRepository proxyProvideAvanceClientMonthlyRepository(AppModule instance,
      AppPreferences database, ZonaRepository zonasRepository, ClientRepository clienteRepository) {
    return Preconditions.checkNotNullFromProvides(
        instance.provideAvanceClientsRepository(database, zonasRepository, clienteRepository));
  }

  @Override
  public AvanceClientMonthlyRepository get() {
    // Java evaluates these arguments left to right: the cache is resolved first, then the
    // ZonaRepository, then the ClientRepository. If any of them throws, the build stops before the
    // module is called.
    return proxyProvideAvanceClientMonthlyRepository(module, databaseProvider.get(),
        zonaRepositoryProvider.get(), clientRepositoryProvider.get());
  }
}
