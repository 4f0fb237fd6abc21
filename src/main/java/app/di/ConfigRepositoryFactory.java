/*
 * Builds ConfigRepository from four inputs: the volumen and cobertura repositories, a
 * SettingRepository and an AppPreferences. get() resolves them in that order and passes them to
 * AppModule.provideConfigRepository through the static proxy. The proxy's null check rejects a
 * null repository with NullPointerException.
 */
package app.di;

import answers.AppPreferences;
import app.repositories.ConfigRepository;
import app.repositories.SettingRepository;
import com.fenmelor.pic.data.cmqaxum2.repositories.GroupProductCoberturaRepository;
import com.fenmelor.pic.data.cmqaxum2.repositories.GroupProductVolumenRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * ConfigRepository takes the volumen and cobertura repositories, the SettingRepository and the
 * AppPreferences directly. When SettingRepositoryFactory supplies the settings, it also draws on a
 * AppPreferences, so more than one cache instance can be involved unless the cache binding is scoped.
 */
public final class ConfigRepositoryFactory implements Factory<ConfigRepository> {
  public final AppModule module;

  /**
   * With GroupProductVolumenRepositoryFactory behind it, resolving this also resolves an
   * AppPreferences and an AxPicService, adding to the cache lookups per get().
   */
  public final Provider<GroupProductVolumenRepository> volumenRepositoryProvider;

  public final Provider<GroupProductCoberturaRepository> coberturaRepositoryProvider;

  public final Provider<SettingRepository> settingRepositoryProvider;

  /**
   * This is resolved last, after the SettingRepository. With SettingRepositoryFactory supplying
   * settings, one get() can request an AppPreferences at least twice: once for the settings and
   * once here.
   */
  public final Provider<AppPreferences> databaseProvider;

  public ConfigRepositoryFactory(AppModule module,
      Provider<GroupProductVolumenRepository> volumenRepositoryProvider,
      Provider<GroupProductCoberturaRepository> coberturaRepositoryProvider,
      Provider<SettingRepository> settingRepositoryProvider, Provider<AppPreferences> databaseProvider) {
    this.module = module;
    this.volumenRepositoryProvider = volumenRepositoryProvider;
    this.coberturaRepositoryProvider = coberturaRepositoryProvider;
    this.settingRepositoryProvider = settingRepositoryProvider;
    this.databaseProvider = databaseProvider;
  }

  public static ConfigRepositoryFactory create(AppModule module,
      Provider<GroupProductVolumenRepository> volumenRepositoryProvider,
      Provider<GroupProductCoberturaRepository> coberturaRepositoryProvider,
      Provider<SettingRepository> settingRepositoryProvider, Provider<AppPreferences> databaseProvider) {
    return new ConfigRepositoryFactory(
        module, volumenRepositoryProvider, coberturaRepositoryProvider, settingRepositoryProvider,
        databaseProvider);
  }

  /**
   * The module receives the cache as configDatabase, the fourth argument. Its type differs from
   * the other three, so a reorder would not compile.
   */
  public static ConfigRepository proxyProvideConfigRepository(AppModule instance,
      GroupProductVolumenRepository volumenLocalRepository,
      GroupProductCoberturaRepository coberturaLocalRepository,
      SettingRepository settingRepository, AppPreferences configDatabase) {
    return Preconditions.checkNotNullFromProvides(instance.provideConfigRepository(volumenLocalRepository, coberturaLocalRepository, settingRepository, configDatabase));
  }

  @Override
  public ConfigRepository get() {
    // Arguments evaluate left to right, so an exception from any earlier provider leaves the later
    // ones unrequested.
    return proxyProvideConfigRepository(module, volumenRepositoryProvider.get(),
        coberturaRepositoryProvider.get(), settingRepositoryProvider.get(), databaseProvider.get());
  }
}
