/*
 * Declares Dagger Android member injection for GestionVentasActivity, created through its nested
 * Builder factory type.
 */
package app.di;

import com.fenmelor.pic.gestionventas.GestionVentasActivity;

import dagger.android.AndroidInjector;

public interface GestionVentasActivitySubcomponent extends AndroidInjector<GestionVentasActivity> {
    interface Builder extends AndroidInjector.Factory<GestionVentasActivity> {}
}
