/*
 * Declares the HTTP calls the app makes to the server script controllerjme.aspx, resolved against
 * the base URL set in RetrofitClient. Most calls use cmd=AxDplusProxy with an endpoint path that
 * is percent-encoded (%2F for slashes). That path is either fixed in the annotation or passed by
 * the caller, and the seller code goes in vend. Product groups, articles, volume and coverage
 * progress are read as Gson-mapped lists, planning lists are posted as JSON bodies, and String
 * results come back as plain text through the scalars converter.
 */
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
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.Query
import okhttp3.ResponseBody
import retrofit2.Response

interface AxPicService {
    
    // Endpoints returning retrofit2.Call wrappers
    @retrofit2.http.GET
    fun fetchUrl(@retrofit2.http.Url url: String?): retrofit2.Call<String?>?

    @retrofit2.http.GET
    fun downloadUrl(@retrofit2.http.Url url: String?): retrofit2.Call<ResponseBody?>?

    @retrofit2.http.POST
    fun postWithHeaders(@retrofit2.http.Url url: String?, @retrofit2.http.Body body: String?, @HeaderMap headers: Map<String?, String?>?): retrofit2.Call<String?>?

    @retrofit2.http.GET("controllerjme.aspx?cmd=B_SupervisorDos&Vend=")
    fun getSupervisorDos(@Query("vend2") vendorCode: String?): retrofit2.Call<String?>?

    // Product groups and their articles
    @retrofit2.http.GET("controllerjme.aspx?cmd=AxDplusProxy&endpoint=%2Fapi%2FMobileArticles%2FProductsGroups")
    suspend fun getProductGroups(@Query("vend") vendorCode: String?): Response<List<GroupProduct?>?>?

    @retrofit2.http.GET("controllerjme.aspx?cmd=AxDplusProxy&endpoint=%2Fapi%2FMobileArticles%2FGroupProductsArticles")
    @Headers("Accept: text/plain")
    suspend fun getProductArticles(@Query("vend") vendorCode: String?): Response<List<GroupProductArticulo?>?>?

    // Volume progress and volume planning
    @retrofit2.http.GET("controllerjme.aspx?cmd=AxDplusProxy&endpoint=%2Fapi%2FMobileGoals%2FVolumeProgress")
    suspend fun getVolumeProgress(@Query("vend") vendorCode: String?): Response<List<GroupProductVolumen?>?>?

    @Headers("Accept: text/plain")
    @retrofit2.http.POST("controllerjme.aspx?cmd=AxDplusProxy&endpoint=%2Fapi%2FMobileGoals%2FSaveVolumePlanning")
    suspend fun saveVolumePlanning(
        @Query("vend") vendorCode: String?,
        @retrofit2.http.Body volumePlanning: List<GroupProductVolumenAdapterSend?>?
    ): Response<String?>?

    // Suspend functions returning Response<List<GroupProductCobertura>>
    @retrofit2.http.GET("controllerjme.aspx?cmd=AxDplusProxy&endpoint=%2Fapi%2FMobileGoals%2FCoverageProgress")
    suspend fun getCoverageProgress(@Query("vend") vendorCode: String?): Response<List<GroupProductCobertura?>?>?

    // Suspend functions returning Response<List<GroupProductIPCliente>>
    @retrofit2.http.GET("controllerjme.aspx?cmd=AxDplusProxy")
    suspend fun getIpClients(
        @Query("endpoint") endpointCode: String?,
        @Query("vend") vendorCode: String?
    ): Response<List<GroupProductIPCliente?>?>?

    // Suspend functions returning Response<List<Setting>>
    @retrofit2.http.GET("controllerjme.aspx?cmd=BajarSettingsDistribuidora")
    suspend fun getSettings(): Response<List<Setting?>?>?

    // Sends a list of GroupProductCoberturaClientAdapterSend
    @Headers("Accept: text/plain")
    @retrofit2.http.POST("controllerjme.aspx?cmd=AxDplusProxy&endpoint=%2Fapi%2FMobileGoals%2FSaveCoveragePlanning")
    suspend fun saveCoveragePlanning(
        @Query("vend") vendorCode: String?,
        @retrofit2.http.Body coveragePlanning: List<GroupProductCoberturaClientAdapterSend?>?
    ): Response<String?>?

    // Suspend function for AvanceClient calls
    @retrofit2.http.GET("controllerjme.aspx?cmd=AxDplusProxy")
    suspend fun getMonthlyAdvance(
        @Query("endpoint") endpointCode: String?,
        @Query("vend") vendorCode: String?
    ): Response<AvanceClientMonthly?>?

    // Proxy calls whose endpoint is passed as a query parameter
    @retrofit2.http.GET("controllerjme.aspx?cmd=AxDplusProxy")
    suspend fun getProxySources(
        @Query("endpoint") endpoint: String,
        @Query("vend") vendorCode: String?
    ): Response<List<GroupProductSource>>

    /**
     * Sends the same request as getProxySources and differs only in the type Gson maps the list
     * into; the caller chooses which one to use by the endpoint it passes.
     */
    @retrofit2.http.GET("controllerjme.aspx?cmd=AxDplusProxy")
    suspend fun getProxySourceEntities(
        @Query("endpoint") endpoint: String,
        @Query("vend") vendorCode: String?
    ): Response<List<GroupProductSourceEntity>>
}
