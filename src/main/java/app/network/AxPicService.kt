package app.network

import com.fenmelor.pic.model.Setting
import com.fenmelor.pic.model.cmqaxum2.adapter.GroupProductCoberturaClientAdapterSend
import com.fenmelor.pic.model.cmqaxum2.adapter.GroupProductVolumenAdapterSend
import com.fenmelor.pic.model.cmqaxum2.avance.AvanceClientMonthly
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProduct
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductArticulo
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductCobertura
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductIPCliente
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductSource
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductSourceEntity
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductVolumen
import lc.j_2
import lc.k_2
import lc.t_2
import okhttp3.w_2
import retrofit2.Response

/**
 * Paths have no leading slash, so they append to the base URL. Fixed backend paths are
 * percent-encoded (%2F), so each stays a single value after cmd=AxDplusProxy. Suspend functions
 * returning Response do not throw on non-2xx statuses, so callers must check success themselves.
 * getSupervisorDos keeps an empty Vend in its fixed path and binds vendorCode to the name vend2.
 */
interface AxPicService {
    
    // Endpoints returning ic.a_2 wrappers
    @lc.f_2
    fun fetchUrl(@lc.y_2 url: String?): ic.a_2<String?>?

    @lc.f_2
    fun downloadUrl(@lc.y_2 url: String?): ic.a_2<w_2?>?

    @lc.o_2
    fun postWithHeaders(@lc.y_2 url: String?, @lc.a_2 body: String?, @j_2 headers: Map<String?, String?>?): ic.a_2<String?>?

    @lc.f_2("controllerjme.aspx?cmd=B_SupervisorDos&Vend=")
    fun getSupervisorDos(@t_2("vend2") vendorCode: String?): ic.a_2<String?>?

    // Product groups and their articles
    @lc.f_2("controllerjme.aspx?cmd=AxDplusProxy&endpoint=%2Fapi%2FMobileArticles%2FProductsGroups")
    suspend fun getProductGroups(@t_2("vend") vendorCode: String?): Response<List<GroupProduct?>?>?

    @lc.f_2("controllerjme.aspx?cmd=AxDplusProxy&endpoint=%2Fapi%2FMobileArticles%2FGroupProductsArticles")
    @k_2("Accept: text/plain")
    suspend fun getProductArticles(@t_2("vend") vendorCode: String?): Response<List<GroupProductArticulo?>?>?

    // Volume progress and volume planning
    @lc.f_2("controllerjme.aspx?cmd=AxDplusProxy&endpoint=%2Fapi%2FMobileGoals%2FVolumeProgress")
    suspend fun getVolumeProgress(@t_2("vend") vendorCode: String?): Response<List<GroupProductVolumen?>?>?

    @k_2("Accept: text/plain")
    @lc.o_2("controllerjme.aspx?cmd=AxDplusProxy&endpoint=%2Fapi%2FMobileGoals%2FSaveVolumePlanning")
    suspend fun saveVolumePlanning(
        @t_2("vend") vendorCode: String?,
        @lc.a_2 volumePlanning: List<GroupProductVolumenAdapterSend?>?
    ): Response<String?>?

    // Suspend functions returning Response<List<GroupProductCobertura>>
    @lc.f_2("controllerjme.aspx?cmd=AxDplusProxy&endpoint=%2Fapi%2FMobileGoals%2FCoverageProgress")
    suspend fun getCoverageProgress(@t_2("vend") vendorCode: String?): Response<List<GroupProductCobertura?>?>?

    // Suspend functions returning Response<List<GroupProductIPCliente>>
    @lc.f_2("controllerjme.aspx?cmd=AxDplusProxy")
    suspend fun getIpClients(
        @t_2("endpoint") endpointCode: String?,
        @t_2("vend") vendorCode: String?
    ): Response<List<GroupProductIPCliente?>?>?

    // Suspend functions returning Response<List<Setting>>
    @lc.f_2("controllerjme.aspx?cmd=BajarSettingsDistribuidora")
    suspend fun getSettings(): Response<List<Setting?>?>?

    // Sends a list of GroupProductCoberturaClientAdapterSend
    @k_2("Accept: text/plain")
    @lc.o_2("controllerjme.aspx?cmd=AxDplusProxy&endpoint=%2Fapi%2FMobileGoals%2FSaveCoveragePlanning")
    suspend fun saveCoveragePlanning(
        @t_2("vend") vendorCode: String?,
        @lc.a_2 coveragePlanning: List<GroupProductCoberturaClientAdapterSend?>?
    ): Response<String?>?

    // Suspend function for AvanceClient calls
    @lc.f_2("controllerjme.aspx?cmd=AxDplusProxy")
    suspend fun getMonthlyAdvance(
        @t_2("endpoint") endpointCode: String?,
        @t_2("vend") vendorCode: String?
    ): Response<AvanceClientMonthly?>?

    // Proxy calls whose endpoint is passed as a query parameter
    @lc.f_2("controllerjme.aspx?cmd=AxDplusProxy")
    suspend fun getProxySources(
        @t_2("endpoint") endpoint: String,
        @t_2("vend") vendorCode: String?
    ): Response<List<GroupProductSource>>

    /**
     * getIpClients, getMonthlyAdvance and the two proxy-source calls share one path; the endpoint
     * argument selects the backend route. The caller must pass an endpoint whose response parses
     * as the declared type. Only these two proxy-source calls declare non-null endpoint and return
     * types.
     */
    @lc.f_2("controllerjme.aspx?cmd=AxDplusProxy")
    suspend fun getProxySourceEntities(
        @t_2("endpoint") endpoint: String,
        @t_2("vend") vendorCode: String?
    ): Response<List<GroupProductSourceEntity>>
}
