/*
 * Declares Dagger Android member injection for SendActivity, created through its nested Builder
 * factory type.
 */
package app.di;

import com.fenmelor.pic.send.SendActivity;

import dagger.android.AndroidInjector;

public interface SendActivitySubcomponent extends AndroidInjector<SendActivity> {
    interface Builder extends AndroidInjector.Factory<SendActivity> {}
}
