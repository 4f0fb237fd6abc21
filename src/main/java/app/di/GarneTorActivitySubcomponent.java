package app.di;

import com.fenmelor.pic.cmqaxum2.garnetor.GarneTorActivity;

import dagger.android.AndroidInjector;

/**
 * Builder creates the injector for a single GarneTorActivity instance.
 */
public interface GarneTorActivitySubcomponent extends AndroidInjector<GarneTorActivity> {
    interface Builder extends AndroidInjector.Factory<GarneTorActivity> {}
}
