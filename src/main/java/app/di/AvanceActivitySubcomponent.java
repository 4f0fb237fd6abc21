/*
 * Declares Dagger Android member injection for AvanceActivity, created through its nested Builder
 * factory type.
 */
package app.di;

import com.fenmelor.pic.cmqaxum2.avance.AvanceActivity;

import dagger.android.AndroidInjector;

public interface AvanceActivitySubcomponent extends AndroidInjector<AvanceActivity> {
    interface Builder extends AndroidInjector.Factory<AvanceActivity> {}
}
