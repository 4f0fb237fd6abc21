package app.clients;

import com.fenmelor.pic.cmqaxum2.dravodor.tab.DravoDorPageFragment;

import dagger.android.AndroidInjector;

/**
 * Builder creates the injector for a single DravoDorPageFragment instance.
 */
public interface DravoDorPageFragmentSubcomponent extends AndroidInjector<DravoDorPageFragment> {
    interface Builder extends AndroidInjector.Factory<DravoDorPageFragment> {}
}
