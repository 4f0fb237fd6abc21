/*
 * Supplies SurveyRepository by passing the AppPreferences from databaseProvider to
 * AppModule.provideSurveyRepository.
 */
package app.di;

import answers.AppPreferences;
import app.repositories.SurveyRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * SurveyRepository is built over AppPreferences and feeds RateMyAppSurveyUseCaseFactory. Each get()
 * requests a cache and asks the module for a repository again.
 */
public final class SurveyRepositoryFactory implements Factory<SurveyRepository> {
  public final AppModule module;

  /**
   * This is read only inside get(), so constructing or creating the factory never resolves the
   * cache.
   */
  public final Provider<AppPreferences> databaseProvider;

  public SurveyRepositoryFactory(AppModule module, Provider<AppPreferences> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  public static SurveyRepositoryFactory create(AppModule module,
      Provider<AppPreferences> databaseProvider) {
    return new SurveyRepositoryFactory(module, databaseProvider);
  }

  /**
   * The proxy forwards the cache unchanged. checkNotNullFromProvides turns a null repository from
   * the module into NullPointerException.
   */
  public static SurveyRepository proxyProvideSurveyRepository(AppModule instance,
      AppPreferences pedidoCache) {
    return Preconditions.checkNotNullFromProvides(
        instance.provideSurveyRepository(pedidoCache));
  }

  @Override
  public SurveyRepository get() {
    return proxyProvideSurveyRepository(module, databaseProvider.get());
  }
}
