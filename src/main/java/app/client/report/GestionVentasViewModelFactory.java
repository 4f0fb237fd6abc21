/*
 * Dagger factory that builds a ClientReportViewModel from seven dependencies. Each Provider is
 * stored unresolved and only queried inside get(), which passes the seven results, in fixed order,
 * to provideInstance, and that calls the ViewModel constructor. newInstance is a static
 * alternative to the constructor.
 */
package app.client.report;

import app.repositories.AnswerRepository;
import app.repositories.ClientRepository;
import app.repositories.PedidosRepository;
import app.repositories.ReportRepository;
import app.repositories.ZonaRepository;

import answers.DataSync;
import answers.AppPreferences;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class GestionVentasViewModelFactory implements Factory<ClientReportViewModel> {
  /**
   * Providers are kept instead of their values, so each get() asks them again; whether that yields
   * new repository objects depends on how they are bound.
   */
  public final Provider<ClientRepository> provider1;

  public final Provider<ZonaRepository> provider2;

  public final Provider<PedidosRepository> provider3;

  public final Provider<AnswerRepository> provider4;

  public final Provider<ReportRepository> provider5;

  public final Provider<AppPreferences> provider6;

  public final Provider<DataSync> provider7;

  public GestionVentasViewModelFactory(Provider<ClientRepository> provider1,
      Provider<ZonaRepository> provider2, Provider<PedidosRepository> provider3,
      Provider<AnswerRepository> provider4, Provider<ReportRepository> provider5,
      Provider<AppPreferences> provider6, Provider<DataSync> provider7) {
    this.provider1 = provider1;
    this.provider2 = provider2;
    this.provider3 = provider3;
    this.provider4 = provider4;
    this.provider5 = provider5;
    this.provider6 = provider6;
    this.provider7 = provider7;
  }

  @Override
  public ClientReportViewModel get() {
    // Each call builds a new ClientReportViewModel; nothing is cached here.
    return provideInstance(provider1.get(), provider2.get(), provider3.get(), provider4.get(),
        provider5.get(), provider6.get(), provider7.get());
  }

  public static GestionVentasViewModelFactory newInstance(Provider<ClientRepository> provider1,
      Provider<ZonaRepository> provider2, Provider<PedidosRepository> provider3,
      Provider<AnswerRepository> provider4, Provider<ReportRepository> provider5,
      Provider<AppPreferences> provider6, Provider<DataSync> provider7) {
      return new GestionVentasViewModelFactory(provider1, provider2, provider3, provider4, provider5, provider6, provider7);
      }

  /**
   * Argument order must match the ClientReportViewModel constructor, since all seven are passed
   * positionally; AppPreferences arrives under the name pedidoCache.
   */
  public static ClientReportViewModel provideInstance(
           ClientRepository clientRepository,
           ZonaRepository zonaRepository,
           PedidosRepository pedidosRepository,
           AnswerRepository answerRepository,
           ReportRepository reportRepository,
           AppPreferences pedidoCache,
           DataSync dataSync) {
    return new ClientReportViewModel(
       clientRepository,
       zonaRepository,
       pedidosRepository,
       answerRepository,
       reportRepository,
       pedidoCache,
       dataSync);
  }
}
