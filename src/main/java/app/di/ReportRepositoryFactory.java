package app.di;

import answers.PedidoCache;
import app.repositories.ReportRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * ReportRepository reads from PedidoCache. The parameter is named database but its type is the
 * cache, and the module receives whatever databaseProvider returns on that call.
 */
public final class ReportRepositoryFactory implements Factory<ReportRepository> {
  public final AppModule module;

  public final Provider<PedidoCache> databaseProvider;

  public ReportRepositoryFactory(AppModule module, Provider<PedidoCache> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  public static ReportRepositoryFactory create(AppModule module,
      Provider<PedidoCache> databaseProvider) {
    return new ReportRepositoryFactory(module, databaseProvider);
  }

  public static ReportRepository proxyProvideReportRepository(AppModule instance, PedidoCache database) {
    return Preconditions.checkNotNullFromProvides(instance.provideReportRepository(database));
  }

  @Override
  public ReportRepository get() {
    return proxyProvideReportRepository(module, databaseProvider.get());
  }
}
