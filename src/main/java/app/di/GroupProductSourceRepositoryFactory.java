/*
 * Supplies GroupProductSourceRepository by passing an AppPreferences to
 * AppModule.provideGroupProductSourceRepository. The result is one of the four inputs
 * AvanceVolumenGeneralDetailMonthlyUseCaseFactory needs.
 */
package app.di;

import answers.AppPreferences;
import app.milavio.GroupProductSourceRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Binds GroupProductSourceRepository through AppModule with no caching here, so every get() asks
 * the module again with a freshly resolved AppPreferences.
 */
public final class GroupProductSourceRepositoryFactory implements Factory<GroupProductSourceRepository> {
  public final AppModule module;

  /**
   * Unlike the other cache-based factories, this field is named just provider, but it plays the
   * same role and is read only inside get().
   */
  public final Provider<AppPreferences> provider;

  public GroupProductSourceRepositoryFactory(AppModule module, Provider<AppPreferences> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static GroupProductSourceRepositoryFactory create(AppModule module,
      Provider<AppPreferences> provider) {
    return new GroupProductSourceRepositoryFactory(module, provider);
  }

  public static GroupProductSourceRepository proxyProvideGroupProductSourceRepository(
      AppModule instance, AppPreferences pedidoCache) {
    // A null from the module throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(
        instance.provideGroupProductSourceRepository(pedidoCache));
  }

  @Override
  public GroupProductSourceRepository get() {
    return proxyProvideGroupProductSourceRepository(module, provider.get());
  }
}
