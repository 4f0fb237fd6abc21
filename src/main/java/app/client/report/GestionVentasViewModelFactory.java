package app.client.report;

import repository.AnswerRepository;
import repository.ClientRepository;
import repository.PedidosRepository;
import repository.ReportRepository;
import repository.ZonaRepository;

import answers.DataSync;
import answers.PedidoCache;

/**
 * Holds providers, not instances. Each get() calls every provider again and builds a new
 * ClientReportViewModel.
 */
public final class GestionVentasViewModelFactory implements s9.c_2<ClientReportViewModel> {
  public final ma.a_2<ClientRepository> provider1;

  public final ma.a_2<ZonaRepository> provider2;

  public final ma.a_2<PedidosRepository> provider3;

  public final ma.a_2<AnswerRepository> provider4;

  public final ma.a_2<ReportRepository> provider5;

  public final ma.a_2<PedidoCache> provider6;

  public final ma.a_2<DataSync> provider7;

  public GestionVentasViewModelFactory(ma.a_2<ClientRepository> provider1,
      ma.a_2<ZonaRepository> provider2, ma.a_2<PedidosRepository> provider3,
      ma.a_2<AnswerRepository> provider4, ma.a_2<ReportRepository> provider5,
      ma.a_2<PedidoCache> provider6, ma.a_2<DataSync> provider7) {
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
    // Provider order must match the parameter order of provideInstance. All seven providers are
    // read on every call.
    return provideInstance(provider1.get(), provider2.get(), provider3.get(), provider4.get(),
        provider5.get(), provider6.get(), provider7.get());
  }

  /**
   * Same as the constructor: no provider is resolved until get().
   */
  public static GestionVentasViewModelFactory newInstance(ma.a_2<ClientRepository> provider1,
      ma.a_2<ZonaRepository> provider2, ma.a_2<PedidosRepository> provider3,
      ma.a_2<AnswerRepository> provider4, ma.a_2<ReportRepository> provider5,
      ma.a_2<PedidoCache> provider6, ma.a_2<DataSync> provider7) {
      return new GestionVentasViewModelFactory(provider1, provider2, provider3, provider4, provider5, provider6, provider7);
      }

  public static ClientReportViewModel provideInstance(
           ClientRepository clientRepository,
           ZonaRepository zonaRepository,
           PedidosRepository pedidosRepository,
           AnswerRepository answerRepository,
           ReportRepository reportRepository,
           PedidoCache pedidoCache,
           DataSync dataSync) {
    // Argument order is fixed by the ClientReportViewModel constructor. Keep this list aligned
    // with the provider fields when adding a dependency.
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
