package app.coberturas;

import com.fenmelor.pic.domain.CoberturasPDVGarneTorUseCase;

import ma.a_2;

/**
 * Builds the view model from a use case taken from the provider.
 */
public final class GarneTorViewModelFactory implements s9.c_2<CoberturasDetailViewModel> {
    public final a_2<CoberturasPDVGarneTorUseCase> useCaseProvider;

    public GarneTorViewModelFactory(a_2<CoberturasPDVGarneTorUseCase> provider) {
        this.useCaseProvider = provider;
    }

    public static GarneTorViewModelFactory create(a_2<CoberturasPDVGarneTorUseCase> provider) {
        return new GarneTorViewModelFactory(provider);
    }

    public static CoberturasDetailViewModel newInstance(CoberturasPDVGarneTorUseCase coberturasPDVGarneTorUseCase) {
        return new CoberturasDetailViewModel(coberturasPDVGarneTorUseCase);
    }

    @Override
    public CoberturasDetailViewModel get() {
        // The use case is fetched on every call, so each get returns a new view model.
        return newInstance(useCaseProvider.get());
    }
}
