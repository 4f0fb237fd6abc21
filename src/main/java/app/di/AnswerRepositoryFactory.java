package app.di;

import answers.PedidoCache;
import app.repositories.AnswerRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Binds app.repositories.AnswerRepository over PedidoCache, not answers.AnswerRepository from
 * AnswersAnswerRepositoryFactory. RateMyAppSurveyUseCaseFactory takes this type.
 */
public final class AnswerRepositoryFactory implements Factory<AnswerRepository> {
  public final AppModule module;

  public final Provider<PedidoCache> databaseProvider;

  public AnswerRepositoryFactory(AppModule module, Provider<PedidoCache> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  public static AnswerRepositoryFactory create(AppModule module,
      Provider<PedidoCache> databaseProvider) {
    return new AnswerRepositoryFactory(module, databaseProvider);
  }

  public static AnswerRepository proxyProvideAnswerRepository(AppModule instance, PedidoCache pedidoCache) {
    return Preconditions.checkNotNullFromProvides(instance.provideAnswerRepository(pedidoCache));
  }

  @Override
  public AnswerRepository get() {
    return proxyProvideAnswerRepository(module, databaseProvider.get());
  }
}
