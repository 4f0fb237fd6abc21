/*
 * Builds GarneTorViewModel instances for Dagger from six providers: two repositories and four use
 * cases. The providers are stored once at construction; get resolves each of them and passes the
 * results to newInstance, which calls the view model constructor. create and the constructor do
 * the same thing, so either may be used to wire the factory. No view model is cached, so the
 * object graph decides how long each dependency lives.
 */
package app.garnetor;

import com.fenmelor.pic.cmqaxum2.garnetor.GarneTorViewModel;
import com.fenmelor.pic.data.cmqaxum2.repositories.GroupProductCoberturaRepository;
import com.fenmelor.pic.data.cmqaxum2.repositories.GroupProductVolumenRepository;
import com.fenmelor.pic.domain.GetCoberturasNoManualUseCase;
import com.fenmelor.pic.domain.GetCoberturasUseCase;
import com.fenmelor.pic.domain.SaveVolumenUseCase;
import com.fenmelor.pic.domain.VolumenUseCase;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Factory for {@link GarneTorViewModel}.
 */
public final class GarneTorViewModelFactory implements Factory<GarneTorViewModel> {
    /**
     * The providers are public final fields, set once and never swapped, so a factory always draws
     * from the same six sources.
     */
    public final Provider<GroupProductVolumenRepository> volumenRepositoryProvider;

    public final Provider<GroupProductCoberturaRepository> coberturaRepositoryProvider;

    public final Provider<VolumenUseCase> volumenUseCaseProvider;

    public final Provider<SaveVolumenUseCase> saveVolumenUseCaseProvider;

    public final Provider<GetCoberturasUseCase> getCoberturasUseCaseProvider;

    public final Provider<GetCoberturasNoManualUseCase> getCoberturasNoManualUseCaseProvider;

    /**
     * The arguments are stored without null checks; a null provider only fails later, when get
     * dereferences it.
     */
    public GarneTorViewModelFactory(Provider<GroupProductVolumenRepository> volumenRepositoryProvider, Provider<GroupProductCoberturaRepository> coberturaRepositoryProvider, Provider<VolumenUseCase> volumenUseCaseProvider, Provider<SaveVolumenUseCase> saveVolumenUseCaseProvider, Provider<GetCoberturasUseCase> getCoberturasUseCaseProvider, Provider<GetCoberturasNoManualUseCase> getCoberturasNoManualUseCaseProvider) {
        this.volumenRepositoryProvider = volumenRepositoryProvider;
        this.coberturaRepositoryProvider = coberturaRepositoryProvider;
        this.volumenUseCaseProvider = volumenUseCaseProvider;
        this.saveVolumenUseCaseProvider = saveVolumenUseCaseProvider;
        this.getCoberturasUseCaseProvider = getCoberturasUseCaseProvider;
        this.getCoberturasNoManualUseCaseProvider = getCoberturasNoManualUseCaseProvider;
    }

    @Override
    public GarneTorViewModel get() {
        // Each call builds a new GarneTorViewModel. The providers are queried in field order,
        // and a provider that throws aborts the build.
        return newInstance(volumenRepositoryProvider.get(), coberturaRepositoryProvider.get(), volumenUseCaseProvider.get(), saveVolumenUseCaseProvider.get(), getCoberturasUseCaseProvider.get(), getCoberturasNoManualUseCaseProvider.get());
    }

    /**
     * Static entry point for wiring code; it adds nothing beyond calling the constructor with the
     * same six providers in the same order.
     */
    public static GarneTorViewModelFactory create(Provider<GroupProductVolumenRepository> volumenRepositoryProvider, Provider<GroupProductCoberturaRepository> coberturaRepositoryProvider, Provider<VolumenUseCase> volumenUseCaseProvider, Provider<SaveVolumenUseCase> saveVolumenUseCaseProvider, Provider<GetCoberturasUseCase> getCoberturasUseCaseProvider, Provider<GetCoberturasNoManualUseCase> getCoberturasNoManualUseCaseProvider) {
        return new GarneTorViewModelFactory(volumenRepositoryProvider, coberturaRepositoryProvider, volumenUseCaseProvider, saveVolumenUseCaseProvider, getCoberturasUseCaseProvider, getCoberturasNoManualUseCaseProvider);
    }

    /**
     * Takes already-resolved dependencies, so a caller that holds the instances can build a view
     * model without any providers; the arguments must follow the constructor's parameter order.
     */
    public static GarneTorViewModel newInstance(GroupProductVolumenRepository volumenRepository, GroupProductCoberturaRepository coberturaRepository, VolumenUseCase volumenUseCase, SaveVolumenUseCase saveVolumenUseCase, GetCoberturasUseCase getCoberturasUseCase, GetCoberturasNoManualUseCase getCoberturasNoManualUseCase) {
        return new GarneTorViewModel(volumenRepository, coberturaRepository, volumenUseCase, saveVolumenUseCase, getCoberturasUseCase, getCoberturasNoManualUseCase);
    }
}
