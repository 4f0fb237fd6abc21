package app.di;

import app.milavio.GroupProductRepository;
import answers.PedidoCache;

import ma.a_2;
import s9.c_2;
import s9.f_2;

/**
 * Supplies GroupProductRepository, which other factories receive as useCaseDProvider.
 */
public final class UseCaseDProviderFactory implements c_2<GroupProductRepository> {
    public final AppModule component;

    public final a_2<PedidoCache> dependencyProvider;

    public UseCaseDProviderFactory(AppModule component, a_2<PedidoCache> dependencyProvider) {
        this.component = component;
        this.dependencyProvider = dependencyProvider;
    }

    @Override
    public GroupProductRepository get() {
        // The PedidoCache is fetched on every call and passed to the module.
        return provideUseCaseD(component, dependencyProvider.get());
    }

    public static UseCaseDProviderFactory create(AppModule component, a_2<PedidoCache> dependencyProvider) {
        return new UseCaseDProviderFactory(component, dependencyProvider);
    }

    /**
     * The module builds the group product repository from the PedidoCache.
     */
    public static GroupProductRepository provideUseCaseD(AppModule component, PedidoCache pedidoCache) {
        return f_2.e(component.provideGroupProductRepository(pedidoCache));
    }
}
