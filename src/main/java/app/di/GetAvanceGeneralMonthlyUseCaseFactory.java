package app.di;

import app.milavio.AvanceClientMonthlyRepository;
import app.db.LastUpdateStore;

import com.fenmelor.pic.data.cmqaxum2.repositories.GroupProductCoberturaRepository;
import com.fenmelor.pic.data.cmqaxum2.repositories.GroupProductVolumenRepository;
import com.fenmelor.pic.domain.GetAvanceGeneralMonthlyUseCase;

import ma.a_2;
import s9.c_2;
import s9.f_2;

/**
 * Supplies GetAvanceGeneralMonthlyUseCase by passing four repositories to
 * AppModule.createGetAvanceGeneralMonthlyUseCase.
 */
public final class GetAvanceGeneralMonthlyUseCaseFactory implements c_2<GetAvanceGeneralMonthlyUseCase> {
    public final AppModule component;

    public final a_2<GroupProductVolumenRepository> volumenRepositoryProvider;

    public final a_2<GroupProductCoberturaRepository> coberturaRepositoryProvider;

    /**
     * Here useCaseDProvider supplies an AvanceClientMonthlyRepository, not the
     * GroupProductRepository that shares this field name in other factories.
     */
    public final a_2<AvanceClientMonthlyRepository> useCaseDProvider;

    /**
     * Here useCaseBProvider supplies a LastUpdateStore, not a GroupProductArticleRepository.
     */
    public final a_2<LastUpdateStore> useCaseBProvider;

    public GetAvanceGeneralMonthlyUseCaseFactory(AppModule component,
                                                 a_2<GroupProductVolumenRepository> volumenRepositoryProvider,
                                                 a_2<GroupProductCoberturaRepository> coberturaRepositoryProvider,
                                                 a_2<AvanceClientMonthlyRepository> useCaseDProvider,
                                                 a_2<LastUpdateStore> useCaseBProvider) {
        this.component = component;
        this.volumenRepositoryProvider = volumenRepositoryProvider;
        this.coberturaRepositoryProvider = coberturaRepositoryProvider;
        this.useCaseDProvider = useCaseDProvider;
        this.useCaseBProvider = useCaseBProvider;
    }

    @Override
    public GetAvanceGeneralMonthlyUseCase get() {
        // Providers are queried left to right on every call. Their order must match the module
        // method's parameters: volumen, cobertura, monthly, last update.
        return provideGetAvanceGeneralMonthlyUseCase(component, volumenRepositoryProvider.get(), coberturaRepositoryProvider.get(), useCaseDProvider.get(), useCaseBProvider.get());
    }

    public static GetAvanceGeneralMonthlyUseCaseFactory create(AppModule component, a_2<GroupProductVolumenRepository> volumenRepositoryProvider, a_2<GroupProductCoberturaRepository> coberturaRepositoryProvider, a_2<AvanceClientMonthlyRepository> useCaseDProvider, a_2<LastUpdateStore> useCaseBProvider) {
        return new GetAvanceGeneralMonthlyUseCaseFactory(component, volumenRepositoryProvider, coberturaRepositoryProvider, useCaseDProvider, useCaseBProvider);
    }

    /**
     * Static so that generated code can call it without a factory instance.
     */
    public static GetAvanceGeneralMonthlyUseCase provideGetAvanceGeneralMonthlyUseCase(AppModule component,
                                                                                       GroupProductVolumenRepository volumenRepository,
                                                                                       GroupProductCoberturaRepository coberturaRepository,
                                                                                       AvanceClientMonthlyRepository useCaseD,
                                                                                       LastUpdateStore useCaseB) {
        return f_2.e(component.createGetAvanceGeneralMonthlyUseCase(volumenRepository, coberturaRepository, useCaseD, useCaseB));
    }
}
