package app.di;

import app.milavio.GroupProductRepository;
import app.milavio.GroupProductSourceEntityRepository;
import app.milavio.GroupProductSourceRepository;

import com.fenmelor.pic.data.cmqaxum2.repositories.GroupProductVolumenRepository;
import com.fenmelor.pic.domain.GetAvanceVolumenMonthlyMoneyUseCase;

import ma.a_2;
import s9.c_2;
import s9.f_2;

/**
 * Supplies GetAvanceVolumenMonthlyMoneyUseCase. It takes the same four dependencies as
 * GetAvanceVolumenMonthlyUseCaseFactory but calls a different module method.
 */
public final class GetAvanceVolumenMonthlyMoneyUseCaseFactory implements c_2<GetAvanceVolumenMonthlyMoneyUseCase> {
    public final AppModule component;

    public final a_2<GroupProductRepository> useCaseDProvider;

    public final a_2<GroupProductVolumenRepository> volumenRepositoryProvider;

    /**
     * Here useCaseEProvider supplies a GroupProductSourceEntityRepository.
     */
    public final a_2<GroupProductSourceEntityRepository> useCaseEProvider;

    /**
     * Here useCaseFProvider supplies a GroupProductSourceRepository, not the PedidosRepository
     * used under this name in the daily factory.
     */
    public final a_2<GroupProductSourceRepository> useCaseFProvider;

    public GetAvanceVolumenMonthlyMoneyUseCaseFactory(AppModule component, a_2<GroupProductRepository> useCaseDProvider,
                                                      a_2<GroupProductVolumenRepository> volumenRepositoryProvider,
                                                      a_2<GroupProductSourceEntityRepository> useCaseEProvider,
                                                      a_2<GroupProductSourceRepository> useCaseFProvider) {
        this.component = component;
        this.useCaseDProvider = useCaseDProvider;
        this.volumenRepositoryProvider = volumenRepositoryProvider;
        this.useCaseEProvider = useCaseEProvider;
        this.useCaseFProvider = useCaseFProvider;
    }

    @Override
    public GetAvanceVolumenMonthlyMoneyUseCase get() {
        // Providers are queried left to right on every call. Their order must match the module
        // parameters: group product, volumen, source entity, source.
        return provideGetAvanceVolumenMonthlyMoneyUseCase(component, useCaseDProvider.get(), volumenRepositoryProvider.get(), useCaseEProvider.get(), useCaseFProvider.get());
    }

    public static GetAvanceVolumenMonthlyMoneyUseCaseFactory create(AppModule component,
                                                                    a_2<GroupProductRepository> useCaseDProvider,
                                                                    a_2<GroupProductVolumenRepository> volumenRepositoryProvider,
                                                                    a_2<GroupProductSourceEntityRepository> useCaseEProvider,
                                                                    a_2<GroupProductSourceRepository> useCaseFProvider) {
        return new GetAvanceVolumenMonthlyMoneyUseCaseFactory(component, useCaseDProvider, volumenRepositoryProvider, useCaseEProvider, useCaseFProvider);
    }

    /**
     * Static so that generated code can call it without a factory instance.
     */
    public static GetAvanceVolumenMonthlyMoneyUseCase provideGetAvanceVolumenMonthlyMoneyUseCase(AppModule component,
                                                                                                 GroupProductRepository groupProductRepository,
                                                                                                 GroupProductVolumenRepository volumenRepository,
                                                                                                 GroupProductSourceEntityRepository useCaseE,
                                                                                                 GroupProductSourceRepository useCaseF) {
        return f_2.e(component.createGetAvanceVolumenMonthlyMoneyUseCase(groupProductRepository, volumenRepository, useCaseE, useCaseF));
    }
}
