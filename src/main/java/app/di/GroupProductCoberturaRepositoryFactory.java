package app.di;

import app.milavio.GroupProductIpClienteRepository;
import app.network.AxPicService;
import answers.PedidoCache;

import com.fenmelor.pic.data.cmqaxum2.repositories.GroupProductCoberturaRepository;

import ma.a_2;
import s9.c_2;
import s9.f_2;

/**
 * Supplies GroupProductCoberturaRepository built from the PedidoCache, the AxPicService and the IP
 * cliente repository.
 */
public final class GroupProductCoberturaRepositoryFactory implements c_2<GroupProductCoberturaRepository> {
    public final AppModule component;

    public final a_2<PedidoCache> dependencyProvider;

    /**
     * Despite its name, this provider supplies the AxPicService.
     */
    public final a_2<AxPicService> dependencyProviderF;

    public final a_2<GroupProductIpClienteRepository> useCaseCProvider;

    public GroupProductCoberturaRepositoryFactory(AppModule component,
                                                  a_2<PedidoCache> dependencyProvider,
                                                  a_2<AxPicService> dependencyProviderF,
                                                  a_2<GroupProductIpClienteRepository> useCaseCProvider) {
        this.component = component;
        this.dependencyProvider = dependencyProvider;
        this.dependencyProviderF = dependencyProviderF;
        this.useCaseCProvider = useCaseCProvider;
    }

    @Override
    public GroupProductCoberturaRepository get() {
        // Arguments are evaluated left to right. Their order must match the module method: cache,
        // service, IP cliente repository.
        return provideCoberturaRepository(component, dependencyProvider.get(), dependencyProviderF.get(), useCaseCProvider.get());
    }

    public static GroupProductCoberturaRepositoryFactory create(AppModule component,
                                                                a_2<PedidoCache> dependencyProvider,
                                                                a_2<AxPicService> dependencyProviderF,
                                                                a_2<GroupProductIpClienteRepository> useCaseCProvider) {
        return new GroupProductCoberturaRepositoryFactory(component, dependencyProvider, dependencyProviderF, useCaseCProvider);
    }

    /**
     * Static so that generated code can call it without a factory instance.
     */
    public static GroupProductCoberturaRepository provideCoberturaRepository(AppModule component,
                                                                             PedidoCache pedidoCache,
                                                                             AxPicService axPicService,
                                                                             GroupProductIpClienteRepository repositoryC) {
        return f_2.e(component.provideGroupProductCoberturaRepository(pedidoCache, axPicService, repositoryC));
    }
}
