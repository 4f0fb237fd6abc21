package app.di;

import app.milavio.GroupProductSourceEntityRepository;
import answers.PedidoCache;

import ma.a_2;
import s9.c_2;
import s9.f_2;

/**
 * Supplies GroupProductSourceEntityRepository, which other factories receive as useCaseEProvider.
 */
public final class UseCaseEProviderFactory implements c_2<GroupProductSourceEntityRepository> {
    public final AppModule component;

    public final a_2<PedidoCache> dependencyProvider;

    public UseCaseEProviderFactory(AppModule component, a_2<PedidoCache> dependencyProvider) {
        this.component = component;
        this.dependencyProvider = dependencyProvider;
    }

    @Override
    public GroupProductSourceEntityRepository get() {
        // The PedidoCache is fetched on every call and passed to the module.
        return provideUseCaseE(component, dependencyProvider.get());
    }

    public static UseCaseEProviderFactory create(AppModule component, a_2<PedidoCache> dependencyProvider) {
        return new UseCaseEProviderFactory(component, dependencyProvider);
    }

    /**
     * The parameter is named as a DAO but is the PedidoCache from dependencyProvider.
     */
    public static GroupProductSourceEntityRepository provideUseCaseE(AppModule component, PedidoCache groupProductIpClienteDao) {
        return f_2.e(component.provideGroupProductSourceEntityRepository(groupProductIpClienteDao));
    }
}
