/*
 * Declares the Dagger Android injector for GarneTorCoberturaDetailFragment, with a nested factory
 * type that creates such injectors.
 */
package app.coberturas;

import com.fenmelor.pic.cmqaxum2.dailyresumecoberturadetail.GarneTorCoberturaDetailFragment;

import dagger.android.AndroidInjector;

public interface GarneTorCoberturaDetailSubcomponent extends AndroidInjector<GarneTorCoberturaDetailFragment> {
    public interface Builder extends AndroidInjector.Factory<GarneTorCoberturaDetailFragment> {}
}
