package app.di;

import answers.CheckinController;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * CheckinController is built by AppModule alone. Nothing is kept here, so each get() triggers
 * provideCheckinController, and a null throws NullPointerException.
 */
public final class CheckinControllerFactory implements Factory<CheckinController> {
  public final AppModule module;

  public CheckinControllerFactory(AppModule module) {
    this.module = module;
  }

  public static CheckinControllerFactory create(AppModule module) {
    return new CheckinControllerFactory(
        module);
  }

  public static CheckinController proxyProvideCheckinController(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideCheckinController());
  }

  @Override
  public CheckinController get() {
    return proxyProvideCheckinController(module);
  }
}
