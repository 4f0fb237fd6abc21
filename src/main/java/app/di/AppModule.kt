/*
 * Declares the Dagger bindings for the app's services, repositories and use cases. Most
 * repositories wrap a freshly built query or persistence object together with the shared
 * AppPreferences. The use cases are then assembled from those repositories, so data passes from
 * the inner persistence objects, through the repository wrappers, into the use cases. @Singleton
 * providers run once per component and their result is reused. Unscoped providers run on every
 * injection, so they return a new object each time, even when that object's dependencies are
 * shared. Dagger matches each parameter by its type, so providers may appear in any order and
 * their method names do not affect binding.
 */
package app.di

import android.content.Context
import answers.ComprobanteService
import answers.DataSync
import answers.AppPreferences
import answers.PedidoController
import answers.ContactoNotificationFetcher
import answers.TokenCache
import answers.VisitaDiaUpdater
import answers.ZonaResolver
import app.db.LastUpdateStore
import app.milavio.AvanceClientMonthlyRepository as AvanceClientsDailyRepository
import app.milavio.GroupProductArticleRepository
import app.milavio.GroupProductIpClienteRepository
import app.milavio.GroupProductRepository
import app.milavio.GroupProductSourceEntityRepository
import app.milavio.GroupProductSourceRepository
import app.network.AppSession
import app.network.AxPicService
import app.network.AxPicSession
import app.network.RetrofitClient
import app.persistence.GroupProductArticuloRepository
import app.persistence.GroupProductCoberturaRepository2
import app.persistence.GroupProductIPClienteRepository
import app.persistence.GroupProductVolumenRepository2
import app.repositories.AnswerRepository
import app.repositories.ArticuloRepository
import app.repositories.ClientRepository
import app.repositories.ConfigRepository
import app.repositories.PedidosRepository
import app.repositories.ReportRepository
import app.repositories.SettingRepository
import app.repositories.SurveyRepository
import app.repositories.UserRepository
import app.repositories.ZonaRepository
import answers.CheckinController
import app.ui.progress.ProgressOverlay
import llamadas.ContactoCallLogger
import llamadas.ContactoRepository
import com.fenmelor.pic.data.cmqaxum2.repositories.GroupProductCoberturaRepository
import com.fenmelor.pic.data.cmqaxum2.repositories.GroupProductVolumenRepository
import com.fenmelor.pic.domain.AvanceClientsDailyUseCase
import com.fenmelor.pic.domain.AvanceClientsMonthlyUseCase
import com.fenmelor.pic.domain.AvanceVolumenGeneralDetailMonthlyUseCase
import com.fenmelor.pic.domain.CoberturasPDVAvanceDailyUseCase
import com.fenmelor.pic.domain.CoberturasPDVAvanceMonthlyUseCase
import com.fenmelor.pic.domain.CoberturasPDVGarneTorUseCase
import com.fenmelor.pic.domain.GetAvanceGeneralDailyUseCase
import com.fenmelor.pic.domain.GetAvanceGeneralMonthlyUseCase
import com.fenmelor.pic.domain.GetAvanceVolumenDailyUseCase
import com.fenmelor.pic.domain.GetAvanceVolumenMonthlyMoneyUseCase
import com.fenmelor.pic.domain.GetAvanceVolumenMonthlyUseCase
import com.fenmelor.pic.domain.GetCoberturasNoManualUseCase
import com.fenmelor.pic.domain.GetCoberturasUseCase
import com.fenmelor.pic.domain.RateMyAppSurveyUseCase
import com.fenmelor.pic.domain.SaveScheduleUseCase
import com.fenmelor.pic.domain.SaveVolumenUseCase
import com.fenmelor.pic.domain.VolumenUseCase
import com.fenmelor.pic.model.MyApp
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import query.ClienteRepository
import query.PedidoCursorQueries
import query.PedidoRepository
import query.VisitDayPicker
import query.ZonaDataSource

@Module
class AppModule {
    /**
     * Unscoped, so every injection point receives a separate ComprobanteService.
     */
    @Provides
    fun provideComprobanteService(): ComprobanteService {
        return ComprobanteService()
    }

    /**
     * Scoped to the component, so every consumer shares one DataSync object.
     */
    @Provides
    @Singleton
    fun provideDataSync(): DataSync {
        return DataSync()
    }
    /**
     * Unscoped, so each consumer gets its own TokenCache, and no two consumers share one through
     * this module.
     */
    @Provides
    fun provideTokenCache(): TokenCache {
        return TokenCache()
    }
    @Provides
    fun provideContactoNotificationFetcher(): ContactoNotificationFetcher {
        return ContactoNotificationFetcher()
    }
    @Provides
    fun provideVisitaDiaUpdater(): VisitaDiaUpdater {
        return VisitaDiaUpdater()
    }

    /**
     * Scoped, so every consumer shares one PedidoController.
     */
    @Provides
    @Singleton
    fun providePedidoController(): PedidoController {
        return PedidoController()
    }

    /**
     * AppPreferences is a singleton, so MyApp and every repository below that takes cacheCtrl share
     * the one AppPreferences object that DataSync fills.
     */
    @Provides
    @Singleton
    fun provideAppPreferences(): AppPreferences {
        return AppPreferences()
    }

    @Provides
    @Singleton
    fun provideZonaResolver(): ZonaResolver {
        return ZonaResolver()
    }

    /**
     * Scoped, unlike AxPicSession further down, which is built anew for each injection.
     */
    @Provides
    @Singleton
    fun provideAppSession(): AppSession = AppSession()

    /**
     * Binds answers.AnswerRepository, which is a different type from
     * app.repositories.AnswerRepository provided further down. The fully qualified name keeps the
     * two bindings apart.
     */
    @Provides
    fun provideAnswersAnswerRepository(): answers.AnswerRepository = answers.AnswerRepository()

    @Provides
    fun provideCheckinController(): CheckinController {
        return CheckinController()
    }

    @Provides
    fun provideContactoRepository(): ContactoRepository {
        return ContactoRepository()
    }

    @Provides
    fun provideContactoCallLogger(): ContactoCallLogger {
        return ContactoCallLogger()
    }

    /**
     * Exposes the MyApp object itself as Context, so LastUpdateStore and any other Context
     * consumer receive the application object.
     */
    @Singleton
    @Provides
    fun provideContext(application: MyApp): Context {
        return application
    }

    /**
     * The ClienteRepository passed in is built here rather than injected, so ClientRepository and
     * UserRepository each hold their own separate ClienteRepository.
     */
    @Provides
    @Singleton
    fun provideClientRepository(cacheCtrl: AppPreferences): ClientRepository {
        return ClientRepository(ClienteRepository(), cacheCtrl)
    }

    /**
     * Takes no AppPreferences, unlike the neighbouring repositories. Its ClienteRepository and
     * VisitDayPicker are new objects created only for this instance.
     */
    @Provides
    @Singleton
    fun provideUserRepository(): UserRepository {
        return UserRepository(ClienteRepository(), VisitDayPicker())
    }
    @Provides
    @Singleton
    fun provideArticuloRepository(cacheCtrl: AppPreferences): ArticuloRepository {
        return ArticuloRepository(cacheCtrl)
    }

    /**
     * query.SettingRepository is written in full because the imported simple name
     * SettingRepository means app.repositories.SettingRepository. The survey and answer providers
     * below do the same.
     */
    @Provides
    @Singleton
    fun provideSettingRepository(cacheCtrl: AppPreferences): SettingRepository {
        return SettingRepository(query.SettingRepository(), cacheCtrl)
    }

    @Provides
    @Singleton
    fun provideSurveyRepository(cacheCtrl: AppPreferences): SurveyRepository {
        return SurveyRepository(query.SurveyRepository(), cacheCtrl)
    }



    @Provides
    @Singleton
    fun provideAnswerRepository(cacheCtrl: AppPreferences): AnswerRepository {
        return AnswerRepository(query.AnswerRepository(), cacheCtrl)
    }

    /**
     * The ZonaResolver singleton arrives under the parameter name clienteController and is passed
     * as the third argument. This ZonaRepository is itself a singleton and is shared by the
     * clients repository and GetAvanceGeneralDailyUseCase.
     */
    @Provides
    @Singleton
    fun provideZonaRepository(cacheCtrl: AppPreferences, clienteController: ZonaResolver): ZonaRepository {
        return ZonaRepository(ZonaDataSource(), cacheCtrl, clienteController)
    }

    /**
     * This reuses RetrofitClient.getSharedInstance(), so injected users and direct callers of
     * RetrofitClient.getSharedInstance() get the same client.
     */
    @Provides
    @Singleton
    fun provideAxPicClient(): RetrofitClient {
        return RetrofitClient.getSharedInstance()
    }

    /**
     * Both this provider and the client are singletons, so the axPicService property is read once.
     * Every consumer of AxPicService, including the volumen and cobertura repositories, then gets
     * that same value.
     */
    @Provides
    @Singleton
    fun provideAxPicService(axPicClient: RetrofitClient): AxPicService {
        return axPicClient.axPicService
    }

    /**
     * Unscoped, so each injection creates a new AxPicSession.
     */
    @Provides
    fun provideAxPicSession(): AxPicSession {
        return AxPicSession()
    }

    /**
     * Unscoped, so each request builds a new ConfigRepository. GroupProductVolumenRepository is
     * also unscoped, so each ConfigRepository gets its own volumen repository, while the cobertura
     * repository, the setting repository and AppPreferences are the shared singletons.
     */
    @Provides
    fun provideConfigRepository(
        groupProductVolumenRepository: GroupProductVolumenRepository,
        groupProductCoberturaRepository: GroupProductCoberturaRepository,
        settingRepository: SettingRepository,
        cacheCtrl: AppPreferences
    ): ConfigRepository {
        return ConfigRepository(
            groupProductVolumenRepository,
            groupProductCoberturaRepository,
            settingRepository,
            cacheCtrl
        )
    }


    /**
     * The bound type is the alias AvanceClientsDailyRepository, which is
     * app.milavio.AvanceClientMonthlyRepository. The daily and monthly clients use cases both
     * receive this one instance.
     */
    @Provides
    @Singleton
    fun provideAvanceClientsRepository(
        cacheCtrl: AppPreferences,
        zonaRepository: ZonaRepository,
        clientRepository: ClientRepository
    ): AvanceClientsDailyRepository {
        // Builds the persistence AvanceClientMonthlyRepository and a new
        // GroupProductIPClienteRepository inline. That inner object is separate from the one
        // wrapped by the GroupProductIpClienteRepository singleton below.
        return AvanceClientsDailyRepository(
            app.persistence.AvanceClientMonthlyRepository(),
            GroupProductIPClienteRepository(),
            cacheCtrl,
            zonaRepository,
            clientRepository
        )
    }

    /**
     * Scoped, and built from the Context binding above. The monthly general use case receives it
     * under the name sharedPreferencesHelper.
     */
    @Provides
    @Singleton
    fun provideLastUpdateStore(context: Context): LastUpdateStore {
        return LastUpdateStore(context)
    }

    /**
     * Every use case provider is unscoped, so each injection builds a new use case. The
     * repositories it receives are shared, except where their own provider is unscoped.
     */
    @Provides
    fun createAvanceClientsDailyUseCase(
        avanceGeneralDailyRepository: AvanceClientsDailyRepository
    ): AvanceClientsDailyUseCase {
        return AvanceClientsDailyUseCase(avanceGeneralDailyRepository)
    }

    @Provides
    fun createAvanceClientsMonthlyUseCase(
        avanceGeneralDailyRepository: AvanceClientsDailyRepository
    ): AvanceClientsMonthlyUseCase {
        return AvanceClientsMonthlyUseCase(avanceGeneralDailyRepository)
    }

    /**
     * Forwards ten dependencies in the order they are declared. GroupProductVolumenRepository is
     * the only unscoped one among them, so each use case built here gets its own.
     */
    @Provides
    fun createGetAvanceGeneralDailyUseCase(
        groupProductVolumenRepository: GroupProductVolumenRepository,
        pedidosRepository: PedidosRepository,
        groupProductCoberturaRepository: GroupProductCoberturaRepository,
        clientRepository: ClientRepository,
        groupProductIPClienteRepository: GroupProductIpClienteRepository,
        groupProductArticleRepository: GroupProductArticleRepository,
        articuloRepository: ArticuloRepository,
        groupProductRepository: GroupProductRepository,
        zonaRepository: ZonaRepository,
        cacheCtrl: AppPreferences
    ): GetAvanceGeneralDailyUseCase {
        return GetAvanceGeneralDailyUseCase(
            groupProductVolumenRepository,
            pedidosRepository,
            groupProductCoberturaRepository,
            clientRepository,
            groupProductIPClienteRepository,
            groupProductArticleRepository,
            articuloRepository,
            groupProductRepository,
            zonaRepository,
            cacheCtrl
        )
    }

    /**
     * Receives the aliased clients repository singleton, which is the same instance given to the
     * daily and monthly clients use cases.
     */
    @Provides
    fun createGetAvanceGeneralMonthlyUseCase(
        groupProductVolumenRepository: GroupProductVolumenRepository,
        groupProductCoberturaRepository: GroupProductCoberturaRepository,
        avanceClientDailyRepository: AvanceClientsDailyRepository,
        sharedPreferencesHelper: LastUpdateStore
    ): GetAvanceGeneralMonthlyUseCase {
        return GetAvanceGeneralMonthlyUseCase(
            groupProductVolumenRepository,
            groupProductCoberturaRepository,
            avanceClientDailyRepository,
            sharedPreferencesHelper
        )
    }

    @Provides
    fun createGetAvanceVolumenDailyUseCase(
        groupProductRepository: GroupProductRepository,
        pedidosRepository: PedidosRepository,
        groupProductVolumenRepository: GroupProductVolumenRepository,
        groupProductArticleRepository: GroupProductArticleRepository
    ): GetAvanceVolumenDailyUseCase {
        // The arguments reach the constructor in a different order from this method's parameters:
        // the article repository goes third and the volumen repository fourth.
        return GetAvanceVolumenDailyUseCase(
            groupProductRepository,
            pedidosRepository,
            groupProductArticleRepository,
            groupProductVolumenRepository
        )
    }

    @Provides
    fun createAvanceVolumenGeneralDetailMonthlyUseCase(
        groupProductRepository: GroupProductRepository,
        groupProductVolumenRepository: GroupProductVolumenRepository,
        groupProductSourceEntityRepository: GroupProductSourceEntityRepository,
        groupProductSourceRepository: GroupProductSourceRepository
    ): AvanceVolumenGeneralDetailMonthlyUseCase {
        // Passes the source repository second, the source entity repository third and the volumen
        // repository last. The two monthly volumen providers below pass volumen second, the entity
        // repository third and the source repository last.
        return AvanceVolumenGeneralDetailMonthlyUseCase(
            groupProductRepository,
            groupProductSourceRepository,
            groupProductSourceEntityRepository,
            groupProductVolumenRepository
        )
    }

    @Provides
    fun createGetAvanceVolumenMonthlyUseCase(
        groupProductRepository: GroupProductRepository,
        groupProductVolumenRepository: GroupProductVolumenRepository,
        groupProductSourceEntityRepository: GroupProductSourceEntityRepository,
        groupProductSourceRepository: GroupProductSourceRepository
    ): GetAvanceVolumenMonthlyUseCase {
        return GetAvanceVolumenMonthlyUseCase(
            groupProductRepository,
            groupProductVolumenRepository,
            groupProductSourceEntityRepository,
            groupProductSourceRepository
        )
    }

    @Provides
    fun createGetAvanceVolumenMonthlyMoneyUseCase(
        groupProductRepository: GroupProductRepository,
        groupProductVolumenRepository: GroupProductVolumenRepository,
        groupProductSourceEntityRepository: GroupProductSourceEntityRepository,
        groupProductSourceRepository: GroupProductSourceRepository
    ): GetAvanceVolumenMonthlyMoneyUseCase {
        return GetAvanceVolumenMonthlyMoneyUseCase(
            groupProductRepository,
            groupProductVolumenRepository,
            groupProductSourceEntityRepository,
            groupProductSourceRepository
        )
    }

    /**
     * Needs only the group product repository and a new volumen repository.
     */
    @Provides
    fun createVolumenUseCase(
        groupProductRepository: GroupProductRepository,
        groupProductVolumenRepository: GroupProductVolumenRepository
    ): VolumenUseCase {
        return VolumenUseCase(
            groupProductRepository,
            groupProductVolumenRepository
        )
    }

    /**
     * Scoped, so every class that injects ProgressOverlay gets the same object.
     */
    @Provides
    @Singleton
    fun provideProgressOverlay(): ProgressOverlay {
        return ProgressOverlay()
    }

    /**
     * Both arguments are the app.repositories singletons, which wrap query.SurveyRepository and
     * query.AnswerRepository. answers.AnswerRepository is not used here.
     */
    @Provides
    fun createRateMyAppSurveyUseCase(
        surveyRepository: SurveyRepository,
        answerRepository: AnswerRepository
    ): RateMyAppSurveyUseCase {
        return RateMyAppSurveyUseCase(
            surveyRepository,
            answerRepository
        )
    }

    /**
     * The volumen repository it receives is newly built for this use case, because that provider
     * is unscoped.
     */
    @Provides
    fun createSaveVolumenUseCase(
        groupProductVolumenRepository: GroupProductVolumenRepository
    ): SaveVolumenUseCase {
        return SaveVolumenUseCase(groupProductVolumenRepository)
    }

    /**
     * The IP cliente singleton reaches this use case twice: directly, and through the cobertura
     * repository that was built with it. Both paths lead to the same object.
     */
    @Provides
    fun createSaveScheduleUseCase(
        groupProductIPClienteRepository: GroupProductIpClienteRepository,
        groupProductCoberturaRepository: GroupProductCoberturaRepository
    ): SaveScheduleUseCase {
        return SaveScheduleUseCase(
            groupProductIPClienteRepository,
            groupProductCoberturaRepository
        )
    }

    /**
     * Takes the same four dependencies in the same order as GetCoberturasNoManualUseCase below.
     */
    @Provides
    fun createGetCoberturasUseCase(
        groupProductRepository: GroupProductRepository,
        groupProductCoberturaRepository: GroupProductCoberturaRepository,
        groupProductIPClienteRepository: GroupProductIpClienteRepository,
        clientRepository: ClientRepository
    ): GetCoberturasUseCase {
        return GetCoberturasUseCase(
            groupProductRepository,
            groupProductCoberturaRepository,
            groupProductIPClienteRepository,
            clientRepository
        )
    }

    @Provides
    fun createGetCoberturasNoManualUseCase(
        groupProductRepository: GroupProductRepository,
        groupProductCoberturaRepository: GroupProductCoberturaRepository,
        groupProductIPClienteRepository: GroupProductIpClienteRepository,
        clientRepository: ClientRepository
    ): GetCoberturasNoManualUseCase {
        return GetCoberturasNoManualUseCase(
            groupProductRepository,
            groupProductCoberturaRepository,
            groupProductIPClienteRepository,
            clientRepository
        )
    }

    /**
     * Takes the same three dependencies as the monthly PDV use case. The daily PDV use case adds
     * the cobertura repository as a fourth argument.
     */
    @Provides
    fun createCoberturasPDVGarneTorUseCase(
        groupProductRepository: GroupProductRepository,
        groupProductIPClienteRepository: GroupProductIpClienteRepository,
        clientRepository: ClientRepository
    ): CoberturasPDVGarneTorUseCase {
        return CoberturasPDVGarneTorUseCase(
            groupProductRepository,
            groupProductIPClienteRepository,
            clientRepository
        )
    }

    @Provides
    fun createCoberturasPDVAvanceMonthlyUseCase(
        groupProductRepository: GroupProductRepository,
        groupProductIPClienteRepository: GroupProductIpClienteRepository,
        clientRepository: ClientRepository
    ): CoberturasPDVAvanceMonthlyUseCase {
        return CoberturasPDVAvanceMonthlyUseCase(
            groupProductRepository,
            groupProductIPClienteRepository,
            clientRepository
        )
    }

    @Provides
    fun createCoberturasPDVAvanceDailyUseCase(
        groupProductRepository: GroupProductRepository,
        groupProductIPClienteRepository: GroupProductIpClienteRepository,
        clientRepository: ClientRepository,
        groupProductCoberturaRepository: GroupProductCoberturaRepository
    ): CoberturasPDVAvanceDailyUseCase {
        return CoberturasPDVAvanceDailyUseCase(
            groupProductRepository,
            groupProductIPClienteRepository,
            clientRepository,
            groupProductCoberturaRepository
        )
    }

    /**
     * PedidoRepository here is the imported query.PedidoRepository, built new for this wrapper.
     */
    @Provides
    @Singleton
    fun providePedidosRepository(cacheCtrl: AppPreferences): PedidosRepository {
        return PedidosRepository(PedidoRepository(), cacheCtrl)
    }

    /**
     * Bound by its return type ReportRepository, so the method name has no effect on which
     * requests it serves. It wraps a new PedidoCursorQueries.
     */
    @Provides
    @Singleton
    fun provideStockRepository(cacheCtrl: AppPreferences): ReportRepository {
        return ReportRepository(PedidoCursorQueries(), cacheCtrl)
    }

    @Provides
    @Singleton
    fun provideGroupProductArticleRepository(cacheCtrl: AppPreferences): GroupProductArticleRepository {
        // The inner GroupProductArticuloRepository is from app.persistence, and the outer wrapper
        // is from app.milavio.
        return GroupProductArticleRepository(GroupProductArticuloRepository(), cacheCtrl)
    }

    @Provides
    @Singleton
    fun provideGroupProductRepository(cacheCtrl: AppPreferences): GroupProductRepository {
        // The persistence class is written out in full because
        // app.milavio.GroupProductRepository owns the simple name here.
        return GroupProductRepository(app.persistence.GroupProductRepository(), cacheCtrl)
    }

    @Provides
    @Singleton
    fun provideGroupProductIPClienteRepository(cacheCtrl: AppPreferences): GroupProductIpClienteRepository {
        // The outer type is app.milavio.GroupProductIpClienteRepository and the inner one is
        // app.persistence.GroupProductIPClienteRepository. The two names differ only in the case
        // of "IP".
        return GroupProductIpClienteRepository(GroupProductIPClienteRepository(), cacheCtrl)
    }

    /**
     * The persistence class is written in full because the app.milavio wrapper owns the simple
     * name. The source entity provider below does the same.
     */
    @Provides
    @Singleton
    fun provideGroupProductSourceRepository(cacheCtrl: AppPreferences): GroupProductSourceRepository {
        return GroupProductSourceRepository(app.persistence.GroupProductSourceRepository(), cacheCtrl)
    }

    @Provides
    @Singleton
    fun provideGroupProductSourceEntityRepository(cacheCtrl: AppPreferences): GroupProductSourceEntityRepository {
        return GroupProductSourceEntityRepository(app.persistence.GroupProductSourceEntityRepository(), cacheCtrl)
    }

    /**
     * Not scoped, unlike the cobertura provider below. Each injection builds a new
     * GroupProductVolumenRepository around a new GroupProductVolumenRepository2, while the
     * AppPreferences and AxPicService it holds stay shared.
     */
    @Provides
    fun provideGroupProductVolumenRepository(cacheCtrl: AppPreferences, axPicService: AxPicService): GroupProductVolumenRepository {
        return GroupProductVolumenRepository(GroupProductVolumenRepository2(), cacheCtrl, axPicService)
    }

    /**
     * Depends on the GroupProductIpClienteRepository singleton, so this repository and every use
     * case that takes both see one IP cliente object.
     */
    @Provides
    @Singleton
    fun provideGroupProductCoberturaRepository(cacheCtrl: AppPreferences, axPicService: AxPicService, groupProductIPClienteRepository: GroupProductIpClienteRepository): GroupProductCoberturaRepository {
        return GroupProductCoberturaRepository(GroupProductCoberturaRepository2(), cacheCtrl, axPicService, groupProductIPClienteRepository)
    }

}
