/*
 * Builds and holds the Retrofit instance and its AxPicService, shared through a lazily created
 * companion instance. createService reads the server address each time it runs, so reconnect, or
 * clearInstance followed by getSharedInstance, is how a changed address takes effect. Until
 * createService has run, retrofit and axPicService are unset.
 */
package app.network

import android.os.Handler
import android.os.Looper
import com.fenmelor.pic.model.MyApp
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit

class RetrofitClient {

    lateinit var retrofit: Retrofit
    lateinit var axPicService: AxPicService

    fun reconnect() {
        createService()
    }

    fun createService() {
        val logger = HttpLoggingInterceptor()
        logger.level = HttpLoggingInterceptor.Level.BODY

        // Each request gets a JSON Content-Type header, with 30-second connect and read timeouts
        // and a 15-second write timeout.
        val okHttpClient = OkHttpClient.Builder()
            .addInterceptor { chain ->
                chain.proceed(
                    chain.request().newBuilder()
                        .addHeader("Content-Type", "application/json;charset=UTF-8")
                        .build()
                )
            }
            .connectTimeout(30L, TimeUnit.SECONDS)
            .readTimeout(30L, TimeUnit.SECONDS)
            .writeTimeout(15L, TimeUnit.SECONDS)
            .build()

        // Gson reads and writes only the fields marked @Expose.
        val gson = com.google.gson.GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
        // Retrofit rejects a base URL that does not end in a slash, hence the trailing one.
        val baseUrl =
            MyApp.getDeviceKey() + MyApp.getInstance().appPreferences.getServerAddress() + "/"

        val retrofit2Builder = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            // Callbacks update the screens: run them on the main thread, as Retrofit does on Android.
            .callbackExecutor { command -> Handler(Looper.getMainLooper()).post(command) }
            .addConverterFactory(retrofit2.converter.scalars.ScalarsConverterFactory.create())

        // Gson is added after scalars so that String and primitive types are handled as plain text
        // first; Gson would otherwise claim every type.
        val retrofit2 = retrofit2Builder
            .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gson))
            .build()

        retrofit = retrofit2
        axPicService = retrofit.create(AxPicService::class.java)
    }

    companion object {
        private var instance: RetrofitClient? = null

        @JvmStatic
        fun clearInstance() {
            if (instance != null) {
                instance = null
            }
        }

        @JvmStatic
        fun getSharedInstance(): RetrofitClient {
            if (instance == null) {
                instance = RetrofitClient()
                instance?.createService()
            }
            return instance!!
        }
    }
}
