/*
 * Supplies app.repositories.AnswerRepository by resolving an AppPreferences from databaseProvider
 * and handing it to AppModule on each get(). Nothing is cached here, so repeated calls ask the
 * module again.
 */
package app.di;

import answers.AppPreferences;
import app.repositories.AnswerRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Binds app.repositories.AnswerRepository over AppPreferences, not answers.AnswerRepository from
 * AnswersAnswerRepositoryFactory. RateMyAppSurveyUseCaseFactory takes this type.
 */
public final class AnswerRepositoryFactory implements Factory<AnswerRepository> {
  public final AppModule module;

  public final Provider<AppPreferences> databaseProvider;

  public AnswerRepositoryFactory(AppModule module, Provider<AppPreferences> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  public static AnswerRepositoryFactory create(AppModule module,
      Provider<AppPreferences> databaseProvider) {
    return new AnswerRepositoryFactory(module, databaseProvider);
  }

  /**
   * get() goes through this static entry. The module's result passes through
   * checkNotNullFromProvides, so a null return fails with NullPointerException instead of reaching
   * callers.
   */
  public static AnswerRepository proxyProvideAnswerRepository(AppModule instance, AppPreferences pedidoCache) {
    return Preconditions.checkNotNullFromProvides(instance.provideAnswerRepository(pedidoCache));
  }

  @Override
  public AnswerRepository get() {
    return proxyProvideAnswerRepository(module, databaseProvider.get());
  }
}
