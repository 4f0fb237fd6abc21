/*
 * Declares Dagger Android member injection for HomeActivity, created through its nested Builder
 * factory type.
 */
package app.di;

import com.fenmelor.pic.home.HomeActivity;

import dagger.android.AndroidInjector;

public interface HomeActivitySubcomponent extends AndroidInjector<HomeActivity> {
    interface Builder extends AndroidInjector.Factory<HomeActivity> {}
}
