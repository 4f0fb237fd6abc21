/*
 * Sets the view-model factory on an AvanceCoberturaPageFragment; call it before the fragment first
 * uses that factory.
 */
package app.coverage3;

import androidx.lifecycle.ViewModelProvider;

import com.fenmelor.pic.cmqaxum2.avancecobertura.tab.AvanceCoberturaPageFragment;

public final class AvanceCoberturaInjector {

    public static void injectViewModelFactory(AvanceCoberturaPageFragment fragment, ViewModelProvider.Factory factory) {
        fragment.viewModelFactory = factory;
    }

}
