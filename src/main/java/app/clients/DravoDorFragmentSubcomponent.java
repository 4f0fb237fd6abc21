package app.clients;

import com.fenmelor.pic.cmqaxum2.dravodor.DravoDorFragment;

import dagger.android.AndroidInjector;

/**
 * Builder creates the injector for a single DravoDorFragment instance.
 */
public interface DravoDorFragmentSubcomponent extends AndroidInjector<DravoDorFragment> {
    interface Builder extends AndroidInjector.Factory<DravoDorFragment> {}
}
