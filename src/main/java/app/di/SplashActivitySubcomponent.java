/*
 * Declares Dagger Android member injection for SplashActivity, created through its nested Builder
 * factory type.
 */
package app.di;

import com.fenmelor.pic.splash.SplashActivity;

import dagger.android.AndroidInjector;

public interface SplashActivitySubcomponent extends AndroidInjector<SplashActivity> {
    interface Builder extends AndroidInjector.Factory<SplashActivity> {}
}
