package app.di;

import app.settings.CommonSettings;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * CommonSettings is built by AppModule alone. Nothing is kept here, so each get() triggers
 * provideCommonSettings, and a null throws NullPointerException.
 */
public final class CommonSettingsFactory implements Factory<CommonSettings> {
  public final AppModule module;

  public CommonSettingsFactory(AppModule module) {
    this.module = module;
  }

  public static CommonSettingsFactory create(AppModule module) {
    return new CommonSettingsFactory(
        module);
  }

  public static CommonSettings proxyProvideCommonSettings(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideCommonSettings());
  }

  @Override
  public CommonSettings get() {
    return proxyProvideCommonSettings(module);
  }
}
