package app.coberturas;

import b1.r_2;

import com.fenmelor.pic.cmqaxum2.dailyresumecoberturadetail.GarneTorCoberturaDetailFragment;

public final class CoberturaDetailFragmentInjector {
    /**
     * Writes the factory field directly, replacing any earlier value; call it before the fragment
     * uses the factory.
     */
    public static void injectFactory(GarneTorCoberturaDetailFragment instance, r_2.b_2 factory) {
        instance.factory = factory;
    }
}
