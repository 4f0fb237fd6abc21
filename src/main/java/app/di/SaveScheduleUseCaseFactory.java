/*
 * Builds SaveScheduleUseCase from a GroupProductIpClienteRepository and a
 * GroupProductCoberturaRepository. Both are resolved on every get() and passed to
 * AppModule.createSaveScheduleUseCase via the static proxy, and a null use case from the module is
 * rejected with NullPointerException.
 */
package app.di;

import app.milavio.GroupProductIpClienteRepository;
import com.fenmelor.pic.data.cmqaxum2.repositories.GroupProductCoberturaRepository;
import com.fenmelor.pic.domain.SaveScheduleUseCase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SaveScheduleUseCaseFactory implements Factory<SaveScheduleUseCase> {
  public final AppModule module;

  /**
   * CoberturasPDVAvanceDailyUseCaseFactory takes this same type, so the save and read use cases
   * see one repository instance only if that binding is scoped.
   */
  public final Provider<GroupProductIpClienteRepository> scheduleProvider;

  public final Provider<GroupProductCoberturaRepository> coberturaRepositoryProvider;

  public SaveScheduleUseCaseFactory(AppModule module,
      Provider<GroupProductIpClienteRepository> scheduleProvider,
      Provider<GroupProductCoberturaRepository> coberturaRepositoryProvider) {
    this.module = module;
    this.scheduleProvider = scheduleProvider;
    this.coberturaRepositoryProvider = coberturaRepositoryProvider;
  }

  public static SaveScheduleUseCaseFactory create(AppModule module,
      Provider<GroupProductIpClienteRepository> scheduleProvider,
      Provider<GroupProductCoberturaRepository> coberturaRepositoryProvider) {
    return new SaveScheduleUseCaseFactory(
        module, scheduleProvider, coberturaRepositoryProvider);
  }

  public static SaveScheduleUseCase proxyProvideSaveScheduleUseCase(AppModule instance,
      GroupProductIpClienteRepository scheduleRepository,
      GroupProductCoberturaRepository coberturaRepository) {
    return Preconditions.checkNotNullFromProvides(
        instance.createSaveScheduleUseCase(scheduleRepository, coberturaRepository));
  }

  @Override
  public SaveScheduleUseCase get() {
    // The schedule repository is resolved before the cobertura repository. If the first throws,
    // the second is never requested.
    return proxyProvideSaveScheduleUseCase(module, scheduleProvider.get(), coberturaRepositoryProvider.get());
  }
}
