/*
 * Produces AvanceClientsMonthlyUseCase through AppModule.createAvanceClientsMonthlyUseCase. Its
 * only input is an AvanceClientMonthlyRepository, resolved on each get().
 */
package app.di;

import app.milavio.AvanceClientMonthlyRepository;
import com.fenmelor.pic.domain.AvanceClientsMonthlyUseCase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AvanceClientsMonthlyUseCaseFactory implements Factory<AvanceClientsMonthlyUseCase> {
  public final AppModule module;

  public final Provider<AvanceClientMonthlyRepository> avanceProvider;

  public AvanceClientsMonthlyUseCaseFactory(AppModule module,
      Provider<AvanceClientMonthlyRepository> avanceProvider) {
    this.module = module;
    this.avanceProvider = avanceProvider;
  }

  public static AvanceClientsMonthlyUseCaseFactory create(AppModule module,
      Provider<AvanceClientMonthlyRepository> avanceProvider) {
    return new AvanceClientsMonthlyUseCaseFactory(
        module, avanceProvider);
  }

  /**
   * A null from the module is rejected by checkNotNullFromProvides with NullPointerException, so
   * callers of get() never receive null.
   */
  public static AvanceClientsMonthlyUseCase proxyProvideAvanceClientsMonthlyUseCase(
      AppModule instance, AvanceClientMonthlyRepository avanceClientsRepository) {
    return Preconditions.checkNotNullFromProvides(
        instance.createAvanceClientsMonthlyUseCase(avanceClientsRepository));
  }

  @Override
  public AvanceClientsMonthlyUseCase get() {
    // When AvanceClientMonthlyRepositoryFactory backs the provider, resolving the repository here
    // also builds a ZonaRepository and a ClientRepository.
    return proxyProvideAvanceClientsMonthlyUseCase(module, avanceProvider.get());
  }
}
