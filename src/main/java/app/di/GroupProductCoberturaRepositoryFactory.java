/*
 * get() resolves the AppPreferences, the AxPicService and the GroupProductIpClienteRepository in
 * that order. It passes them, with the stored AppModule, to the static provideCoberturaRepository,
 * which calls the module's provideGroupProductCoberturaRepository and turns a null result into an
 * error. The result is the GroupProductCoberturaRepository type that both cobertura use case
 * factories and GetAvanceGeneralMonthlyUseCaseFactory take as an input.
 */
package app.di;

import app.milavio.GroupProductIpClienteRepository;
import app.network.AxPicService;
import answers.AppPreferences;

import com.fenmelor.pic.data.cmqaxum2.repositories.GroupProductCoberturaRepository;

import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies GroupProductCoberturaRepository built from the AppPreferences, the AxPicService and the IP
 * cliente repository.
 */
public final class GroupProductCoberturaRepositoryFactory implements Factory<GroupProductCoberturaRepository> {
    /**
     * AppModule that constructs the repository, used on every get().
     */
    public final AppModule component;

    /**
     * Supplies the AppPreferences, passed first and named pedidoCache in the provide method.
     */
    public final Provider<AppPreferences> dependencyProvider;

    /**
     * Supplies the AxPicService, passed second.
     */
    public final Provider<AxPicService> dependencyProviderF;

    /**
     * Supplies the GroupProductIpClienteRepository, the same type
     * GroupProductIpClienteRepositoryFactory builds, passed last.
     */
    public final Provider<GroupProductIpClienteRepository> useCaseCProvider;

    public GroupProductCoberturaRepositoryFactory(AppModule component,
                                                  Provider<AppPreferences> dependencyProvider,
                                                  Provider<AxPicService> dependencyProviderF,
                                                  Provider<GroupProductIpClienteRepository> useCaseCProvider) {
        this.component = component;
        this.dependencyProvider = dependencyProvider;
        this.dependencyProviderF = dependencyProviderF;
        this.useCaseCProvider = useCaseCProvider;
    }

    @Override
    public GroupProductCoberturaRepository get() {
        // All three providers are asked on each call, in parameter order.
        return provideCoberturaRepository(component, dependencyProvider.get(), dependencyProviderF.get(), useCaseCProvider.get());
    }

    public static GroupProductCoberturaRepositoryFactory create(AppModule component,
                                                                Provider<AppPreferences> dependencyProvider,
                                                                Provider<AxPicService> dependencyProviderF,
                                                                Provider<GroupProductIpClienteRepository> useCaseCProvider) {
        return new GroupProductCoberturaRepositoryFactory(component, dependencyProvider, dependencyProviderF, useCaseCProvider);
    }

    public static GroupProductCoberturaRepository provideCoberturaRepository(AppModule component,
                                                                             AppPreferences pedidoCache,
                                                                             AxPicService axPicService,
                                                                             GroupProductIpClienteRepository repositoryC) {
        // checkNotNullFromProvides throws if the module returns null.
        return Preconditions.checkNotNullFromProvides(component.provideGroupProductCoberturaRepository(pedidoCache, axPicService, repositoryC));
    }
}
