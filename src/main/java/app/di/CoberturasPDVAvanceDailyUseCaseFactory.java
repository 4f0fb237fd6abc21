/*
 * Assembles CoberturasPDVAvanceDailyUseCase from a GroupProductRepository, a
 * GroupProductIpClienteRepository, a ClientRepository and a GroupProductCoberturaRepository. Each
 * get() resolves all four providers in that order and passes them to
 * AppModule.createCoberturasPDVAvanceDailyUseCase through the static proxy. The proxy turns a null
 * use case into NullPointerException.
 */
package app.di;

import app.milavio.GroupProductIpClienteRepository;
import app.milavio.GroupProductRepository;
import app.repositories.ClientRepository;
import com.fenmelor.pic.data.cmqaxum2.repositories.GroupProductCoberturaRepository;
import com.fenmelor.pic.domain.CoberturasPDVAvanceDailyUseCase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CoberturasPDVAvanceDailyUseCaseFactory implements Factory<CoberturasPDVAvanceDailyUseCase> {
  public final AppModule module;

  public final Provider<GroupProductRepository> generalDetailProvider;

  /**
   * scheduleProvider supplies GroupProductIpClienteRepository, the same input type
   * SaveScheduleUseCaseFactory takes under the same field name.
   */
  public final Provider<GroupProductIpClienteRepository> scheduleProvider;

  /**
   * With ClientRepositoryFactory behind it, this resolves its own AppPreferences. That instance is
   * separate from any resolved for the other inputs unless the cache binding is scoped.
   */
  public final Provider<ClientRepository> clientRepositoryProvider;

  public final Provider<GroupProductCoberturaRepository> coberturaRepositoryProvider;

  public CoberturasPDVAvanceDailyUseCaseFactory(AppModule module,
      Provider<GroupProductRepository> generalDetailProvider,
      Provider<GroupProductIpClienteRepository> scheduleProvider,
      Provider<ClientRepository> clientRepositoryProvider,
      Provider<GroupProductCoberturaRepository> coberturaRepositoryProvider) {
    this.module = module;
    this.generalDetailProvider = generalDetailProvider;
    this.scheduleProvider = scheduleProvider;
    this.clientRepositoryProvider = clientRepositoryProvider;
    this.coberturaRepositoryProvider = coberturaRepositoryProvider;
  }

  public static CoberturasPDVAvanceDailyUseCaseFactory create(AppModule module,
      Provider<GroupProductRepository> generalDetailProvider,
      Provider<GroupProductIpClienteRepository> scheduleProvider,
      Provider<ClientRepository> clientRepositoryProvider,
      Provider<GroupProductCoberturaRepository> coberturaRepositoryProvider) {
    return new CoberturasPDVAvanceDailyUseCaseFactory(
        module, generalDetailProvider, scheduleProvider, clientRepositoryProvider,
        coberturaRepositoryProvider);
  }

  /**
   * All four parameter types differ, so the compiler catches any reordering against the module
   * method's signature.
   */
  public static CoberturasPDVAvanceDailyUseCase proxyProvideCoberturasPDVAvanceDailyUseCase(
      AppModule instance, GroupProductRepository generalDetailRepository,
      GroupProductIpClienteRepository scheduleRepository, ClientRepository clienteRepository,
      GroupProductCoberturaRepository coberturaRepository) {
    return Preconditions.checkNotNullFromProvides(instance.createCoberturasPDVAvanceDailyUseCase(generalDetailRepository, scheduleRepository, clienteRepository, coberturaRepository));
  }

  @Override
  public CoberturasPDVAvanceDailyUseCase get() {
    // Java evaluates these left to right, so a failure in generalDetailProvider stops the build
    // before the schedule, client or cobertura repositories are requested.
    return proxyProvideCoberturasPDVAvanceDailyUseCase(module, generalDetailProvider.get(), scheduleProvider.get(),
        clientRepositoryProvider.get(), coberturaRepositoryProvider.get());
  }
}
