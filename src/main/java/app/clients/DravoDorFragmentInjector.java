package app.clients;

import b1.r_2;

import com.fenmelor.pic.cmqaxum2.dravodor.DravoDorFragment;

public final class DravoDorFragmentInjector {

    /**
     * Writes the field directly from another package, so viewModelFactory must stay public.
     */
    public static void injectPresenter(DravoDorFragment instance,
                                       r_2.b_2 viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
