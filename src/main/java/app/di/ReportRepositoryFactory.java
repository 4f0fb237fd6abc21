package app.di;

import answers.AppPreferences;
import app.repositories.ReportRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * ReportRepository reads from AppPreferences. The parameter is named database but its type is the
 * cache, and the module receives whatever databaseProvider returns on that call.
 */
public final class ReportRepositoryFactory implements Factory<ReportRepository> {
  public final AppModule module;

  public final Provider<AppPreferences> databaseProvider;

  public ReportRepositoryFactory(AppModule module, Provider<AppPreferences> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  public static ReportRepositoryFactory create(AppModule module,
      Provider<AppPreferences> databaseProvider) {
    return new ReportRepositoryFactory(module, databaseProvider);
  }

  public static ReportRepository proxyProvideReportRepository(AppModule instance, AppPreferences database) {
    return Preconditions.checkNotNullFromProvides(instance.provideStockRepository(database));
  }

  @Override
  public ReportRepository get() {
    return proxyProvideReportRepository(module, databaseProvider.get());
  }
}
