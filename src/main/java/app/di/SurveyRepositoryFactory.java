package app.di;

import answers.PedidoCache;
import app.repositories.SurveyRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * SurveyRepository is built over PedidoCache and feeds RateMyAppSurveyUseCaseFactory. Each get()
 * requests a cache and asks the module for a repository again.
 */
public final class SurveyRepositoryFactory implements Factory<SurveyRepository> {
  public final AppModule module;

  public final Provider<PedidoCache> databaseProvider;

  public SurveyRepositoryFactory(AppModule module, Provider<PedidoCache> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  public static SurveyRepositoryFactory create(AppModule module,
      Provider<PedidoCache> databaseProvider) {
    return new SurveyRepositoryFactory(module, databaseProvider);
  }

  public static SurveyRepository proxyProvideSurveyRepository(AppModule instance,
      PedidoCache pedidoCache) {
    return Preconditions.checkNotNullFromProvides(
        instance.provideSurveyRepository(pedidoCache));
  }

  @Override
  public SurveyRepository get() {
    return proxyProvideSurveyRepository(module, databaseProvider.get());
  }
}
