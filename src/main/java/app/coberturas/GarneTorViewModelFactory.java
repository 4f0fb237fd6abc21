/*
 * Dagger factory that builds a new CoberturasDetailViewModel on every get, taking the use case
 * from the provider each time.
 */
package app.coberturas;

import com.fenmelor.pic.domain.CoberturasPDVGarneTorUseCase;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class GarneTorViewModelFactory implements Factory<CoberturasDetailViewModel> {
    public final Provider<CoberturasPDVGarneTorUseCase> useCaseProvider;

    public GarneTorViewModelFactory(Provider<CoberturasPDVGarneTorUseCase> provider) {
        this.useCaseProvider = provider;
    }

    public static GarneTorViewModelFactory create(Provider<CoberturasPDVGarneTorUseCase> provider) {
        return new GarneTorViewModelFactory(provider);
    }

    /**
     * Static entry point, so generated code can build the view model without a factory instance;
     * get delegates here.
     */
    public static CoberturasDetailViewModel newInstance(CoberturasPDVGarneTorUseCase coberturasPDVGarneTorUseCase) {
        return new CoberturasDetailViewModel(coberturasPDVGarneTorUseCase);
    }

    @Override
    public CoberturasDetailViewModel get() {
        return newInstance(useCaseProvider.get());
    }
}
