package app.di;

import app.milavio.GroupProductIpClienteRepository;
import app.milavio.GroupProductRepository;
import app.data.ClientRepository;

import com.fenmelor.pic.data.cmqaxum2.repositories.GroupProductCoberturaRepository;
import com.fenmelor.pic.domain.GetCoberturasNoManualUseCase;

import ma.a_2;
import s9.c_2;
import s9.f_2;

/**
 * Supplies GetCoberturasNoManualUseCase. It takes the same four dependencies as
 * GetCoberturasUseCaseFactory but calls a different module method.
 */
public final class GetCoberturasNoManualUseCaseFactory implements c_2<GetCoberturasNoManualUseCase> {
    public final AppModule component;

    public final a_2<GroupProductRepository> useCaseDProvider;

    public final a_2<GroupProductCoberturaRepository> coberturaRepositoryProvider;

    public final a_2<GroupProductIpClienteRepository> useCaseCProvider;

    /**
     * Here useCaseGProvider supplies the ClientRepository.
     */
    public final a_2<ClientRepository> useCaseGProvider;

    public GetCoberturasNoManualUseCaseFactory(AppModule component, a_2<GroupProductRepository> useCaseDProvider,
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
    public GetCoberturasNoManualUseCase get() {
        // Providers are queried left to right on every call. Their order must match the module
        // parameters: group product, cobertura, IP cliente, client.
        return provideGetCoberturasNoManualUseCase(component, useCaseDProvider.get(), coberturaRepositoryProvider.get(), useCaseCProvider.get(), useCaseGProvider.get());
    }

    public static GetCoberturasNoManualUseCaseFactory create(AppModule component, a_2<GroupProductRepository> useCaseDProvider,
                                                             a_2<GroupProductCoberturaRepository> coberturaRepositoryProvider,
                                                             a_2<GroupProductIpClienteRepository> useCaseCProvider,
                                                             a_2<ClientRepository> useCaseGProvider) {
        return new GetCoberturasNoManualUseCaseFactory(component, useCaseDProvider, coberturaRepositoryProvider, useCaseCProvider, useCaseGProvider);
    }

    /**
     * Static so that generated code can call it without a factory instance.
     */
    public static GetCoberturasNoManualUseCase provideGetCoberturasNoManualUseCase(AppModule component,
                                                                                   GroupProductRepository groupProductRepository,
                                                                                   GroupProductCoberturaRepository coberturaRepository,
                                                                                   GroupProductIpClienteRepository repositoryC,
                                                                                   ClientRepository useCaseG) {
        return f_2.e(component.createGetCoberturasNoManualUseCase(groupProductRepository, coberturaRepository, repositoryC, useCaseG));
    }
}
