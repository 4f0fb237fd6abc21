/*
 * Builds the app's whole object graph once, in the constructor, and then serves it in two ways.
 * inject(MyApp) hands application-wide objects to the app, and the dispatching injector fills
 * activities, services and fragments as the platform creates them. Providers are created in
 * dependency order in initialize, the ViewModel map is built from them, and the injector map comes
 * last. A fragment's ViewModelFactory looks up a Provider by ViewModel class, and that Provider
 * reaches back into the shared repository providers, so ViewModels reuse the cached repositories
 * while the lambdas here build a new ViewModel on every request.
 */
package app.di;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import answers.AppPreferences;
import answers.DataSync;
import answers.PedidoController;
import answers.ZonaResolver;

import app.avance.ReportViewModel;
import app.avance.SurveyProgressFragment;
import app.avancedetail.AvanceVolumenDetailViewModel;
import app.base.DependencyInjector;
import app.base.LoadingViewModel;
import app.base2.DefaultViewModel;
import app.base2.PedidosWebFormFragment;
import app.base2.WebFormFragmentModule;
import app.base2.WebFormSubcomponent;
import app.base2.WebFormViewModelProvider;
import app.client.ClientDataViewModel;
import app.client.ClientesFragment;
import app.client.ClientesFragmentInjector;
import app.client.report.ClientReportViewModel;
import app.client.report.GestionVentasFragment;
import app.client.report.GestionVentasFragmentBinder;
import app.client.report.GestionVentasFragmentSubcomponent;
import app.client.report.GestionVentasViewModelFactory;
import app.clients.AvanceClientViewModel;
import app.clients.DravoDorFactory;
import app.clients.DravoDorFragmentInjector;
import app.clients.DravoDorFragmentSubcomponent;
import app.clients.DravoDorPageFragmentSubcomponent;
import app.cobertura.AvanceCoberturaViewModel;
import app.coberturadetail.AvanceCoberturaDetailViewModel;
import app.coberturas.CoberturaDetailFragmentInjector;
import app.coberturas.CoberturasDetailViewModel;
import app.coberturas.GarneTorCoberturaDetailSubcomponent;
import app.coverage.CoberturaProgressViewModel;
import app.db.LastUpdateStore;
import app.garnetor.GarneTorActivityInjector;
import app.garnetor.GarneTorFragmentMembersInjector;
import app.garnetor.GarneTorFragmentSubcomponent;
import app.milavio.AvanceClientMonthlyRepository;
import app.milavio.GroupProductArticleRepository;
import app.milavio.GroupProductIpClienteRepository;
import app.milavio.GroupProductRepository;
import app.milavio.GroupProductSourceEntityRepository;
import app.milavio.GroupProductSourceRepository;
import app.network.AppSession;
import app.network.AxPicService;
import app.network.RetrofitClient;
import app.pedidos.di.AxumSettingsViewModel;
import app.pedidos.di.HomeFragment;
import app.pedidos.di.HomeFragmentMembersInjector;
import app.pedidos.di.PedidosSubcomponent;
import app.pedidos.di.PedidosViewModelFactory;
import app.prefs.AppInjector;
import app.repositories.AnswerRepository;
import app.repositories.ArticuloRepository;
import app.repositories.ClientRepository;
import app.repositories.ConfigRepository;
import app.repositories.PedidosRepository;
import app.repositories.ReportRepository;
import app.repositories.SettingRepository;
import app.repositories.SurveyRepository;
import app.repositories.UserRepository;
import app.repositories.ZonaRepository;
import app.survey2.RateMyAppViewModel;
import app.ui.progress.ProgressOverlay;
import app.volumen.AvanceVolumenViewModel;

import avance.viewmodel.AvanceViewModel;

import com.fenmelor.encuestas.ratemyapp.RateMyAppDialogFragment;
import com.fenmelor.pic.clientlist.ClientsListActivity;
import com.fenmelor.pic.cmqaxum2.avance.AvanceActivity;
import com.fenmelor.pic.cmqaxum2.avance.AvanceFragment;
import com.fenmelor.pic.cmqaxum2.avance.tab.AvancePageFragment;
import com.fenmelor.pic.cmqaxum2.avancecobertura.AvanceCoberturaFragment;
import com.fenmelor.pic.cmqaxum2.avancecobertura.tab.AvanceCoberturaPageFragment;
import com.fenmelor.pic.cmqaxum2.avancecoberturadetail.AvanceCoberturaDetailFragment;
import com.fenmelor.pic.cmqaxum2.avancecoberturadetail.tab.AvanceCoberturaDetailPageFragment;
import com.fenmelor.pic.cmqaxum2.avancevolumen.AvanceVolumenFragment;
import com.fenmelor.pic.cmqaxum2.avancevolumen.tab.AvanceVolumenItemPageFragment;
import com.fenmelor.pic.cmqaxum2.avancevolumen.tab.AvanceVolumenPageFragment;
import com.fenmelor.pic.cmqaxum2.avancevolumendetail.AvanceVolumenDetailFragment;
import com.fenmelor.pic.cmqaxum2.dailyresumecobertura.GarneTorCoberturaFragment;
import com.fenmelor.pic.cmqaxum2.dailyresumecoberturadetail.GarneTorCoberturaDetailFragment;
import com.fenmelor.pic.cmqaxum2.dravodor.DravoDorFragment;
import com.fenmelor.pic.cmqaxum2.dravodor.tab.DravoDorPageFragment;
import com.fenmelor.pic.cmqaxum2.garnetor.GarneTorActivity;
import com.fenmelor.pic.cmqaxum2.garnetor.GarneTorFragment;
import com.fenmelor.pic.cmqaxum2.garnetor.GarneTorViewModel;
import com.fenmelor.pic.data.cmqaxum2.repositories.GroupProductCoberturaRepository;
import com.fenmelor.pic.data.cmqaxum2.repositories.GroupProductVolumenRepository;
import com.fenmelor.pic.domain.AvanceClientsDailyUseCase;
import com.fenmelor.pic.domain.AvanceClientsMonthlyUseCase;
import com.fenmelor.pic.domain.AvanceCoberturasDailyUseCase;
import com.fenmelor.pic.domain.AvanceCoberturasMonthlyUseCase;
import com.fenmelor.pic.domain.AvanceVolumenGeneralDetailMonthlyUseCase;
import com.fenmelor.pic.domain.CoberturasPDVAvanceDailyUseCase;
import com.fenmelor.pic.domain.CoberturasPDVAvanceMonthlyUseCase;
import com.fenmelor.pic.domain.CoberturasPDVGarneTorUseCase;
import com.fenmelor.pic.domain.GetAvanceGeneralDailyUseCase;
import com.fenmelor.pic.domain.GetAvanceGeneralMonthlyUseCase;
import com.fenmelor.pic.domain.GetAvanceVolumenDailyUseCase;
import com.fenmelor.pic.domain.GetAvanceVolumenMonthlyMoneyUseCase;
import com.fenmelor.pic.domain.GetAvanceVolumenMonthlyUseCase;
import com.fenmelor.pic.domain.GetCoberturasNoManualUseCase;
import com.fenmelor.pic.domain.GetCoberturasUseCase;
import com.fenmelor.pic.domain.RateMyAppSurveyUseCase;
import com.fenmelor.pic.domain.SaveScheduleUseCase;
import com.fenmelor.pic.domain.SaveVolumenUseCase;
import com.fenmelor.pic.domain.VolumenUseCase;
import com.fenmelor.pic.gestionventas.GestionVentasActivity;
import com.fenmelor.pic.gestionventastotalventas.GestionVentasTotalVentasActivity;
import com.fenmelor.pic.home.HomeActivity;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.send.SendActivity;
import com.fenmelor.pic.send.SendFragment;
import com.fenmelor.pic.send.SendViewModel;
import com.fenmelor.pic.services.PollService;
import com.fenmelor.pic.services.StockAutoUpdateService;
import com.fenmelor.pic.splash.SplashActivity;
import com.fenmelor.pic.update.UpdateActivity;
import com.fenmelor.pic.update.UpdateFragment;
import com.fenmelor.pic.update.UpdateViewModel;
import com.fenmelor.pic.webviewform.WebViewFormActivity;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.android.support.DaggerAppCompatActivity;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;
import dagger.android.support.DaggerDialogFragment_MembersInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

/**
 * Application component over {@link AppModule}, written in the shape of dagger-compiler's
 * DaggerAppComponent. Bindings marked @Singleton in the module are wrapped in DoubleCheck, so
 * each is built once per component; the others are built again on every get(). Every activity,
 * service and Dagger fragment is bound in one DispatchingAndroidInjector, which the application,
 * the activities and the fragments all receive, and every fragment gets the one
 * DaggerViewModelFactory built here.
 */
public final class AppComponentImpl implements AndroidInjector<MyApp> {
  /**
   * Created by the Builder with no arguments. It is used both through the factories in initialize
   * and directly in inject(MyApp).
   */
  private final AppModule appModule;

  /**
   * Each dependency is held as a Provider field, assigned once in initialize, so that later
   * providers, the ViewModel map and the injectors can take it from there.
   */
  private Provider<MyApp> applicationProvider;
  private Provider<Context> contextProvider;
  private Provider<AppPreferences> appPreferencesProvider;
  private Provider<DataSync> dataSyncProvider;
  private Provider<PedidoController> pedidoControllerProvider;
  private Provider<ZonaResolver> zonaResolverProvider;
  private Provider<AppSession> appSessionProvider;
  private Provider<ProgressOverlay> progressOverlayProvider;
  private Provider<RetrofitClient> retrofitClientProvider;
  private Provider<AxPicService> axPicServiceProvider;
  private Provider<ClientRepository> clientRepositoryProvider;
  private Provider<UserRepository> userRepositoryProvider;
  private Provider<ArticuloRepository> articuloRepositoryProvider;
  private Provider<SettingRepository> settingRepositoryProvider;
  private Provider<SurveyRepository> surveyRepositoryProvider;
  private Provider<AnswerRepository> answerRepositoryProvider;
  private Provider<ZonaRepository> zonaRepositoryProvider;
  private Provider<PedidosRepository> pedidosRepositoryProvider;
  private Provider<ReportRepository> reportRepositoryProvider;
  /**
   * The only binding built from the Context binding. That is why contextProvider has to be
   * assigned before it.
   */
  private Provider<LastUpdateStore> lastUpdateStoreProvider;
  private Provider<GroupProductArticleRepository> groupProductArticleRepositoryProvider;
  private Provider<GroupProductRepository> groupProductRepositoryProvider;
  private Provider<GroupProductIpClienteRepository> groupProductIpClienteRepositoryProvider;
  private Provider<GroupProductSourceRepository> groupProductSourceRepositoryProvider;
  private Provider<GroupProductSourceEntityRepository> groupProductSourceEntityRepositoryProvider;
  private Provider<GroupProductVolumenRepository> groupProductVolumenRepositoryProvider;
  private Provider<GroupProductCoberturaRepository> groupProductCoberturaRepositoryProvider;
  private Provider<AvanceClientMonthlyRepository> avanceClientMonthlyRepositoryProvider;
  private Provider<ConfigRepository> configRepositoryProvider;
  /**
   * None of the use-case providers from here down is wrapped in DoubleCheck. Their lifetime
   * therefore comes from each factory or lambda alone.
   */
  private Provider<AvanceClientsDailyUseCase> avanceClientsDailyUseCaseProvider;
  private Provider<AvanceClientsMonthlyUseCase> avanceClientsMonthlyUseCaseProvider;
  private Provider<GetAvanceGeneralDailyUseCase> getAvanceGeneralDailyUseCaseProvider;
  private Provider<GetAvanceGeneralMonthlyUseCase> getAvanceGeneralMonthlyUseCaseProvider;
  private Provider<GetAvanceVolumenDailyUseCase> getAvanceVolumenDailyUseCaseProvider;
  private Provider<GetAvanceVolumenMonthlyUseCase> getAvanceVolumenMonthlyUseCaseProvider;
  private Provider<GetAvanceVolumenMonthlyMoneyUseCase> getAvanceVolumenMonthlyMoneyUseCaseProvider;
  private Provider<AvanceVolumenGeneralDetailMonthlyUseCase> avanceVolumenGeneralDetailMonthlyUseCaseProvider;
  private Provider<VolumenUseCase> volumenUseCaseProvider;
  private Provider<SaveVolumenUseCase> saveVolumenUseCaseProvider;
  private Provider<SaveScheduleUseCase> saveScheduleUseCaseProvider;
  private Provider<GetCoberturasUseCase> getCoberturasUseCaseProvider;
  private Provider<GetCoberturasNoManualUseCase> getCoberturasNoManualUseCaseProvider;
  private Provider<CoberturasPDVGarneTorUseCase> coberturasPDVGarneTorUseCaseProvider;
  private Provider<CoberturasPDVAvanceDailyUseCase> coberturasPDVAvanceDailyUseCaseProvider;
  private Provider<CoberturasPDVAvanceMonthlyUseCase> coberturasPDVAvanceMonthlyUseCaseProvider;
  private Provider<AvanceCoberturasDailyUseCase> avanceCoberturasDailyUseCaseProvider;
  private Provider<AvanceCoberturasMonthlyUseCase> avanceCoberturasMonthlyUseCaseProvider;
  private Provider<RateMyAppSurveyUseCase> rateMyAppSurveyUseCaseProvider;

  /** Shared by every fragment that asks for a ViewModel; keyed by the ViewModel class. */
  private DaggerViewModelFactory viewModelFactory;

  /** Injects the application and every activity, service and fragment bound below. */
  private DispatchingAndroidInjector<Object> dispatchingAndroidInjector;

  /**
   * initialize must run first. initializeViewModels passes provider fields such as
   * clientRepositoryProvider to factories by value, so a field still null at that moment would
   * stay null inside the factory.
   */
  private AppComponentImpl(AppModule appModule, MyApp application) {
    this.appModule = appModule;
    initialize(application);
    initializeViewModels();
    // Runs last and sets dispatchingAndroidInjector. The injectors read that field and
    // viewModelFactory only when they run, and nothing can be injected before the constructor
    // returns.
    initializeInjectors();
  }

  /**
   * The only way to obtain a component, since the constructor is private and Builder.build is the
   * only caller.
   */
  public static Builder createSplashSubcomponentBuilder() {
    return new Builder();
  }

  /**
   * Factory create calls take provider objects by value. A line moved above the assignment of a
   * provider it passes would therefore hand that factory a null. The lambdas further down instead
   * read the fields each time get runs, so their position matters less.
   */
  private void initialize(final MyApp application) {
    // InstanceFactory hands back this same application object on every get. It is the only input
    // of the Context binding.
    this.applicationProvider = InstanceFactory.create(application);
    // DoubleCheck caches the first result under a lock, so concurrent first calls still produce a
    // single instance.
    this.contextProvider = DoubleCheck.provider(ContextFactory.create(appModule, applicationProvider));
    this.appPreferencesProvider = DoubleCheck.provider(AppPreferencesFactory.create(appModule));
    this.dataSyncProvider = DoubleCheck.provider(DataSyncFactory.create(appModule));
    this.pedidoControllerProvider = DoubleCheck.provider(PedidoControllerFactory.create(appModule));
    this.zonaResolverProvider = DoubleCheck.provider(ZonaResolverFactory.create(appModule));
    // The method reference alone would call provideAppSession on every get. The DoubleCheck around
    // it limits that to the first call.
    this.appSessionProvider = DoubleCheck.provider((Provider<AppSession>) appModule::provideAppSession);
    this.progressOverlayProvider = DoubleCheck.provider(ProgressOverlayFactory.create(appModule));
    this.retrofitClientProvider = DoubleCheck.provider(RetrofitClientFactory.create(appModule));
    // retrofitClientProvider must already be set here, because AxPicService is built from that one
    // cached client.
    this.axPicServiceProvider = DoubleCheck.provider(AxPicServiceFactory.create(appModule, retrofitClientProvider));
    // Every repository created with appPreferencesProvider receives the same AppPreferences
    // instance, because that provider is cached.
    this.clientRepositoryProvider = DoubleCheck.provider(ClientRepositoryFactory.create(appModule, appPreferencesProvider));
    this.userRepositoryProvider = DoubleCheck.provider((Provider<UserRepository>) appModule::provideUserRepository);
    this.articuloRepositoryProvider = DoubleCheck.provider(ArticuloRepositoryFactory.create(appModule, appPreferencesProvider));
    this.settingRepositoryProvider = DoubleCheck.provider(SettingRepositoryFactory.create(appModule, appPreferencesProvider));
    this.surveyRepositoryProvider = DoubleCheck.provider(SurveyRepositoryFactory.create(appModule, appPreferencesProvider));
    this.answerRepositoryProvider = DoubleCheck.provider(AnswerRepositoryFactory.create(appModule, appPreferencesProvider));
    // ZonaRepository also needs zonaResolverProvider, which is assigned earlier in this method.
    this.zonaRepositoryProvider = DoubleCheck.provider(ZonaRepositoryFactory.create(appModule, appPreferencesProvider, zonaResolverProvider));
    this.pedidosRepositoryProvider = DoubleCheck.provider(PedidosRepositoryFactory.create(appModule, appPreferencesProvider));
    this.reportRepositoryProvider = DoubleCheck.provider(ReportRepositoryFactory.create(appModule, appPreferencesProvider));
    this.lastUpdateStoreProvider = DoubleCheck.provider(LastUpdateStoreFactory.create(appModule, contextProvider));
    this.groupProductArticleRepositoryProvider = DoubleCheck.provider(GroupProductArticleRepositoryFactory.create(appModule, appPreferencesProvider));
    this.groupProductRepositoryProvider = DoubleCheck.provider(GroupProductRepositoryFactory.create(appModule, appPreferencesProvider));
    this.groupProductIpClienteRepositoryProvider = DoubleCheck.provider(GroupProductIpClienteRepositoryFactory.create(appModule, appPreferencesProvider));
    this.groupProductSourceRepositoryProvider = DoubleCheck.provider(GroupProductSourceRepositoryFactory.create(appModule, appPreferencesProvider));
    this.groupProductSourceEntityRepositoryProvider = DoubleCheck.provider(GroupProductSourceEntityRepositoryFactory.create(appModule, appPreferencesProvider));
    // This provider has no DoubleCheck. Whether get returns a shared repository depends only on
    // its factory, and every consumer below goes through that factory.
    this.groupProductVolumenRepositoryProvider = GroupProductVolumenRepositoryFactory.create(appModule, appPreferencesProvider, axPicServiceProvider);
    // The ip-cliente repository provider must be assigned before this line, because the coverage
    // repository is built with it as well as with AxPicService.
    this.groupProductCoberturaRepositoryProvider = DoubleCheck.provider(GroupProductCoberturaRepositoryFactory.create(appModule, appPreferencesProvider, axPicServiceProvider, groupProductIpClienteRepositoryProvider));
    // Needs the zona and client repository providers, both assigned above.
    this.avanceClientMonthlyRepositoryProvider = DoubleCheck.provider(AvanceClientMonthlyRepositoryFactory.create(appModule, appPreferencesProvider, zonaRepositoryProvider, clientRepositoryProvider));
    // ConfigRepository is not cached either. Each get goes to its factory, which is given the
    // uncached volume provider plus three cached ones.
    this.configRepositoryProvider = ConfigRepositoryFactory.create(appModule, groupProductVolumenRepositoryProvider, groupProductCoberturaRepositoryProvider, settingRepositoryProvider, appPreferencesProvider);
    // Both client use cases receive the one cached monthly repository, so daily and monthly
    // figures come from the same repository object.
    this.avanceClientsDailyUseCaseProvider = AvanceClientsDailyUseCaseFactory.create(appModule, avanceClientMonthlyRepositoryProvider);
    this.avanceClientsMonthlyUseCaseProvider = AvanceClientsMonthlyUseCaseFactory.create(appModule, avanceClientMonthlyRepositoryProvider);
    // The lambda builds a new use case on every get. It fetches its ten dependencies at that
    // moment, reading the provider fields when it runs rather than when it is created.
    this.getAvanceGeneralDailyUseCaseProvider = () -> appModule.createGetAvanceGeneralDailyUseCase(
        groupProductVolumenRepositoryProvider.get(), pedidosRepositoryProvider.get(),
        groupProductCoberturaRepositoryProvider.get(), clientRepositoryProvider.get(),
        groupProductIpClienteRepositoryProvider.get(), groupProductArticleRepositoryProvider.get(),
        articuloRepositoryProvider.get(), groupProductRepositoryProvider.get(),
        zonaRepositoryProvider.get(), appPreferencesProvider.get());
    this.getAvanceGeneralMonthlyUseCaseProvider = GetAvanceGeneralMonthlyUseCaseFactory.create(appModule, groupProductVolumenRepositoryProvider, groupProductCoberturaRepositoryProvider, avanceClientMonthlyRepositoryProvider, lastUpdateStoreProvider);
    // Each volume use case from here through SaveVolumenUseCase receives the uncached volume
    // repository provider.
    this.getAvanceVolumenDailyUseCaseProvider = GetAvanceVolumenDailyUseCaseFactory.create(appModule, groupProductRepositoryProvider, pedidosRepositoryProvider, groupProductVolumenRepositoryProvider, groupProductArticleRepositoryProvider);
    this.getAvanceVolumenMonthlyUseCaseProvider = GetAvanceVolumenMonthlyUseCaseFactory.create(appModule, groupProductRepositoryProvider, groupProductVolumenRepositoryProvider, groupProductSourceEntityRepositoryProvider, groupProductSourceRepositoryProvider);
    this.getAvanceVolumenMonthlyMoneyUseCaseProvider = GetAvanceVolumenMonthlyMoneyUseCaseFactory.create(appModule, groupProductRepositoryProvider, groupProductVolumenRepositoryProvider, groupProductSourceEntityRepositoryProvider, groupProductSourceRepositoryProvider);
    this.avanceVolumenGeneralDetailMonthlyUseCaseProvider = AvanceVolumenGeneralDetailMonthlyUseCaseFactory.create(appModule, groupProductRepositoryProvider, groupProductVolumenRepositoryProvider, groupProductSourceEntityRepositoryProvider, groupProductSourceRepositoryProvider);
    this.volumenUseCaseProvider = VolumenUseCaseFactory.create(appModule, groupProductRepositoryProvider, groupProductVolumenRepositoryProvider);
    this.saveVolumenUseCaseProvider = SaveVolumenUseCaseFactory.create(appModule, groupProductVolumenRepositoryProvider);
    this.saveScheduleUseCaseProvider = SaveScheduleUseCaseFactory.create(appModule, groupProductIpClienteRepositoryProvider, groupProductCoberturaRepositoryProvider);
    // Both coverage use cases take the same four repository providers. Only the factory used
    // differs.
    this.getCoberturasUseCaseProvider = GetCoberturasUseCaseFactory.create(appModule, groupProductRepositoryProvider, groupProductCoberturaRepositoryProvider, groupProductIpClienteRepositoryProvider, clientRepositoryProvider);
    this.getCoberturasNoManualUseCaseProvider = GetCoberturasNoManualUseCaseFactory.create(appModule, groupProductRepositoryProvider, groupProductCoberturaRepositoryProvider, groupProductIpClienteRepositoryProvider, clientRepositoryProvider);
    // A new use case on every get, built from three cached repositories.
    this.coberturasPDVGarneTorUseCaseProvider = () -> appModule.createCoberturasPDVGarneTorUseCase(
        groupProductRepositoryProvider.get(), groupProductIpClienteRepositoryProvider.get(), clientRepositoryProvider.get());
    this.coberturasPDVAvanceDailyUseCaseProvider = CoberturasPDVAvanceDailyUseCaseFactory.create(appModule, groupProductRepositoryProvider, groupProductIpClienteRepositoryProvider, clientRepositoryProvider, groupProductCoberturaRepositoryProvider);
    // Like the one just above, it takes the same three cached repositories and builds a new
    // instance on every get.
    this.coberturasPDVAvanceMonthlyUseCaseProvider = () -> appModule.createCoberturasPDVAvanceMonthlyUseCase(
        groupProductRepositoryProvider.get(), groupProductIpClienteRepositoryProvider.get(), clientRepositoryProvider.get());
    // AppModule has no method for the two avance-cobertura use cases, so they are built from their
    // constructors over the module's repositories.
    this.avanceCoberturasDailyUseCaseProvider = () -> new AvanceCoberturasDailyUseCase(
        groupProductRepositoryProvider.get(), groupProductCoberturaRepositoryProvider.get(),
        groupProductIpClienteRepositoryProvider.get(), clientRepositoryProvider.get());
    // Also a new instance on every get. Unlike the daily one it reads only the group-product and
    // coverage repositories.
    this.avanceCoberturasMonthlyUseCaseProvider = () -> new AvanceCoberturasMonthlyUseCase(
        groupProductRepositoryProvider.get(), groupProductCoberturaRepositoryProvider.get());
    // Survey and answer repositories are cached, so every RateMyApp use case shares them.
    this.rateMyAppSurveyUseCaseProvider = RateMyAppSurveyUseCaseFactory.create(appModule, surveyRepositoryProvider, answerRepositoryProvider);
  }

  /**
   * The map holds one unscoped Provider per ViewModel class any screen asks the factory for.
   * DaggerViewModelFactory takes the first key assignable to the requested class; no key here is
   * a subclass of another key, so each request resolves to its own class.
   */
  private void initializeViewModels() {
    // For entries written as factoryExpression::get, the expression runs once, here, so the map
    // keeps one factory object per class and calls its get on each request. Lambdas,
    // AvanceVolumenDetailViewModel::new and the this:: references run their body on every request
    // instead, so they give a new ViewModel each time. The number passed to newMapBuilder is only
    // a size hint.
    Map<Class<? extends ViewModel>, Provider<ViewModel>> creators =
        MapBuilder.<Class<? extends ViewModel>, Provider<ViewModel>>newMapBuilder(18)
            .put(AxumSettingsViewModel.class, PedidosViewModelFactory.create(
                clientRepositoryProvider, zonaRepositoryProvider, pedidosRepositoryProvider,
                answerRepositoryProvider, appPreferencesProvider, dataSyncProvider,
                settingRepositoryProvider, configRepositoryProvider)::get)
            .put(DefaultViewModel.class, WebFormViewModelProvider.create()::get)
            .put(ReportViewModel.class, () -> new ReportViewModel(clientRepositoryProvider.get(),
                zonaRepositoryProvider.get(), pedidosRepositoryProvider.get(),
                answerRepositoryProvider.get(), reportRepositoryProvider.get(),
                appPreferencesProvider.get(), zonaResolverProvider.get(), dataSyncProvider.get()))
            .put(ClientDataViewModel.class, () -> new ClientDataViewModel(clientRepositoryProvider.get(),
                zonaRepositoryProvider.get(), userRepositoryProvider.get(), configRepositoryProvider.get(),
                pedidosRepositoryProvider.get(), answerRepositoryProvider.get(),
                appPreferencesProvider.get(), zonaResolverProvider.get(), dataSyncProvider.get()))
            .put(ClientReportViewModel.class, GestionVentasViewModelFactory.newInstance(
                clientRepositoryProvider, zonaRepositoryProvider, pedidosRepositoryProvider,
                answerRepositoryProvider, reportRepositoryProvider, appPreferencesProvider,
                dataSyncProvider)::get)
            .put(UpdateViewModel.class, this::newUpdateViewModel)
            .put(SendViewModel.class, this::newSendViewModel)
            .put(AvanceViewModel.class, () -> new AvanceViewModel(
                getAvanceGeneralMonthlyUseCaseProvider.get(), getAvanceGeneralDailyUseCaseProvider.get()))
            .put(AvanceVolumenViewModel.class, () -> new AvanceVolumenViewModel(
                getAvanceVolumenDailyUseCaseProvider.get(), getAvanceVolumenMonthlyUseCaseProvider.get(),
                getAvanceVolumenMonthlyMoneyUseCaseProvider.get(),
                avanceVolumenGeneralDetailMonthlyUseCaseProvider.get()))
            .put(AvanceVolumenDetailViewModel.class, AvanceVolumenDetailViewModel::new)
            .put(AvanceCoberturaViewModel.class, () -> new AvanceCoberturaViewModel(
                avanceCoberturasDailyUseCaseProvider.get(), avanceCoberturasMonthlyUseCaseProvider.get()))
            .put(AvanceCoberturaDetailViewModel.class, () -> new AvanceCoberturaDetailViewModel(
                coberturasPDVAvanceDailyUseCaseProvider.get(), coberturasPDVAvanceMonthlyUseCaseProvider.get()))
            .put(AvanceClientViewModel.class, DravoDorFactory.create(
                avanceClientsMonthlyUseCaseProvider, avanceClientsDailyUseCaseProvider)::get)
            .put(GarneTorViewModel.class, app.garnetor.GarneTorViewModelFactory.create(
                groupProductVolumenRepositoryProvider, groupProductCoberturaRepositoryProvider,
                volumenUseCaseProvider, saveVolumenUseCaseProvider, getCoberturasUseCaseProvider,
                getCoberturasNoManualUseCaseProvider)::get)
            .put(CoberturasDetailViewModel.class, app.coberturas.GarneTorViewModelFactory.create(
                coberturasPDVGarneTorUseCaseProvider)::get)
            .put(CoberturaProgressViewModel.class, () -> new CoberturaProgressViewModel(
                saveScheduleUseCaseProvider.get()))
            .put(RateMyAppViewModel.class, () -> new RateMyAppViewModel(
                rateMyAppSurveyUseCaseProvider.get(), surveyRepositoryProvider.get(),
                appPreferencesProvider.get()))
            .build();
    // Built once and kept in a field, and every injector below hands out this same object. Caching
    // a ViewModel per screen is left to the platform's ViewModelStore.
    this.viewModelFactory = new DaggerViewModelFactory(creators);
  }

  /** UpdateViewModel has no constructor arguments; its lateinit repositories are set here. */
  private UpdateViewModel newUpdateViewModel() {
    // Returned only after every setter has run, so no caller can reach a repository that is still
    // unset.
    UpdateViewModel viewModel = new UpdateViewModel();
    viewModel.setSettingRepository(settingRepositoryProvider.get());
    viewModel.setGroupProductRepository(groupProductRepositoryProvider.get());
    // The volume repository comes from its uncached provider, unlike the others set here.
    viewModel.setGroupProductVolumenRepository(groupProductVolumenRepositoryProvider.get());
    viewModel.setGroupProductCoberturaRepository(groupProductCoberturaRepositoryProvider.get());
    viewModel.setGroupProductIPClienteRepository(groupProductIpClienteRepositoryProvider.get());
    viewModel.setGroupProductSourceEntityRepository(groupProductSourceEntityRepositoryProvider.get());
    viewModel.setGroupProductSourceRepository(groupProductSourceRepositoryProvider.get());
    viewModel.setAvanceClientsRepository(avanceClientMonthlyRepositoryProvider.get());
    viewModel.setGroupProductArticleRepository(groupProductArticleRepositoryProvider.get());
    // The cached LastUpdateStore is passed as the shared-preferences helper.
    viewModel.setSharedPreferencesHelper(lastUpdateStoreProvider.get());
    return viewModel;
  }

  /** SendViewModel has no constructor arguments; its lateinit repositories are set here. */
  private SendViewModel newSendViewModel() {
    // Same pattern as newUpdateViewModel, with four of the cached or factory-backed repositories.
    SendViewModel viewModel = new SendViewModel();
    viewModel.setSettingRepository(settingRepositoryProvider.get());
    // The cached group-product repository is passed as the download repository.
    viewModel.setDownloadRepository(groupProductRepositoryProvider.get());
    viewModel.setGroupProductVolumenRepository(groupProductVolumenRepositoryProvider.get());
    viewModel.setGroupProductCoberturaRepository(groupProductCoberturaRepositoryProvider.get());
    return viewModel;
  }

  /**
   * Keys are the exact runtime classes: DispatchingAndroidInjector looks an instance up by its
   * own class, so a subclass needs its own entry.
   */
  private void initializeInjectors() {
    // 35 entries in all: ten activities, two services and 23 fragments. For an instance whose
    // class has no entry, the dispatcher's inject throws IllegalArgumentException.
    Map<Class<?>, Provider<AndroidInjector.Factory<?>>> injectorFactories =
        MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(35)
            .put(SplashActivity.class, factory(new SplashActivitySubcomponentImpl()))
            .put(HomeActivity.class, factory(new HomeActivitySubcomponentImpl()))
            .put(UpdateActivity.class, factory(new UpdateActivitySubcomponentImpl()))
            .put(SendActivity.class, factory(new SendActivitySubcomponentImpl()))
            .put(GestionVentasActivity.class, factory(new GestionVentasActivitySubcomponentImpl()))
            .put(GestionVentasTotalVentasActivity.class, factory(new GestionVentasTotalVentasActivitySubcomponentImpl()))
            .put(ClientsListActivity.class, factory(new ClientsListActivitySubcomponentImpl()))
            .put(AvanceActivity.class, factory(new AvanceActivitySubcomponentImpl()))
            .put(GarneTorActivity.class, factory(new GarneTorActivitySubcomponentImpl()))
            .put(WebViewFormActivity.class, factory(new WebViewFormActivitySubcomponentImpl()))
            .put(PollService.class, factory(new PollServiceSubcomponentImpl()))
            .put(StockAutoUpdateService.class, factory(new StockAutoUpdateServiceSubcomponentImpl()))
            .put(HomeFragment.class, factory(new PedidosSubcomponentImpl()))
            .put(PedidosWebFormFragment.class, factory(new WebFormSubcomponentImpl()))
            .put(GestionVentasFragment.class, factory(new GestionVentasFragmentSubcomponentImpl()))
            .put(DravoDorFragment.class, factory(new DravoDorFragmentSubcomponentImpl()))
            .put(DravoDorPageFragment.class, factory(new DravoDorPageFragmentSubcomponentImpl()))
            .put(GarneTorCoberturaDetailFragment.class, factory(new GarneTorCoberturaDetailSubcomponentImpl()))
            .put(GarneTorFragment.class, factory(new GarneTorFragmentSubcomponentImpl()))
            .put(SurveyProgressFragment.class, injector((SurveyProgressFragment instance) -> {
              // Fragments without a subcomponent class get an inline injector. The dispatcher and
              // the shared overlay come first, then the view model factory.
              injectLoadingViewModel(instance);
              // The field is written directly from another package, so it must be public on
              // SurveyProgressFragment.
              instance.viewModelFactory = viewModelFactory;
            }))
            .put(ClientesFragment.class, injector((ClientesFragment instance) -> {
              injectLoadingViewModel(instance);
              // ClientesFragment's field is package-private, so the write goes through the helper
              // that lives in its package.
              ClientesFragmentInjector.injectViewModelFactory(instance, viewModelFactory);
            }))
            .put(UpdateFragment.class, injector((UpdateFragment instance) -> {
              injectLoadingViewModel(instance);
              // Setter form. Each Avance fragment and page below is filled the same way with the
              // same factory object.
              instance.setViewModelFactory(viewModelFactory);
            }))
            .put(SendFragment.class, injector((SendFragment instance) -> {
              injectLoadingViewModel(instance);
              instance.setViewModelFactory(viewModelFactory);
            }))
            .put(AvanceFragment.class, injector((AvanceFragment instance) -> {
              injectLoadingViewModel(instance);
              instance.setViewModelFactory(viewModelFactory);
            }))
            .put(AvancePageFragment.class, injector((AvancePageFragment instance) -> {
              injectLoadingViewModel(instance);
              instance.setViewModelFactory(viewModelFactory);
            }))
            .put(AvanceVolumenFragment.class, injector((AvanceVolumenFragment instance) -> {
              injectLoadingViewModel(instance);
              instance.setViewModelFactory(viewModelFactory);
            }))
            .put(AvanceVolumenPageFragment.class, injector((AvanceVolumenPageFragment instance) -> {
              injectLoadingViewModel(instance);
              instance.setViewModelFactory(viewModelFactory);
            }))
            .put(AvanceVolumenItemPageFragment.class, injector((AvanceVolumenItemPageFragment instance) -> {
              injectLoadingViewModel(instance);
              instance.setViewModelFactory(viewModelFactory);
            }))
            .put(AvanceVolumenDetailFragment.class, injector((AvanceVolumenDetailFragment instance) -> {
              injectLoadingViewModel(instance);
              instance.setViewModelFactory(viewModelFactory);
            }))
            .put(AvanceCoberturaFragment.class, injector((AvanceCoberturaFragment instance) -> {
              injectLoadingViewModel(instance);
              instance.setViewModelFactory(viewModelFactory);
            }))
            .put(AvanceCoberturaPageFragment.class, injector((AvanceCoberturaPageFragment instance) -> {
              injectLoadingViewModel(instance);
              instance.setViewModelFactory(viewModelFactory);
            }))
            .put(AvanceCoberturaDetailFragment.class, injector((AvanceCoberturaDetailFragment instance) -> {
              injectLoadingViewModel(instance);
              instance.setViewModelFactory(viewModelFactory);
            }))
            .put(AvanceCoberturaDetailPageFragment.class, injector((AvanceCoberturaDetailPageFragment instance) -> {
              injectLoadingViewModel(instance);
              instance.setViewModelFactory(viewModelFactory);
            }))
            .put(GarneTorCoberturaFragment.class, injector((GarneTorCoberturaFragment instance) -> {
              injectLoadingViewModel(instance);
              instance.setViewModelFactory(viewModelFactory);
            }))
            .put(RateMyAppDialogFragment.class, injector((RateMyAppDialogFragment instance) -> {
              // This dialog fragment is not a LoadingViewModel. It gets the dispatcher through the
              // dialog members injector and no progress overlay.
              DaggerDialogFragment_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector);
              instance.setViewModelFactory(viewModelFactory);
            }))
            .build();
    // The string-keyed map is empty, so only the class keys above are matched.
    this.dispatchingAndroidInjector = DispatchingAndroidInjector_Factory.newInstance(
        injectorFactories, Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
  }

  /**
   * InstanceFactory returns the same factory object on every get, so each class keeps one injector
   * for the life of the component.
   */
  private static <T> Provider<AndroidInjector.Factory<?>> factory(AndroidInjector.Factory<T> factory) {
    return InstanceFactory.<AndroidInjector.Factory<?>>create(factory);
  }

  /** For classes with no subcomponent interface: the factory hands back the one injector. */
  private static <T> Provider<AndroidInjector.Factory<?>> injector(final AndroidInjector<T> injector) {
    // The lambda implements Factory.create and returns the same injector whatever instance it
    // receives.
    return factory((T instance) -> injector);
  }

  @Override
  public void inject(MyApp app) {
    // Sets the field that DaggerApplication hands to activities and services when they ask the
    // application for their injector. It must therefore be set before any of them is created.
    DaggerApplication_MembersInjector.injectAndroidInjector(app, dispatchingAndroidInjector);
    // These values are fetched through the module's factories at this moment. No provider field of
    // this component caches them.
    AppInjector.injectAnswerRepository(app, AnswersAnswerRepositoryFactory.proxyProvideAnswersAnswerRepository(appModule));
    AppInjector.injectContactoNotificationFetcher(app, ContactoNotificationFetcherFactory.proxyProvideContactoNotificationFetcher(appModule));
    AppInjector.injectContactoCallLogger(app, ContactoCallLoggerFactory.provideContactoCallLogger(appModule));
    // The provider-backed values passed to the app are the same cached instances that the
    // repositories and ViewModels of this component receive.
    AppInjector.injectSettingsRepository(app, settingRepositoryProvider.get());
    AppInjector.injectPedidoController(app, pedidoControllerProvider.get());
    AppInjector.injectDataSync(app, dataSyncProvider.get());
    AppInjector.injectAppPreferences(app, appPreferencesProvider.get());
    AppInjector.injectUsuarioRepository(app, surveyRepositoryProvider.get());
    // Fetched straight from the module's factory, like the first three above.
    AppInjector.injectCheckinController(app, CheckinControllerFactory.proxyProvideCheckinController(appModule));
    AppInjector.injectZonaResolver(app, zonaResolverProvider.get());
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so such a
    // failure shows up during injection of the app.
    AppInjector.injectComprobanteService(app, Preconditions.checkNotNullFromProvides(appModule.provideComprobanteService()));
    AppInjector.injectVisitaDiaUpdater(app, Preconditions.checkNotNullFromProvides(appModule.provideVisitaDiaUpdater()));
    AppInjector.injectContactoRepository(app, ContactoRepositoryFactory.provideContactoRepository(appModule));
    // The cached AppSession is passed as the app's data manager.
    AppInjector.injectDataManager(app, appSessionProvider.get());
  }

  /**
   * Activities receive only the dispatcher, through which their fragments are later injected.
   */
  private void injectActivity(DaggerAppCompatActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector);
  }

  /**
   * Takes the LoadingViewModel base type so one helper serves every fragment that extends it. All
   * of them get the one cached progress overlay.
   */
  private void injectLoadingViewModel(LoadingViewModel instance) {
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector);
    DependencyInjector.injectLoadingViewManager(instance, progressOverlayProvider.get());
  }

  /**
   * Holds only the application. The module is created in build.
   */
  public static final class Builder {
    private MyApp application;

    private Builder() {
    }

    public Builder application(MyApp application) {
      // Rejects null at once, so the check in build only catches a builder whose application was
      // never set.
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    public AppComponentImpl build() {
      // Throws IllegalStateException naming MyApp if application was never called.
      Preconditions.checkBuilderRequirement(application, MyApp.class);
      // Each build creates its own AppModule and its own set of cached providers.
      return new AppComponentImpl(new AppModule(), application);
    }
  }

  /** Each subcomponent below is its own Builder: create() returns the same stateless injector. */
  private abstract static class SubcomponentImpl<T> implements AndroidInjector<T>, AndroidInjector.Factory<T> {
    /**
     * Returns itself because the injector keeps no per-instance state. The argument is only
     * checked for null.
     */
    @Override
    public AndroidInjector<T> create(T instance) {
      Preconditions.checkNotNull(instance);
      return this;
    }
  }

  /**
   * An inner class rather than a static one, so inject can reach the component's providers and
   * dispatcher.
   */
  private final class SplashActivitySubcomponentImpl extends SubcomponentImpl<SplashActivity>
      implements SplashActivitySubcomponent, SplashActivitySubcomponent.Builder {
    @Override
    public void inject(SplashActivity instance) {
      injectActivity(instance);
    }
  }

  private final class HomeActivitySubcomponentImpl extends SubcomponentImpl<HomeActivity>
      implements HomeActivitySubcomponent, HomeActivitySubcomponent.Builder {
    @Override
    public void inject(HomeActivity instance) {
      injectActivity(instance);
    }
  }

  private final class UpdateActivitySubcomponentImpl extends SubcomponentImpl<UpdateActivity>
      implements UpdateActivitySubcomponent, UpdateActivitySubcomponent.Builder {
    @Override
    public void inject(UpdateActivity instance) {
      injectActivity(instance);
    }
  }

  private final class SendActivitySubcomponentImpl extends SubcomponentImpl<SendActivity>
      implements SendActivitySubcomponent, SendActivitySubcomponent.Builder {
    @Override
    public void inject(SendActivity instance) {
      injectActivity(instance);
    }
  }

  private final class GestionVentasActivitySubcomponentImpl extends SubcomponentImpl<GestionVentasActivity>
      implements GestionVentasActivitySubcomponent, GestionVentasActivitySubcomponent.Builder {
    @Override
    public void inject(GestionVentasActivity instance) {
      injectActivity(instance);
    }
  }

  private final class GestionVentasTotalVentasActivitySubcomponentImpl extends SubcomponentImpl<GestionVentasTotalVentasActivity>
      implements GestionVentasTotalVentasActivitySubcomponent, GestionVentasTotalVentasActivitySubcomponent.Builder {
    @Override
    public void inject(GestionVentasTotalVentasActivity instance) {
      injectActivity(instance);
    }
  }

  private final class ClientsListActivitySubcomponentImpl extends SubcomponentImpl<ClientsListActivity>
      implements ClientsListActivitySubcomponent, ClientsListActivitySubcomponent.Builder {
    @Override
    public void inject(ClientsListActivity instance) {
      injectActivity(instance);
    }
  }

  private final class AvanceActivitySubcomponentImpl extends SubcomponentImpl<AvanceActivity>
      implements AvanceActivitySubcomponent, AvanceActivitySubcomponent.Builder {
    @Override
    public void inject(AvanceActivity instance) {
      injectActivity(instance);
      // Besides the dispatcher, the Avance activity receives the shared progress overlay through a
      // setter.
      instance.setLoadingViewManager(progressOverlayProvider.get());
    }
  }

  private final class GarneTorActivitySubcomponentImpl extends SubcomponentImpl<GarneTorActivity>
      implements GarneTorActivitySubcomponent, GarneTorActivitySubcomponent.Builder {
    @Override
    public void inject(GarneTorActivity instance) {
      injectActivity(instance);
      // The GarneTor activity receives the same overlay, through a helper instead of a setter.
      GarneTorActivityInjector.injectLoadingViewManager(instance, progressOverlayProvider.get());
    }
  }

  private final class WebViewFormActivitySubcomponentImpl extends SubcomponentImpl<WebViewFormActivity>
      implements WebViewFormActivitySubcomponent, WebViewFormActivitySubcomponent.Builder {
    @Override
    public void inject(WebViewFormActivity instance) {
      injectActivity(instance);
    }
  }

  private final class PollServiceSubcomponentImpl extends SubcomponentImpl<PollService>
      implements PollServiceSubcomponent, PollServiceSubcomponent.Builder {
    @Override
    public void inject(PollService instance) {
      // Services get no dispatcher, only these repositories. The setting and coverage ones are the
      // cached instances, while the volume one goes through its uncached provider.
      instance.setSettingRepository(settingRepositoryProvider.get());
      instance.setGroupProductVolumenRepository(groupProductVolumenRepositoryProvider.get());
      instance.setGroupProductCoberturaRepository(groupProductCoberturaRepositoryProvider.get());
    }
  }

  private final class StockAutoUpdateServiceSubcomponentImpl extends SubcomponentImpl<StockAutoUpdateService>
      implements StockAutoUpdateServiceSubcomponent, StockAutoUpdateServiceSubcomponent.Builder {
    @Override
    public void inject(StockAutoUpdateService instance) {
      // This service needs only the cached setting repository.
      instance.setSettingRepository(settingRepositoryProvider.get());
    }
  }

  private final class PedidosSubcomponentImpl extends SubcomponentImpl<HomeFragment>
      implements PedidosSubcomponent, PedidosSubcomponent.Builder {
    @Override
    public void inject(HomeFragment instance) {
      // HomeFragment is bound through the Pedidos subcomponent. Besides the dispatcher and
      // overlay, it also receives the setting repository directly.
      injectLoadingViewModel(instance);
      HomeFragmentMembersInjector.injectSettingRepository(instance, settingRepositoryProvider.get());
      HomeFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactory);
    }
  }

  private final class WebFormSubcomponentImpl extends SubcomponentImpl<PedidosWebFormFragment>
      implements WebFormSubcomponent, WebFormSubcomponent.Builder {
    @Override
    public void inject(PedidosWebFormFragment instance) {
      injectLoadingViewModel(instance);
      // The web form fragment's factory is set through the module class's static helper.
      WebFormFragmentModule.injectFactory(instance, viewModelFactory);
    }
  }

  private final class GestionVentasFragmentSubcomponentImpl extends SubcomponentImpl<GestionVentasFragment>
      implements GestionVentasFragmentSubcomponent, GestionVentasFragmentSubcomponent.Builder {
    @Override
    public void inject(GestionVentasFragment instance) {
      injectLoadingViewModel(instance);
      // setGestionVentasPage is the call that stores the shared view model factory in this
      // fragment.
      GestionVentasFragmentBinder.setGestionVentasPage(instance, viewModelFactory);
    }
  }

  private final class DravoDorFragmentSubcomponentImpl extends SubcomponentImpl<DravoDorFragment>
      implements DravoDorFragmentSubcomponent, DravoDorFragmentSubcomponent.Builder {
    @Override
    public void inject(DravoDorFragment instance) {
      injectLoadingViewModel(instance);
      // The factory is written through the helper class rather than a setter on the fragment.
      DravoDorFragmentInjector.injectViewModelFactory(instance, viewModelFactory);
    }
  }

  private final class DravoDorPageFragmentSubcomponentImpl extends SubcomponentImpl<DravoDorPageFragment>
      implements DravoDorPageFragmentSubcomponent, DravoDorPageFragmentSubcomponent.Builder {
    @Override
    public void inject(DravoDorPageFragment instance) {
      injectLoadingViewModel(instance);
      // The page fragment has a public setter, unlike its parent above.
      instance.setViewModelFactory(viewModelFactory);
    }
  }

  private final class GarneTorCoberturaDetailSubcomponentImpl extends SubcomponentImpl<GarneTorCoberturaDetailFragment>
      implements GarneTorCoberturaDetailSubcomponent, GarneTorCoberturaDetailSubcomponent.Builder {
    @Override
    public void inject(GarneTorCoberturaDetailFragment instance) {
      injectLoadingViewModel(instance);
      // Same shared factory, set through the cobertura detail helper.
      CoberturaDetailFragmentInjector.injectFactory(instance, viewModelFactory);
    }
  }

  private final class GarneTorFragmentSubcomponentImpl extends SubcomponentImpl<GarneTorFragment>
      implements GarneTorFragmentSubcomponent, GarneTorFragmentSubcomponent.Builder {
    @Override
    public void inject(GarneTorFragment instance) {
      injectLoadingViewModel(instance);
      // Same shared factory, set through the GarneTor fragment's members injector.
      GarneTorFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactory);
    }
  }
}
