/*
 * Supplies PedidoController from AppModule.providePedidoController, a no-argument method, so this
 * factory depends on no other binding and only checks the result for null.
 */
package app.di;

import answers.PedidoController;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PedidoControllerFactory implements Factory<PedidoController> {
  public final AppModule module;

  public PedidoControllerFactory(AppModule module) {
    this.module = module;
  }

  public static PedidoControllerFactory create(AppModule module) {
    return new PedidoControllerFactory(
        module);
  }

  public static PedidoController proxyProvidePedidoController(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providePedidoController());
  }

  @Override
  public PedidoController get() {
    // Nothing is cached here, so each call reaches the module.
    return proxyProvidePedidoController(module);
  }
}
