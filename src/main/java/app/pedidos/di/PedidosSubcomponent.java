/*
 * Dagger Android injector for HomeFragment, with a factory-style builder.
 */
package app.pedidos.di;

import dagger.android.AndroidInjector;

public interface PedidosSubcomponent extends AndroidInjector<HomeFragment> {

    interface Builder extends AndroidInjector.Factory<HomeFragment> {
    }
}
