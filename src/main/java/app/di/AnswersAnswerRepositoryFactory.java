/*
 * Supplies answers.AnswerRepository, a type separate from app.repositories.AnswerRepository, by
 * calling AppModule's no-argument provider method, so no other bindings are needed.
 */
package app.di;

import answers.AnswerRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AnswersAnswerRepositoryFactory implements Factory<AnswerRepository> {
  public final AppModule module;

  public AnswersAnswerRepositoryFactory(AppModule module) {
    this.module = module;
  }

  public static AnswersAnswerRepositoryFactory create(AppModule module) {
    return new AnswersAnswerRepositoryFactory(
        module);
  }

  /**
   * A null from the module throws NullPointerException via checkNotNullFromProvides.
   */
  public static AnswerRepository proxyProvideAnswersAnswerRepository(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideAnswersAnswerRepository());
  }

  @Override
  public AnswerRepository get() {
    return proxyProvideAnswersAnswerRepository(module);
  }
}
