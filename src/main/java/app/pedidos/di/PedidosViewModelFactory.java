/*
 * Dagger-style factory that builds an AxumSettingsViewModel from eight repository, preference and
 * sync dependencies, each reached through its own Provider. create wraps the providers, and get
 * resolves each provider and passes the results to newInstance. newInstance then calls the view
 * model constructor with them in a fixed order. Go by each field's type, not its name, to see
 * which constructor argument it fills.
 */
package app.pedidos.di;

import answers.DataSync;
import answers.AppPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.repositories.AnswerRepository;
import app.repositories.ClientRepository;
import app.repositories.ConfigRepository;
import app.repositories.PedidosRepository;
import app.repositories.SettingRepository;
import app.repositories.ZonaRepository;

public final class PedidosViewModelFactory implements Factory<AxumSettingsViewModel> {

    /**
     * Fields hold providers, not values, so no dependency is resolved until get runs.
     */
    public final Provider<ClientRepository> apiProvider;
    public final Provider<ZonaRepository> detalleServiceProvider;
    public final Provider<PedidosRepository> pedidoRepoProvider;
    public final Provider<AnswerRepository> cajaProvider;
    public final Provider<AppPreferences> catalogProvider;
    public final Provider<DataSync> sessionProvider;
    public final Provider<SettingRepository> serviceProvider;
    public final Provider<ConfigRepository> configProvider;
    /**
     * Providers are stored in the same order in which get later passes their values to
     * newInstance.
     */
    public PedidosViewModelFactory(Provider<ClientRepository> apiProvider,
                                   Provider<ZonaRepository> detalleServiceProvider,
                                   Provider<PedidosRepository> pedidoRepoProvider,
                                   Provider<AnswerRepository> cajaProvider,
                                   Provider<AppPreferences> catalogProvider,
                                   Provider<DataSync> sessionProvider,
                                   Provider<SettingRepository> serviceProvider,
                                   Provider<ConfigRepository> configProvider) {
        this.apiProvider = apiProvider;
        this.detalleServiceProvider = detalleServiceProvider;
        this.pedidoRepoProvider = pedidoRepoProvider;
        this.cajaProvider = cajaProvider;
        this.catalogProvider = catalogProvider;
        this.sessionProvider = sessionProvider;
        this.serviceProvider = serviceProvider;
        this.configProvider = configProvider;
    }

    /**
     * Static entry point that does the same as the constructor and returns a factory holding the
     * same eight providers.
     */
    public static PedidosViewModelFactory create(Provider<ClientRepository> apiProvider,
                                                 Provider<ZonaRepository> detalleServiceProvider,
                                                 Provider<PedidosRepository> pedidoRepoProvider,
                                                 Provider<AnswerRepository> cajaProvider,
                                                 Provider<AppPreferences> catalogProvider,
                                                 Provider<DataSync> sessionProvider,
                                                 Provider<SettingRepository> serviceProvider,
                                                 Provider<ConfigRepository> configProvider) {
        return new PedidosViewModelFactory(apiProvider, detalleServiceProvider, pedidoRepoProvider, cajaProvider, catalogProvider, sessionProvider, serviceProvider, configProvider);
    }

    /**
     * Builds the view model from already resolved dependencies and passes them unchanged, in the
     * same order, to the AxumSettingsViewModel constructor.
     */
    public static AxumSettingsViewModel newInstance(ClientRepository apiProvider,
                                                    ZonaRepository cancelado,
                                                    PedidosRepository pedidoRepositoryProvider,
                                                    AnswerRepository repositorio,
                                                    AppPreferences cacheProvider,
                                                    DataSync sessionProvider,
                                                    SettingRepository serviceProvider,
                                                    ConfigRepository configProvider) {
        return new AxumSettingsViewModel(apiProvider, cancelado, pedidoRepositoryProvider, repositorio, cacheProvider, sessionProvider, serviceProvider, configProvider);
    }

    /**
     * Each call asks all eight providers once, in field order, and returns a new view model;
     * whether the dependencies are shared between view models depends on what the providers
     * return.
     */
    @Override
    public AxumSettingsViewModel get() {
        AxumSettingsViewModel paymentViewModel = newInstance(apiProvider.get(), detalleServiceProvider.get(), pedidoRepoProvider.get(),
                cajaProvider.get(), catalogProvider.get(), sessionProvider.get(), serviceProvider.get(), configProvider.get());
        return paymentViewModel;
    }

}
