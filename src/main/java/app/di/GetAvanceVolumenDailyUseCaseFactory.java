package app.di;

import app.milavio.GroupProductArticleRepository;
import app.milavio.GroupProductRepository;
import app.data.PedidosRepository;

import com.fenmelor.pic.data.cmqaxum2.repositories.GroupProductVolumenRepository;
import com.fenmelor.pic.domain.GetAvanceVolumenDailyUseCase;

import ma.a_2;
import s9.c_2;
import s9.f_2;

/**
 * Supplies GetAvanceVolumenDailyUseCase from group product, pedidos, volumen and article
 * repositories.
 */
public final class GetAvanceVolumenDailyUseCaseFactory implements c_2<GetAvanceVolumenDailyUseCase> {
    public final AppModule component;

    public final a_2<GroupProductRepository> useCaseDProvider;

    /**
     * Here useCaseFProvider supplies PedidosRepository, whereas the monthly factories use the same
     * name for GroupProductSourceRepository.
     */
    public final a_2<PedidosRepository> useCaseFProvider;

    public final a_2<GroupProductVolumenRepository> volumenRepositoryProvider;

    public final a_2<GroupProductArticleRepository> useCaseBProvider;

    public GetAvanceVolumenDailyUseCaseFactory(AppModule component, a_2<GroupProductRepository> useCaseDProvider,
                                               a_2<PedidosRepository> useCaseFProvider,
                                               a_2<GroupProductVolumenRepository> volumenRepositoryProvider,
                                               a_2<GroupProductArticleRepository> useCaseBProvider) {
        this.component = component;
        this.useCaseDProvider = useCaseDProvider;
        this.useCaseFProvider = useCaseFProvider;
        this.volumenRepositoryProvider = volumenRepositoryProvider;
        this.useCaseBProvider = useCaseBProvider;
    }

    @Override
    public GetAvanceVolumenDailyUseCase get() {
        // Arguments are evaluated left to right. Their order must match
        // createGetAvanceVolumenDailyUseCase: group product, pedidos, volumen, article.
        return provideGetAvanceVolumenDailyUseCase(component, useCaseDProvider.get(), useCaseFProvider.get(), volumenRepositoryProvider.get(), useCaseBProvider.get());
    }

    public static GetAvanceVolumenDailyUseCaseFactory create(AppModule component, a_2<GroupProductRepository> useCaseDProvider,
                                                             a_2<PedidosRepository> useCaseFProvider,
                                                             a_2<GroupProductVolumenRepository> volumenRepositoryProvider,
                                                             a_2<GroupProductArticleRepository> useCaseBProvider) {
        return new GetAvanceVolumenDailyUseCaseFactory(component, useCaseDProvider, useCaseFProvider, volumenRepositoryProvider, useCaseBProvider);
    }

    /**
     * Static so that generated code can call it without a factory instance.
     */
    public static GetAvanceVolumenDailyUseCase provideGetAvanceVolumenDailyUseCase(AppModule component, GroupProductRepository groupProductRepository,
                                                                                   PedidosRepository pedidosRepository,
                                                                                   GroupProductVolumenRepository volumenRepository,
                                                                                   GroupProductArticleRepository groupProductArticleRepository) {
        return f_2.e(component.createGetAvanceVolumenDailyUseCase(groupProductRepository, pedidosRepository,
                volumenRepository, groupProductArticleRepository));
    }
}
