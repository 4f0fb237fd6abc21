/*
 * Supplies ClientRepository by handing a freshly resolved AppPreferences to
 * AppModule.provideClientRepository on each get().
 */
package app.di;

import answers.AppPreferences;
import app.repositories.ClientRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * ClientRepository is built over AppPreferences. It is also an input to
 * AvanceClientMonthlyRepositoryFactory and CoberturasPDVAvanceDailyUseCaseFactory, which each
 * fetch it again per get().
 */
public final class ClientRepositoryFactory implements Factory<ClientRepository> {
  public final AppModule module;

  /**
   * This is called only inside get(), so merely creating the factory never resolves the cache.
   */
  public final Provider<AppPreferences> databaseProvider;

  public ClientRepositoryFactory(AppModule module, Provider<AppPreferences> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  public static ClientRepositoryFactory create(AppModule module,
      Provider<AppPreferences> databaseProvider) {
    return new ClientRepositoryFactory(module, databaseProvider);
  }

  /**
   * The proxy lets other code build the repository from an AppPreferences it already holds, with
   * the same null check as get(). A null from the module throws NullPointerException.
   */
  public static ClientRepository proxyProvideClientRepository(AppModule instance, AppPreferences database) {
    return Preconditions.checkNotNullFromProvides(instance.provideClientRepository(database));
  }

  @Override
  public ClientRepository get() {
    return proxyProvideClientRepository(module, databaseProvider.get());
  }
}
