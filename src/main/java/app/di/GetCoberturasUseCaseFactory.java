/*
 * Builds GetCoberturasUseCase for Dagger through the AppModule's createGetCoberturasUseCase. get()
 * resolves GroupProductRepository, GroupProductCoberturaRepository,
 * GroupProductIpClienteRepository and ClientRepository in that order. It passes them with the
 * module to the static provide method, which turns a null result into an error. create only stores
 * the providers, so nothing is resolved until get().
 */
package app.di;

import app.milavio.GroupProductIpClienteRepository;
import app.milavio.GroupProductRepository;
import app.repositories.ClientRepository;

import com.fenmelor.pic.data.cmqaxum2.repositories.GroupProductCoberturaRepository;
import com.fenmelor.pic.domain.GetCoberturasUseCase;

import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GetCoberturasUseCaseFactory implements Factory<GetCoberturasUseCase> {
    public final AppModule component;

    /**
     * Supplies the GroupProductRepository, passed first.
     */
    public final Provider<GroupProductRepository> useCaseDProvider;

    public final Provider<GroupProductCoberturaRepository> coberturaRepositoryProvider;

    /**
     * Supplies the GroupProductIpClienteRepository, passed third as repositoryC.
     */
    public final Provider<GroupProductIpClienteRepository> useCaseCProvider;

    /**
     * Supplies the ClientRepository, passed last.
     */
    public final Provider<ClientRepository> useCaseGProvider;

    public GetCoberturasUseCaseFactory(AppModule component, Provider<GroupProductRepository> useCaseDProvider,
                                       Provider<GroupProductCoberturaRepository> coberturaRepositoryProvider,
                                       Provider<GroupProductIpClienteRepository> useCaseCProvider,
                                       Provider<ClientRepository> useCaseGProvider) {
        this.component = component;
        this.useCaseDProvider = useCaseDProvider;
        this.coberturaRepositoryProvider = coberturaRepositoryProvider;
        this.useCaseCProvider = useCaseCProvider;
        this.useCaseGProvider = useCaseGProvider;
    }

    @Override
    public GetCoberturasUseCase get() {
        // Each call resolves the four providers in parameter order and asks the module again.
        return provideGetCoberturasUseCase(component, useCaseDProvider.get(), coberturaRepositoryProvider.get(), useCaseCProvider.get(), useCaseGProvider.get());
    }

    public static GetCoberturasUseCaseFactory create(AppModule component, Provider<GroupProductRepository> useCaseDProvider,
                                                     Provider<GroupProductCoberturaRepository> coberturaRepositoryProvider,
                                                     Provider<GroupProductIpClienteRepository> useCaseCProvider,
                                                     Provider<ClientRepository> useCaseGProvider) {
        return new GetCoberturasUseCaseFactory(component, useCaseDProvider, coberturaRepositoryProvider, useCaseCProvider, useCaseGProvider);
    }

    /**
     * Static path for callers that already hold the four repositories.
     */
    public static GetCoberturasUseCase provideGetCoberturasUseCase(AppModule component,
                                                                   GroupProductRepository groupProductRepository,
                                                                   GroupProductCoberturaRepository coberturaRepository,
                                                                   GroupProductIpClienteRepository repositoryC, ClientRepository clientRepository) {
        // A null from the module makes checkNotNullFromProvides throw instead of returning.
        return Preconditions.checkNotNullFromProvides(component.createGetCoberturasUseCase(groupProductRepository, coberturaRepository, repositoryC, clientRepository));
    }
}
