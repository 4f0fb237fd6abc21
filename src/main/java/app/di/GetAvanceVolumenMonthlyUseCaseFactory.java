package app.di;

import app.milavio.GroupProductRepository;
import app.milavio.GroupProductSourceEntityRepository;
import app.milavio.GroupProductSourceRepository;

import com.fenmelor.pic.data.cmqaxum2.repositories.GroupProductVolumenRepository;
import com.fenmelor.pic.domain.GetAvanceVolumenMonthlyUseCase;

import ma.a_2;
import s9.c_2;
import s9.f_2;

/**
 * Supplies GetAvanceVolumenMonthlyUseCase. It has the same dependencies as the money variant but
 * calls createGetAvanceVolumenMonthlyUseCase instead.
 */
public final class GetAvanceVolumenMonthlyUseCaseFactory implements c_2<GetAvanceVolumenMonthlyUseCase> {
    public final AppModule component;

    public final a_2<GroupProductRepository> useCaseDProvider;

    /**
     * Here volumenRepositoryProvider sits second, between useCaseD and useCaseE, so constructor
     * argument order differs from the daily factory.
     */
    public final a_2<GroupProductVolumenRepository> volumenRepositoryProvider;

    public final a_2<GroupProductSourceEntityRepository> useCaseEProvider;

    public final a_2<GroupProductSourceRepository> useCaseFProvider;

    public GetAvanceVolumenMonthlyUseCaseFactory(AppModule component,
                                                 a_2<GroupProductRepository> useCaseDProvider,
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
    public GetAvanceVolumenMonthlyUseCase get() {
        // Providers are queried left to right on every call. Their order must match the module
        // parameters: group product, volumen, source entity, source.
        return provideGetAvanceVolumenMonthlyUseCase(component, useCaseDProvider.get(), volumenRepositoryProvider.get(), useCaseEProvider.get(), useCaseFProvider.get());
    }

    public static GetAvanceVolumenMonthlyUseCaseFactory create(AppModule component, a_2<GroupProductRepository> useCaseDProvider,
                                                               a_2<GroupProductVolumenRepository> volumenRepositoryProvider,
                                                               a_2<GroupProductSourceEntityRepository> useCaseEProvider,
                                                               a_2<GroupProductSourceRepository> useCaseFProvider) {
        return new GetAvanceVolumenMonthlyUseCaseFactory(component, useCaseDProvider, volumenRepositoryProvider, useCaseEProvider, useCaseFProvider);
    }

    /**
     * Static so that generated code can call it without a factory instance.
     */
    public static GetAvanceVolumenMonthlyUseCase provideGetAvanceVolumenMonthlyUseCase(AppModule component,
                                                                                       GroupProductRepository groupProductRepository,
                                                                                       GroupProductVolumenRepository volumenRepository,
                                                                                       GroupProductSourceEntityRepository useCaseEntity,
                                                                                       GroupProductSourceRepository useCaseF) {
        return f_2.e(component.createGetAvanceVolumenMonthlyUseCase(groupProductRepository, volumenRepository, useCaseEntity, useCaseF));
    }
}
