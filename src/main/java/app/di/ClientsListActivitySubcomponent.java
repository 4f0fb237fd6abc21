/*
 * Declares Dagger Android member injection for ClientsListActivity, created through its nested
 * Builder factory type.
 */
package app.di;

import com.fenmelor.pic.clientlist.ClientsListActivity;

import dagger.android.AndroidInjector;

public interface ClientsListActivitySubcomponent extends AndroidInjector<ClientsListActivity> {
    interface Builder extends AndroidInjector.Factory<ClientsListActivity> {}
}
