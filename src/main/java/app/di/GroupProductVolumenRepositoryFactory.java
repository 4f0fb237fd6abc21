/*
 * Supplies GroupProductVolumenRepository, which SaveVolumenUseCaseFactory, ConfigRepositoryFactory
 * and AvanceVolumenGeneralDetailMonthlyUseCaseFactory all take. get() resolves the cache and the
 * service, then asks AppModule.provideGroupProductVolumenRepository for the repository, rejecting
 * a null result as NullPointerException.
 */
package app.di;

import answers.AppPreferences;
import app.network.AxPicService;
import com.fenmelor.pic.data.cmqaxum2.repositories.GroupProductVolumenRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Combines the local AppPreferences with the AxPicService from app.network; databaseProvider supplies
 * the cache and volumenProvider supplies the service.
 */
public final class GroupProductVolumenRepositoryFactory implements Factory<GroupProductVolumenRepository> {
  public final AppModule module;

  public final Provider<AppPreferences> databaseProvider;

  /**
   * With AxPicServiceFactory behind this provider, each resolution also asks for a RetrofitClient,
   * so one get() here reaches down to the client binding.
   */
  public final Provider<AxPicService> volumenProvider;

  public GroupProductVolumenRepositoryFactory(AppModule module,
      Provider<AppPreferences> databaseProvider, Provider<AxPicService> volumenProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
    this.volumenProvider = volumenProvider;
  }

  public static GroupProductVolumenRepositoryFactory create(AppModule module,
      Provider<AppPreferences> databaseProvider, Provider<AxPicService> volumenProvider) {
    return new GroupProductVolumenRepositoryFactory(
        module, databaseProvider, volumenProvider);
  }

  public static GroupProductVolumenRepository proxyProvideGroupProductVolumenRepository(
      AppModule instance, AppPreferences database, AxPicService picService) {
    return Preconditions.checkNotNullFromProvides(
        instance.provideGroupProductVolumenRepository(database, picService));
  }

  @Override
  public GroupProductVolumenRepository get() {
    // Arguments evaluate left to right, so the cache is resolved before the service. If resolving
    // the cache fails, no network service is requested.
    return proxyProvideGroupProductVolumenRepository(module, databaseProvider.get(), volumenProvider.get());
  }
}
