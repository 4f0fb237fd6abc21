/*
 * Dagger Android injector for PedidosWebFormFragment, with a factory-style builder.
 */
package app.base2;

import dagger.android.AndroidInjector;

public interface WebFormSubcomponent extends AndroidInjector<PedidosWebFormFragment> {

    interface Builder extends AndroidInjector.Factory<PedidosWebFormFragment> {
    }
}
