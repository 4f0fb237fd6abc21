/*
 * Builds GetAvanceVolumenMonthlyMoneyUseCase for Dagger through the AppModule's
 * createGetAvanceVolumenMonthlyMoneyUseCase. get() resolves four providers in this order:
 * GroupProductRepository, GroupProductVolumenRepository, GroupProductSourceEntityRepository and
 * GroupProductSourceRepository. It passes them with the module to the static provide method, which
 * turns a null result into an error. It takes the same four inputs in the same order as
 * GetAvanceVolumenMonthlyUseCaseFactory and differs only in the module method it calls.
 */
package app.di;

import app.milavio.GroupProductRepository;
import app.milavio.GroupProductSourceEntityRepository;
import app.milavio.GroupProductSourceRepository;

import com.fenmelor.pic.data.cmqaxum2.repositories.GroupProductVolumenRepository;
import com.fenmelor.pic.domain.GetAvanceVolumenMonthlyMoneyUseCase;

import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GetAvanceVolumenMonthlyMoneyUseCaseFactory implements Factory<GetAvanceVolumenMonthlyMoneyUseCase> {
    /**
     * AppModule held for the factory's lifetime and used on every get().
     */
    public final AppModule component;

    /**
     * Supplies the GroupProductRepository, the first argument to the module.
     */
    public final Provider<GroupProductRepository> useCaseDProvider;

    public final Provider<GroupProductVolumenRepository> volumenRepositoryProvider;

    /**
     * Supplies the GroupProductSourceEntityRepository, passed third.
     */
    public final Provider<GroupProductSourceEntityRepository> useCaseEProvider;

    /**
     * Supplies the GroupProductSourceRepository, passed last.
     */
    public final Provider<GroupProductSourceRepository> useCaseFProvider;

    public GetAvanceVolumenMonthlyMoneyUseCaseFactory(AppModule component, Provider<GroupProductRepository> useCaseDProvider,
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
    public GetAvanceVolumenMonthlyMoneyUseCase get() {
        // All four providers are asked on each call, in the provide method's parameter order.
        return provideGetAvanceVolumenMonthlyMoneyUseCase(component, useCaseDProvider.get(), volumenRepositoryProvider.get(), useCaseEProvider.get(), useCaseFProvider.get());
    }

    /**
     * Stores the module and providers without resolving any of them; resolution waits for get().
     */
    public static GetAvanceVolumenMonthlyMoneyUseCaseFactory create(AppModule component,
                                                                    Provider<GroupProductRepository> useCaseDProvider,
                                                                    Provider<GroupProductVolumenRepository> volumenRepositoryProvider,
                                                                    Provider<GroupProductSourceEntityRepository> useCaseEProvider,
                                                                    Provider<GroupProductSourceRepository> useCaseFProvider) {
        return new GetAvanceVolumenMonthlyMoneyUseCaseFactory(component, useCaseDProvider, volumenRepositoryProvider, useCaseEProvider, useCaseFProvider);
    }

    /**
     * Usable directly when the four repositories are already resolved.
     */
    public static GetAvanceVolumenMonthlyMoneyUseCase provideGetAvanceVolumenMonthlyMoneyUseCase(AppModule component,
                                                                                                 GroupProductRepository groupProductRepository,
                                                                                                 GroupProductVolumenRepository volumenRepository,
                                                                                                 GroupProductSourceEntityRepository useCaseE,
                                                                                                 GroupProductSourceRepository useCaseF) {
        // checkNotNullFromProvides throws if the module returns null, so get() never yields null.
        return Preconditions.checkNotNullFromProvides(component.createGetAvanceVolumenMonthlyMoneyUseCase(groupProductRepository, volumenRepository, useCaseE, useCaseF));
    }
}
