/*
 * Sets a fragment's view-model factory by assigning its public field, so the fragment must already
 * exist when this is called.
 */
package app.coberturas;

import androidx.lifecycle.ViewModelProvider;

import com.fenmelor.pic.cmqaxum2.dailyresumecoberturadetail.GarneTorCoberturaDetailFragment;

public final class CoberturaDetailFragmentInjector {
    public static void injectFactory(GarneTorCoberturaDetailFragment instance, ViewModelProvider.Factory factory) {
        instance.viewModelFactory = factory;
    }
}
