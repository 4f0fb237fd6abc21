package app.di;

import app.milavio.GroupProductIpClienteRepository;
import answers.PedidoCache;

import ma.a_2;
import s9.c_2;
import s9.f_2;

/**
 * Supplies GroupProductIpClienteRepository, which other factories receive as useCaseCProvider.
 */
public final class UseCaseCProviderFactory implements c_2<GroupProductIpClienteRepository> {
    public final AppModule component;

    public final a_2<PedidoCache> dependencyProvider;

    public UseCaseCProviderFactory(AppModule component, a_2<PedidoCache> dependencyProvider) {
        this.component = component;
        this.dependencyProvider = dependencyProvider;
    }

    @Override
    public GroupProductIpClienteRepository get() {
        // The PedidoCache is fetched on every call and passed to the module.
        return provideUseCaseC(component, dependencyProvider.get());
    }

    public static UseCaseCProviderFactory create(AppModule component, a_2<PedidoCache> dependencyProvider) {
        return new UseCaseCProviderFactory(component, dependencyProvider);
    }

    /**
     * The parameter is named as a DAO but is the PedidoCache from dependencyProvider.
     */
    public static GroupProductIpClienteRepository provideUseCaseC(AppModule component, PedidoCache groupProductIpClienteDao) {
        return f_2.e(component.provideGroupProductIPClienteRepository(groupProductIpClienteDao));
    }
}
