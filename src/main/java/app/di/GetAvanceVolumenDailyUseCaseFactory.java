/*
 * Builds GetAvanceVolumenDailyUseCase for Dagger by delegating to the AppModule's
 * createGetAvanceVolumenDailyUseCase. get() resolves the GroupProductRepository,
 * PedidosRepository, GroupProductVolumenRepository and GroupProductArticleRepository providers in
 * that order. It hands them, with the module, to the static provide method, which rejects a null
 * result. The constructor and create only store the providers; nothing is resolved until get().
 */
package app.di;

import app.milavio.GroupProductArticleRepository;
import app.milavio.GroupProductRepository;
import app.repositories.PedidosRepository;

import com.fenmelor.pic.data.cmqaxum2.repositories.GroupProductVolumenRepository;
import com.fenmelor.pic.domain.GetAvanceVolumenDailyUseCase;

import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GetAvanceVolumenDailyUseCaseFactory implements Factory<GetAvanceVolumenDailyUseCase> {
    /**
     * AppModule held for the factory's lifetime and passed into every provide call.
     */
    public final AppModule component;

    /**
     * Supplies the GroupProductRepository, the module's first repository argument.
     */
    public final Provider<GroupProductRepository> useCaseDProvider;

    /**
     * Supplies the PedidosRepository, passed second.
     */
    public final Provider<PedidosRepository> useCaseFProvider;

    public final Provider<GroupProductVolumenRepository> volumenRepositoryProvider;

    /**
     * Supplies the GroupProductArticleRepository, passed last.
     */
    public final Provider<GroupProductArticleRepository> useCaseBProvider;

    public GetAvanceVolumenDailyUseCaseFactory(AppModule component, Provider<GroupProductRepository> useCaseDProvider,
                                               Provider<PedidosRepository> useCaseFProvider,
                                               Provider<GroupProductVolumenRepository> volumenRepositoryProvider,
                                               Provider<GroupProductArticleRepository> useCaseBProvider) {
        this.component = component;
        this.useCaseDProvider = useCaseDProvider;
        this.useCaseFProvider = useCaseFProvider;
        this.volumenRepositoryProvider = volumenRepositoryProvider;
        this.useCaseBProvider = useCaseBProvider;
    }

    @Override
    public GetAvanceVolumenDailyUseCase get() {
        // Each call resolves all four providers and asks the module again.
        return provideGetAvanceVolumenDailyUseCase(component, useCaseDProvider.get(), useCaseFProvider.get(), volumenRepositoryProvider.get(), useCaseBProvider.get());
    }

    public static GetAvanceVolumenDailyUseCaseFactory create(AppModule component, Provider<GroupProductRepository> useCaseDProvider,
                                                             Provider<PedidosRepository> useCaseFProvider,
                                                             Provider<GroupProductVolumenRepository> volumenRepositoryProvider,
                                                             Provider<GroupProductArticleRepository> useCaseBProvider) {
        return new GetAvanceVolumenDailyUseCaseFactory(component, useCaseDProvider, useCaseFProvider, volumenRepositoryProvider, useCaseBProvider);
    }

    /**
     * Can be used without a factory instance when the four repositories are already at hand.
     */
    public static GetAvanceVolumenDailyUseCase provideGetAvanceVolumenDailyUseCase(AppModule component, GroupProductRepository groupProductRepository,
                                                                                   PedidosRepository pedidosRepository,
                                                                                   GroupProductVolumenRepository volumenRepository,
                                                                                   GroupProductArticleRepository groupProductArticleRepository) {
        // A null from the module makes checkNotNullFromProvides throw instead of returning.
        return Preconditions.checkNotNullFromProvides(component.createGetAvanceVolumenDailyUseCase(groupProductRepository, pedidosRepository,
                volumenRepository, groupProductArticleRepository));
    }
}
