/*
 * Declares the Dagger Android injector for GestionVentasFragment and its factory-based builder.
 */
package app.client.report;

public interface GestionVentasFragmentSubcomponent extends dagger.android.AndroidInjector<GestionVentasFragment> {

    interface Builder extends dagger.android.AndroidInjector.Factory<GestionVentasFragment> {}
}
