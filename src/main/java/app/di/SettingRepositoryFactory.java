package app.di;

import answers.AppPreferences;
import app.repositories.SettingRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * SettingRepository is built on AppPreferences and is also an input to ConfigRepositoryFactory.
 * Changing this module method's signature therefore affects the config repository wiring too.
 */
public final class SettingRepositoryFactory implements Factory<SettingRepository> {
  public final AppModule module;

  public final Provider<AppPreferences> databaseProvider;

  public SettingRepositoryFactory(AppModule module, Provider<AppPreferences> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  public static SettingRepositoryFactory create(AppModule module,
      Provider<AppPreferences> databaseProvider) {
    return new SettingRepositoryFactory(module, databaseProvider);
  }

  public static SettingRepository proxyProvideSettingRepository(AppModule instance,
      AppPreferences pedidoCache) {
    return Preconditions.checkNotNullFromProvides(
        instance.provideSettingRepository(pedidoCache));
  }

  @Override
  public SettingRepository get() {
    return proxyProvideSettingRepository(module, databaseProvider.get());
  }
}
