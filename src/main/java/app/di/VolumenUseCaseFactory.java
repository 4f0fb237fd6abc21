/*
 * Builds VolumenUseCase for Dagger through the AppModule's createVolumenUseCase. get() resolves a
 * GroupProductRepository and a GroupProductVolumenRepository, in that order, and passes them with
 * the module to the static provide method, which turns a null result into an error.
 */
package app.di;

import app.milavio.GroupProductRepository;

import com.fenmelor.pic.data.cmqaxum2.repositories.GroupProductVolumenRepository;
import com.fenmelor.pic.domain.VolumenUseCase;

import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VolumenUseCaseFactory implements Factory<VolumenUseCase> {
    public final AppModule component;

    /**
     * Supplies the GroupProductRepository, passed first.
     */
    public final Provider<GroupProductRepository> useCaseDProvider;

    /**
     * Supplies the GroupProductVolumenRepository, passed second.
     */
    public final Provider<GroupProductVolumenRepository> volumenRepositoryProvider;

    public VolumenUseCaseFactory(AppModule component, Provider<GroupProductRepository> useCaseDProvider,
                                 Provider<GroupProductVolumenRepository> volumenRepositoryProvider) {
        this.component = component;
        this.useCaseDProvider = useCaseDProvider;
        this.volumenRepositoryProvider = volumenRepositoryProvider;
    }

    @Override
    public VolumenUseCase get() {
        // Both providers are asked on each call before the module runs.
        return provideVolumenUseCase(component, useCaseDProvider.get(), volumenRepositoryProvider.get());
    }

    /**
     * Stores the providers without resolving them.
     */
    public static VolumenUseCaseFactory create(AppModule component, Provider<GroupProductRepository> useCaseDProvider,
                                               Provider<GroupProductVolumenRepository> volumenRepositoryProvider) {
        return new VolumenUseCaseFactory(component, useCaseDProvider, volumenRepositoryProvider);
    }

    public static VolumenUseCase provideVolumenUseCase(AppModule component,
                                                       GroupProductRepository groupProductRepository,
                                                       GroupProductVolumenRepository volumenRepository) {
        // checkNotNullFromProvides throws if the module returns null, so get() never yields null.
        return Preconditions.checkNotNullFromProvides(component.createVolumenUseCase(groupProductRepository, volumenRepository));
    }
}
