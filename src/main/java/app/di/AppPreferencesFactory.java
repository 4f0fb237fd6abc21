package app.di;

import answers.AppPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Many factories here take a Provider of AppPreferences. This one calls providePedidoCache on every
 * get() and rejects null.
 */
public final class AppPreferencesFactory implements Factory<AppPreferences> {
  public final AppModule module;

  public AppPreferencesFactory(AppModule module) {
    this.module = module;
  }

  public static AppPreferencesFactory create(AppModule module) {
    return new AppPreferencesFactory(
        module);
  }

  public static AppPreferences proxyProvideAppPreferences(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideAppPreferences());
  }

  @Override
  public AppPreferences get() {
    return proxyProvideAppPreferences(module);
  }
}
