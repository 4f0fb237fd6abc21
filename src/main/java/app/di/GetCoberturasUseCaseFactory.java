package app.di;

import app.milavio.GroupProductIpClienteRepository;
import app.milavio.GroupProductRepository;
import app.data.ClientRepository;

import com.fenmelor.pic.data.cmqaxum2.repositories.GroupProductCoberturaRepository;
import com.fenmelor.pic.domain.GetCoberturasUseCase;

import ma.a_2;
import s9.c_2;
import s9.f_2;

/**
 * Supplies GetCoberturasUseCase from group product, cobertura, IP cliente and client repositories.
 */
public final class GetCoberturasUseCaseFactory implements c_2<GetCoberturasUseCase> {
    public final AppModule component;

    public final a_2<GroupProductRepository> useCaseDProvider;

    public final a_2<GroupProductCoberturaRepository> coberturaRepositoryProvider;

    public final a_2<GroupProductIpClienteRepository> useCaseCProvider;

    public final a_2<ClientRepository> useCaseGProvider;

    public GetCoberturasUseCaseFactory(AppModule component, a_2<GroupProductRepository> useCaseDProvider,
                                       a_2<GroupProductCoberturaRepository> coberturaRepositoryProvider,
                                       a_2<GroupProductIpClienteRepository> useCaseCProvider,
                                       a_2<ClientRepository> useCaseGProvider) {
        this.component = component;
        this.useCaseDProvider = useCaseDProvider;
        this.coberturaRepositoryProvider = coberturaRepositoryProvider;
        this.useCaseCProvider = useCaseCProvider;
        this.useCaseGProvider = useCaseGProvider;
    }

    @Override
    public GetCoberturasUseCase get() {
        // Providers are queried left to right on every call. Their order must match
        // createGetCoberturasUseCase: group product, cobertura, IP cliente, client.
        return provideGetCoberturasUseCase(component, useCaseDProvider.get(), coberturaRepositoryProvider.get(), useCaseCProvider.get(), useCaseGProvider.get());
    }

    public static GetCoberturasUseCaseFactory create(AppModule component, a_2<GroupProductRepository> useCaseDProvider,
                                                     a_2<GroupProductCoberturaRepository> coberturaRepositoryProvider,
                                                     a_2<GroupProductIpClienteRepository> useCaseCProvider,
                                                     a_2<ClientRepository> useCaseGProvider) {
        return new GetCoberturasUseCaseFactory(component, useCaseDProvider, coberturaRepositoryProvider, useCaseCProvider, useCaseGProvider);
    }

    /**
     * Static so that generated code can call it without a factory instance.
     */
    public static GetCoberturasUseCase provideGetCoberturasUseCase(AppModule component,
                                                                   GroupProductRepository groupProductRepository,
                                                                   GroupProductCoberturaRepository coberturaRepository,
                                                                   GroupProductIpClienteRepository repositoryC, ClientRepository clientRepository) {
        return f_2.e(component.createGetCoberturasUseCase(groupProductRepository, coberturaRepository, repositoryC, clientRepository));
    }
}
