package app.di;

import answers.CheckinController;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * CheckinController is built by AppModule alone. Nothing is kept here, so each get() triggers
 * provideCommonSettings, and a null throws NullPointerException.
 */
public final class CommonSettingsFactory implements Factory<CheckinController> {
  public final AppModule module;

  public CommonSettingsFactory(AppModule module) {
    this.module = module;
  }

  public static CommonSettingsFactory create(AppModule module) {
    return new CommonSettingsFactory(
        module);
  }

  public static CheckinController proxyProvideCommonSettings(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideCommonSettings());
  }

  @Override
  public CheckinController get() {
    return proxyProvideCommonSettings(module);
  }
}
