/*
 * Builds RateMyAppSurveyUseCase from a SurveyRepository and an app.repositories.AnswerRepository.
 * It resolves both on each get() and passes them to AppModule.createRateMyAppSurveyUseCase, and a
 * null result throws NullPointerException.
 */
package app.di;

import app.repositories.AnswerRepository;
import app.repositories.SurveyRepository;
import com.fenmelor.pic.domain.RateMyAppSurveyUseCase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class RateMyAppSurveyUseCaseFactory implements Factory<RateMyAppSurveyUseCase> {
  public final AppModule module;

  public final Provider<SurveyRepository> surveyProvider;

  /**
   * This provider yields the AnswerRepository, which the proxy passes on as settingsRepository;
   * AnswerRepositoryFactory binds that type.
   */
  public final Provider<AnswerRepository> settingsProvider;

  public RateMyAppSurveyUseCaseFactory(AppModule module,
      Provider<SurveyRepository> surveyProvider, Provider<AnswerRepository> settingsProvider) {
    this.module = module;
    this.surveyProvider = surveyProvider;
    this.settingsProvider = settingsProvider;
  }

  public static RateMyAppSurveyUseCaseFactory create(AppModule module,
      Provider<SurveyRepository> surveyProvider, Provider<AnswerRepository> settingsProvider) {
    return new RateMyAppSurveyUseCaseFactory(
        module, surveyProvider, settingsProvider);
  }

  public static RateMyAppSurveyUseCase proxyProvideRateMyAppSurveyUseCase(AppModule instance,
      SurveyRepository surveyRepository, AnswerRepository settingsRepository) {
    return Preconditions.checkNotNullFromProvides(
        instance.createRateMyAppSurveyUseCase(surveyRepository, settingsRepository));
  }

  @Override
  public RateMyAppSurveyUseCase get() {
    // SurveyRepositoryFactory and AnswerRepositoryFactory both build on AppPreferences, so one
    // get() here can request the cache twice, for the survey repository first.
    return proxyProvideRateMyAppSurveyUseCase(module, surveyProvider.get(), settingsProvider.get());
  }
}
