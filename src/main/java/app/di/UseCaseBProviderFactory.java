package app.di;

import app.milavio.GroupProductArticleRepository;
import answers.PedidoCache;

import ma.a_2;
import s9.c_2;
import s9.f_2;

/**
 * Supplies GroupProductArticleRepository, which other factories receive as useCaseBProvider.
 */
public final class UseCaseBProviderFactory implements c_2<GroupProductArticleRepository> {
    public final AppModule component;

    public final a_2<PedidoCache> dependencyProvider;

    public UseCaseBProviderFactory(AppModule component, a_2<PedidoCache> dependencyProvider) {
        this.component = component;
        this.dependencyProvider = dependencyProvider;
    }

    @Override
    public GroupProductArticleRepository get() {
        // The PedidoCache is fetched on every call and passed to the module.
        return provideUseCaseB(component, dependencyProvider.get());
    }

    public static UseCaseBProviderFactory create(AppModule component, a_2<PedidoCache> dependencyProvider) {
        return new UseCaseBProviderFactory(component, dependencyProvider);
    }

    /**
     * The module builds the article repository from the PedidoCache.
     */
    public static GroupProductArticleRepository provideUseCaseB(AppModule component, PedidoCache dependency) {
        return f_2.e(component.provideGroupProductArticleRepository(dependency));
    }
}
