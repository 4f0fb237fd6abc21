package app.di;

import answers.PedidoCache;
import app.milavio.AvanceClientMonthlyRepository;
import app.repositories.ClientRepository;
import app.repositories.ZonaRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Takes the PedidoCache plus ZonaRepository and ClientRepository. When ZonaRepositoryFactory and
 * ClientRepositoryFactory supply those two, each also draws on a PedidoCache, so up to three cache
 * lookups happen per get(). They share one instance only if the cache binding is scoped.
 */
public final class AvanceClientMonthlyRepositoryFactory implements Factory<AvanceClientMonthlyRepository> {
  public final AppModule module;

  public final Provider<PedidoCache> databaseProvider;

  public final Provider<ZonaRepository> zonaRepositoryProvider;

  public final Provider<ClientRepository> clientRepositoryProvider;

  public AvanceClientMonthlyRepositoryFactory(AppModule module, Provider<PedidoCache> databaseProvider,
      Provider<ZonaRepository> zonaRepositoryProvider, Provider<ClientRepository> clientRepositoryProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
    this.zonaRepositoryProvider = zonaRepositoryProvider;
    this.clientRepositoryProvider = clientRepositoryProvider;
  }

  public static AvanceClientMonthlyRepositoryFactory create(AppModule module,
      Provider<PedidoCache> databaseProvider, Provider<ZonaRepository> zonaRepositoryProvider,
      Provider<ClientRepository> clientRepositoryProvider) {
    return new AvanceClientMonthlyRepositoryFactory(
        module, databaseProvider, zonaRepositoryProvider, clientRepositoryProvider);
  }

  public static AvanceClientMonthlyRepository proxyProvideAvanceClientMonthlyRepository(AppModule instance,
      PedidoCache database, ZonaRepository zonasRepository, ClientRepository clienteRepository) {
    return Preconditions.checkNotNullFromProvides(
        instance.provideAvanceClientMonthlyRepository(database, zonasRepository, clienteRepository));
  }

  @Override
  public AvanceClientMonthlyRepository get() {
    // The order is database, zona, client, matching provideAvanceClientMonthlyRepository.
    return proxyProvideAvanceClientMonthlyRepository(module, databaseProvider.get(),
        zonaRepositoryProvider.get(), clientRepositoryProvider.get());
  }
}
