/*
 * Supplies SaveVolumenUseCase by resolving a GroupProductVolumenRepository and passing it to
 * AppModule.createSaveVolumenUseCase on each get().
 */
package app.di;

import com.fenmelor.pic.data.cmqaxum2.repositories.GroupProductVolumenRepository;
import com.fenmelor.pic.domain.SaveVolumenUseCase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * SaveVolumenUseCase depends only on GroupProductVolumenRepository, which is built from
 * AppPreferences and AxPicService when GroupProductVolumenRepositoryFactory supplies it.
 */
public final class SaveVolumenUseCaseFactory implements Factory<SaveVolumenUseCase> {
  public final AppModule module;

  public final Provider<GroupProductVolumenRepository> volumenRepositoryProvider;

  public SaveVolumenUseCaseFactory(AppModule module,
      Provider<GroupProductVolumenRepository> volumenRepositoryProvider) {
    this.module = module;
    this.volumenRepositoryProvider = volumenRepositoryProvider;
  }

  public static SaveVolumenUseCaseFactory create(AppModule module,
      Provider<GroupProductVolumenRepository> volumenRepositoryProvider) {
    return new SaveVolumenUseCaseFactory(module, volumenRepositoryProvider);
  }

  /**
   * Static form of get() for callers that already hold a repository. The result still goes through
   * checkNotNullFromProvides, so a null use case throws NullPointerException.
   */
  public static SaveVolumenUseCase proxyProvideSaveVolumenUseCase(AppModule instance,
      GroupProductVolumenRepository volumenRepository) {
    return Preconditions.checkNotNullFromProvides(instance.createSaveVolumenUseCase(volumenRepository));
  }

  @Override
  public SaveVolumenUseCase get() {
    // When the volumen, service and client factories back the chain, resolving the repository here
    // reaches down to the cache, the AxPicService and the RetrofitClient.
    return proxyProvideSaveVolumenUseCase(module, volumenRepositoryProvider.get());
  }
}
