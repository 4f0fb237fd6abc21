/*
 * Assembles AvanceVolumenGeneralDetailMonthlyUseCase from four repositories:
 * GroupProductRepository, GroupProductVolumenRepository, GroupProductSourceEntityRepository and
 * GroupProductSourceRepository. The factory holds one provider per input and resolves all four on
 * every get(). It then passes them to AppModule.createAvanceVolumenGeneralDetailMonthlyUseCase via
 * the static proxy, whose null check converts a null use case into NullPointerException.
 */
package app.di;

import app.milavio.GroupProductRepository;
import app.milavio.GroupProductSourceEntityRepository;
import app.milavio.GroupProductSourceRepository;
import com.fenmelor.pic.data.cmqaxum2.repositories.GroupProductVolumenRepository;
import com.fenmelor.pic.domain.AvanceVolumenGeneralDetailMonthlyUseCase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AvanceVolumenGeneralDetailMonthlyUseCaseFactory implements Factory<AvanceVolumenGeneralDetailMonthlyUseCase> {
  public final AppModule module;

  /**
   * generalDetailProvider supplies GroupProductRepository, and detailProvider supplies
   * GroupProductSourceEntityRepository. The field names do not follow the types, so match by type
   * when editing the wiring.
   */
  public final Provider<GroupProductRepository> generalDetailProvider;

  public final Provider<GroupProductVolumenRepository> volumenRepositoryProvider;

  public final Provider<GroupProductSourceEntityRepository> detailProvider;

  public final Provider<GroupProductSourceRepository> sourceRepositoryProvider;

  public AvanceVolumenGeneralDetailMonthlyUseCaseFactory(AppModule module,
      Provider<GroupProductRepository> generalDetailProvider,
      Provider<GroupProductVolumenRepository> volumenRepositoryProvider,
      Provider<GroupProductSourceEntityRepository> detailProvider,
      Provider<GroupProductSourceRepository> sourceRepositoryProvider) {
    this.module = module;
    this.generalDetailProvider = generalDetailProvider;
    this.volumenRepositoryProvider = volumenRepositoryProvider;
    this.detailProvider = detailProvider;
    this.sourceRepositoryProvider = sourceRepositoryProvider;
  }

  public static AvanceVolumenGeneralDetailMonthlyUseCaseFactory create(AppModule module,
      Provider<GroupProductRepository> generalDetailProvider,
      Provider<GroupProductVolumenRepository> volumenRepositoryProvider,
      Provider<GroupProductSourceEntityRepository> detailProvider,
      Provider<GroupProductSourceRepository> sourceRepositoryProvider) {
    return new AvanceVolumenGeneralDetailMonthlyUseCaseFactory(
        module, generalDetailProvider, volumenRepositoryProvider, detailProvider,
        sourceRepositoryProvider);
  }

  /**
   * The parameter order (general detail, volumen, source entity, source) is the order the module
   * method expects. The four types differ, so a swap fails to compile.
   */
  public static AvanceVolumenGeneralDetailMonthlyUseCase proxyProvideAvanceVolumenGeneralDetailMonthlyUseCase(
      AppModule instance, GroupProductRepository generalDetailRepository,
      GroupProductVolumenRepository volumenRepository,
      GroupProductSourceEntityRepository detailRepository, GroupProductSourceRepository sourceRepository) {
    return Preconditions.checkNotNullFromProvides(instance.createAvanceVolumenGeneralDetailMonthlyUseCase(generalDetailRepository, volumenRepository, detailRepository, sourceRepository));
  }

  @Override
  public AvanceVolumenGeneralDetailMonthlyUseCase get() {
    // Arguments are resolved left to right. If GroupProductVolumenRepositoryFactory backs
    // volumenRepositoryProvider, this step also resolves an AppPreferences and an AxPicService.
    return proxyProvideAvanceVolumenGeneralDetailMonthlyUseCase(module, generalDetailProvider.get(),
        volumenRepositoryProvider.get(), detailProvider.get(), sourceRepositoryProvider.get());
  }
}
