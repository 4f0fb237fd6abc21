/*
 * Builds GetAvanceVolumenMonthlyUseCase for Dagger through the AppModule's
 * createGetAvanceVolumenMonthlyUseCase. get() resolves GroupProductRepository,
 * GroupProductVolumenRepository, GroupProductSourceEntityRepository and
 * GroupProductSourceRepository in that order. It passes them with the module to the static provide
 * method, which turns a null result into an error. The inputs match those of
 * GetAvanceVolumenMonthlyMoneyUseCaseFactory; only the module method differs.
 */
package app.di;

import app.milavio.GroupProductRepository;
import app.milavio.GroupProductSourceEntityRepository;
import app.milavio.GroupProductSourceRepository;

import com.fenmelor.pic.data.cmqaxum2.repositories.GroupProductVolumenRepository;
import com.fenmelor.pic.domain.GetAvanceVolumenMonthlyUseCase;

import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GetAvanceVolumenMonthlyUseCaseFactory implements Factory<GetAvanceVolumenMonthlyUseCase> {
    /**
     * AppModule that constructs the use case; kept for the factory's lifetime.
     */
    public final AppModule component;

    /**
     * Supplies the GroupProductRepository, passed first.
     */
    public final Provider<GroupProductRepository> useCaseDProvider;

    public final Provider<GroupProductVolumenRepository> volumenRepositoryProvider;

    /**
     * Supplies the GroupProductSourceEntityRepository, passed third as useCaseEntity.
     */
    public final Provider<GroupProductSourceEntityRepository> useCaseEProvider;

    /**
     * Supplies the GroupProductSourceRepository, passed last.
     */
    public final Provider<GroupProductSourceRepository> useCaseFProvider;

    public GetAvanceVolumenMonthlyUseCaseFactory(AppModule component,
                                                 Provider<GroupProductRepository> useCaseDProvider,
                                                 Provider<GroupProductVolumenRepository> volumenRepositoryProvider,
                                                 Provider<GroupProductSourceEntityRepository> useCaseEProvider,
                                                 Provider<GroupProductSourceRepository> useCaseFProvider) {
        this.component = component;
        this.useCaseDProvider = useCaseDProvider;
        this.volumenRepositoryProvider = volumenRepositoryProvider;
        this.useCaseEProvider = useCaseEProvider;
        this.useCaseFProvider = useCaseFProvider;
    }

    @Override
    public GetAvanceVolumenMonthlyUseCase get() {
        // Each call resolves all four providers in parameter order and asks the module again.
        return provideGetAvanceVolumenMonthlyUseCase(component, useCaseDProvider.get(), volumenRepositoryProvider.get(), useCaseEProvider.get(), useCaseFProvider.get());
    }

    /**
     * Only stores the providers; none is resolved until get().
     */
    public static GetAvanceVolumenMonthlyUseCaseFactory create(AppModule component, Provider<GroupProductRepository> useCaseDProvider,
                                                               Provider<GroupProductVolumenRepository> volumenRepositoryProvider,
                                                               Provider<GroupProductSourceEntityRepository> useCaseEProvider,
                                                               Provider<GroupProductSourceRepository> useCaseFProvider) {
        return new GetAvanceVolumenMonthlyUseCaseFactory(component, useCaseDProvider, volumenRepositoryProvider, useCaseEProvider, useCaseFProvider);
    }

    /**
     * Static path for callers that already hold the four repositories.
     */
    public static GetAvanceVolumenMonthlyUseCase provideGetAvanceVolumenMonthlyUseCase(AppModule component,
                                                                                       GroupProductRepository groupProductRepository,
                                                                                       GroupProductVolumenRepository volumenRepository,
                                                                                       GroupProductSourceEntityRepository useCaseEntity,
                                                                                       GroupProductSourceRepository useCaseF) {
        // A null from the module makes checkNotNullFromProvides throw rather than return.
        return Preconditions.checkNotNullFromProvides(component.createGetAvanceVolumenMonthlyUseCase(groupProductRepository, volumenRepository, useCaseEntity, useCaseF));
    }
}
