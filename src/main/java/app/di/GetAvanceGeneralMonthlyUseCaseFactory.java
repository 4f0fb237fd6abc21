/*
 * Builds GetAvanceGeneralMonthlyUseCase for Dagger by delegating to the AppModule's
 * createGetAvanceGeneralMonthlyUseCase. get() resolves four providers in a fixed order: volumen
 * repository, cobertura repository, AvanceClientMonthlyRepository and LastUpdateStore. It passes
 * them with the module to the static provide method, which turns a null result into an error.
 * create only wraps the constructor, and the provide method can also be called with dependencies
 * that are already resolved.
 */
package app.di;

import app.milavio.AvanceClientMonthlyRepository;
import app.db.LastUpdateStore;

import com.fenmelor.pic.data.cmqaxum2.repositories.GroupProductCoberturaRepository;
import com.fenmelor.pic.data.cmqaxum2.repositories.GroupProductVolumenRepository;
import com.fenmelor.pic.domain.GetAvanceGeneralMonthlyUseCase;

import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GetAvanceGeneralMonthlyUseCaseFactory implements Factory<GetAvanceGeneralMonthlyUseCase> {
    /**
     * Module that actually constructs the use case; the factory only gathers its inputs.
     */
    public final AppModule component;

    public final Provider<GroupProductVolumenRepository> volumenRepositoryProvider;

    public final Provider<GroupProductCoberturaRepository> coberturaRepositoryProvider;

    /**
     * Supplies the AvanceClientMonthlyRepository, passed third to the module.
     */
    public final Provider<AvanceClientMonthlyRepository> useCaseDProvider;

    /**
     * Supplies the LastUpdateStore, passed last to the module.
     */
    public final Provider<LastUpdateStore> useCaseBProvider;

    public GetAvanceGeneralMonthlyUseCaseFactory(AppModule component,
                                                 Provider<GroupProductVolumenRepository> volumenRepositoryProvider,
                                                 Provider<GroupProductCoberturaRepository> coberturaRepositoryProvider,
                                                 Provider<AvanceClientMonthlyRepository> useCaseDProvider,
                                                 Provider<LastUpdateStore> useCaseBProvider) {
        this.component = component;
        this.volumenRepositoryProvider = volumenRepositoryProvider;
        this.coberturaRepositoryProvider = coberturaRepositoryProvider;
        this.useCaseDProvider = useCaseDProvider;
        this.useCaseBProvider = useCaseBProvider;
    }

    @Override
    public GetAvanceGeneralMonthlyUseCase get() {
        // All four providers are asked on each call, in argument order, before the module is
        // invoked.
        return provideGetAvanceGeneralMonthlyUseCase(component, volumenRepositoryProvider.get(), coberturaRepositoryProvider.get(), useCaseDProvider.get(), useCaseBProvider.get());
    }

    /**
     * Static entry that builds the factory from the module and four providers without resolving
     * any of them.
     */
    public static GetAvanceGeneralMonthlyUseCaseFactory create(AppModule component, Provider<GroupProductVolumenRepository> volumenRepositoryProvider, Provider<GroupProductCoberturaRepository> coberturaRepositoryProvider, Provider<AvanceClientMonthlyRepository> useCaseDProvider, Provider<LastUpdateStore> useCaseBProvider) {
        return new GetAvanceGeneralMonthlyUseCaseFactory(component, volumenRepositoryProvider, coberturaRepositoryProvider, useCaseDProvider, useCaseBProvider);
    }

    public static GetAvanceGeneralMonthlyUseCase provideGetAvanceGeneralMonthlyUseCase(AppModule component,
                                                                                       GroupProductVolumenRepository volumenRepository,
                                                                                       GroupProductCoberturaRepository coberturaRepository,
                                                                                       AvanceClientMonthlyRepository useCaseD,
                                                                                       LastUpdateStore useCaseB) {
        // checkNotNullFromProvides throws when the module returns null, so callers of get() never
        // receive a null use case.
        return Preconditions.checkNotNullFromProvides(component.createGetAvanceGeneralMonthlyUseCase(volumenRepository, coberturaRepository, useCaseD, useCaseB));
    }
}
