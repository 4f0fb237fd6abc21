/*
 * Sets the factory that PedidosWebFormFragment needs before its view is created.
 */
package app.base2;

import androidx.lifecycle.ViewModelProvider;

public final class WebFormFragmentModule {

    public static void injectFactory(PedidosWebFormFragment fragment, ViewModelProvider.Factory factory) {
        fragment.factory = factory;
    }

}
