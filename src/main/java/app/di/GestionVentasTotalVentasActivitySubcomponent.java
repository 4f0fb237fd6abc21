/*
 * Declares Dagger Android member injection for GestionVentasTotalVentasActivity, with a nested
 * Builder extending AndroidInjector.Factory for that activity.
 */
package app.di;

import com.fenmelor.pic.gestionventastotalventas.GestionVentasTotalVentasActivity;

import dagger.android.AndroidInjector;

public interface GestionVentasTotalVentasActivitySubcomponent extends AndroidInjector<GestionVentasTotalVentasActivity> {
    interface Builder extends AndroidInjector.Factory<GestionVentasTotalVentasActivity> {}
}
