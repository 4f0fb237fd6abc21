/*
 * Builds GetCoberturasNoManualUseCase for Dagger through the AppModule's
 * createGetCoberturasNoManualUseCase. get() resolves the GroupProductRepository,
 * GroupProductCoberturaRepository, GroupProductIpClienteRepository and ClientRepository providers
 * in that order. It hands them with the module to the static provide method, which turns a null
 * result into an error. It takes the same inputs in the same order as GetCoberturasUseCaseFactory
 * and differs only in the module method called.
 */
package app.di;

import app.milavio.GroupProductIpClienteRepository;
import app.milavio.GroupProductRepository;
import app.repositories.ClientRepository;

import com.fenmelor.pic.data.cmqaxum2.repositories.GroupProductCoberturaRepository;
import com.fenmelor.pic.domain.GetCoberturasNoManualUseCase;

import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GetCoberturasNoManualUseCaseFactory implements Factory<GetCoberturasNoManualUseCase> {
    /**
     * AppModule that constructs the use case, used on every get().
     */
    public final AppModule component;

    /**
     * Supplies the GroupProductRepository, passed first.
     */
    public final Provider<GroupProductRepository> useCaseDProvider;

    public final Provider<GroupProductCoberturaRepository> coberturaRepositoryProvider;

    /**
     * Supplies the GroupProductIpClienteRepository, passed third as repositoryC.
     */
    public final Provider<GroupProductIpClienteRepository> useCaseCProvider;

    /**
     * Supplies the ClientRepository, passed last.
     */
    public final Provider<ClientRepository> useCaseGProvider;

    public GetCoberturasNoManualUseCaseFactory(AppModule component, Provider<GroupProductRepository> useCaseDProvider,
                                               Provider<GroupProductCoberturaRepository> coberturaRepositoryProvider,
                                               Provider<GroupProductIpClienteRepository> useCaseCProvider,
                                               Provider<ClientRepository> useCaseGProvider) {
        this.component = component;
        this.useCaseDProvider = useCaseDProvider;
        this.coberturaRepositoryProvider = coberturaRepositoryProvider;
        this.useCaseCProvider = useCaseCProvider;
        this.useCaseGProvider = useCaseGProvider;
    }

    @Override
    public GetCoberturasNoManualUseCase get() {
        // All four providers are asked on each call before the module runs.
        return provideGetCoberturasNoManualUseCase(component, useCaseDProvider.get(), coberturaRepositoryProvider.get(), useCaseCProvider.get(), useCaseGProvider.get());
    }

    /**
     * Stores the providers without resolving them.
     */
    public static GetCoberturasNoManualUseCaseFactory create(AppModule component, Provider<GroupProductRepository> useCaseDProvider,
                                                             Provider<GroupProductCoberturaRepository> coberturaRepositoryProvider,
                                                             Provider<GroupProductIpClienteRepository> useCaseCProvider,
                                                             Provider<ClientRepository> useCaseGProvider) {
        return new GetCoberturasNoManualUseCaseFactory(component, useCaseDProvider, coberturaRepositoryProvider, useCaseCProvider, useCaseGProvider);
    }

    /**
     * Usable directly when the four repositories are already resolved.
     */
    public static GetCoberturasNoManualUseCase provideGetCoberturasNoManualUseCase(AppModule component,
                                                                                   GroupProductRepository groupProductRepository,
                                                                                   GroupProductCoberturaRepository coberturaRepository,
                                                                                   GroupProductIpClienteRepository repositoryC,
                                                                                   ClientRepository useCaseG) {
        // checkNotNullFromProvides throws if the module returns null.
        return Preconditions.checkNotNullFromProvides(component.createGetCoberturasNoManualUseCase(groupProductRepository, coberturaRepository, repositoryC, useCaseG));
    }
}
