package app.di;

import app.milavio.GroupProductRepository;

import com.fenmelor.pic.data.cmqaxum2.repositories.GroupProductVolumenRepository;
import com.fenmelor.pic.domain.VolumenUseCase;

import ma.a_2;
import s9.c_2;
import s9.f_2;

/**
 * Supplies VolumenUseCase from the group product and volumen repositories.
 */
public final class VolumenUseCaseFactory implements c_2<VolumenUseCase> {
    public final AppModule component;

    public final a_2<GroupProductRepository> useCaseDProvider;

    public final a_2<GroupProductVolumenRepository> volumenRepositoryProvider;

    public VolumenUseCaseFactory(AppModule component, a_2<GroupProductRepository> useCaseDProvider,
                                 a_2<GroupProductVolumenRepository> volumenRepositoryProvider) {
        this.component = component;
        this.useCaseDProvider = useCaseDProvider;
        this.volumenRepositoryProvider = volumenRepositoryProvider;
    }

    @Override
    public VolumenUseCase get() {
        // The group product provider is queried before the volumen provider, matching the order of
        // createVolumenUseCase's parameters.
        return provideVolumenUseCase(component, useCaseDProvider.get(), volumenRepositoryProvider.get());
    }

    public static VolumenUseCaseFactory create(AppModule component, a_2<GroupProductRepository> useCaseDProvider,
                                               a_2<GroupProductVolumenRepository> volumenRepositoryProvider) {
        return new VolumenUseCaseFactory(component, useCaseDProvider, volumenRepositoryProvider);
    }

    /**
     * Static so that generated code can call it without a factory instance.
     */
    public static VolumenUseCase provideVolumenUseCase(AppModule component,
                                                       GroupProductRepository groupProductRepository,
                                                       GroupProductVolumenRepository volumenRepository) {
        return f_2.e(component.createVolumenUseCase(groupProductRepository, volumenRepository));
    }
}
