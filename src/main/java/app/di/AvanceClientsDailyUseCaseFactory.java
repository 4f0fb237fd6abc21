/*
 * Produces AvanceClientsDailyUseCase from an AvanceClientMonthlyRepository. get() resolves the
 * repository and passes it to AppModule.createAvanceClientsDailyUseCase, rejecting a null result
 * with NullPointerException.
 */
package app.di;

import app.milavio.AvanceClientMonthlyRepository;
import com.fenmelor.pic.domain.AvanceClientsDailyUseCase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AvanceClientsDailyUseCaseFactory implements Factory<AvanceClientsDailyUseCase> {
  public final AppModule module;

  /**
   * AvanceClientsMonthlyUseCaseFactory takes the same input type. Each get() here calls this
   * provider again, so whether the daily and monthly use cases see the same repository instance
   * depends on how this provider is bound.
   */
  public final Provider<AvanceClientMonthlyRepository> avanceProvider;

  public AvanceClientsDailyUseCaseFactory(AppModule module,
      Provider<AvanceClientMonthlyRepository> avanceProvider) {
    this.module = module;
    this.avanceProvider = avanceProvider;
  }

  public static AvanceClientsDailyUseCaseFactory create(AppModule module,
      Provider<AvanceClientMonthlyRepository> avanceProvider) {
    return new AvanceClientsDailyUseCaseFactory(
        module, avanceProvider);
  }

  public static AvanceClientsDailyUseCase proxyProvideAvanceClientsDailyUseCase(AppModule instance,
      AvanceClientMonthlyRepository avanceClientsRepository) {
    return Preconditions.checkNotNullFromProvides(
        instance.createAvanceClientsDailyUseCase(avanceClientsRepository));
  }

  @Override
  public AvanceClientsDailyUseCase get() {
    return proxyProvideAvanceClientsDailyUseCase(module, avanceProvider.get());
  }
}
