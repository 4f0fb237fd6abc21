/*
 * Runs a license activation screen: the user enters a company name and key, and the app asks a
 * data manager for a license, decodes the reply and stores it. A tap on the login button goes to
 * fetchRemoteConfig when Play Services were found in onStart. There, Firebase Remote Config picks
 * the order server URL for this company, and applyServerUrl saves it and calls getLicense. Without
 * Play Services, the tap calls getLicense directly. getLicense works on an IO coroutine and sets
 * the shared fields registered, errorMessage and password. It then posts showLoginResult to the
 * main thread, which either opens HomeActivity and finishes or shows the error and re-enables the
 * button.
 */
package com.fenmelor.pic.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.fenmelor.pic.R
import com.fenmelor.pic.home.HomeActivity
import com.fenmelor.pic.model.MyApp
import com.fenmelor.pic.util.AppUtil
import com.fenmelor.pic.util.FormatUtil
import com.fenmelor.pic.util.HexUtil
import com.fenmelor.pic.util.XteaCipher
import app.prefs.Palette
import app.prefs.Preferences2
import app.views.BaseActivity
import app.network.RetrofitClient
import query.SettingRepository
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Calendar

class LicenseManager : BaseActivity() {
    
    lateinit var activity: Activity
        private set
    private lateinit var logoLayout: LinearLayout
    private lateinit var loginButton: TextView
    private lateinit var empresaInput: TextView
    private lateinit var claveInput: TextView
    private lateinit var messageView: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var sloganView: TextView
    private lateinit var typeface: Typeface

    /**
     * Holds the text decrypted from the license reply, which isValidDate must accept before
     * anything is saved.
     */
    private var password = ""
    /**
     * Set to the first three characters of the key entered, once the reply is accepted.
     */
    private var codePrefix = ""
    private var empresa = "-"
    private var clave = ""
    /**
     * Guards against a second submission while a request is running; showLoginResult sets it back
     * to false.
     */
    private var loading = false
    private var registered = false
    /**
     * Holds the raw reply of dataManager.getLicense first, and later any exception message, so
     * showLoginResult can display whichever is left.
     */
    var errorMessage = ""
    var playServicesAvailable = false
        private set
    private var updateSetup = false;
    /**
     * These URL and tenant fields keep their initial values unless loadRemoteConfig replaces them,
     * and applyServerUrl reads them even when the fetch fails.
     */
    var serverUrl = "http://server.example/"
        private set
    var testServerUrl = "http://server.example/"
        private set
    var testTenant = false
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_login2)
        activity = this
        this.setTitle(resources.getString(R.string.licencia))
        logoLayout = findViewById<View>(R.id.llLogo) as LinearLayout
        loginButton = findViewById<View>(R.id.b_login) as TextView
        empresaInput = findViewById<View>(R.id.txt_empresa) as TextView
        claveInput = findViewById<View>(R.id.txt_clave) as TextView
        messageView = findViewById<View>(R.id.tv_msn) as TextView
        progressBar = findViewById<View>(R.id.progressBarLogin) as ProgressBar
        progressBar.visibility = View.INVISIBLE
        sloganView = findViewById<View>(R.id.tvLemaAxum) as TextView
        typeface = Typeface.createFromAsset(assets, "estre.ttf")
        sloganView.typeface = typeface
        val extras = intent.extras
        if (extras != null) {
            // An "actualizarSetup" extra set to true fills the company field from the stored
            // client filter and locks it, so only the key can be edited.
            updateSetup = extras.getBoolean("actualizarSetup", false)
        }
        if (updateSetup) {
            empresaInput.text = MyApp.getInstance().appPreferences.filtroCliente
            empresaInput.isEnabled = false
        }
        // Both text watchers fade out the logo on the first edit of either field, which frees room
        // on screen.
        empresaInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                hideLogo()
            }
        })
        claveInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                hideLogo()
            }
        })
        loginButton.setOnClickListener(View.OnClickListener { onLoginClicked(it) })
    }


    private suspend fun actualizarSettings() {
        //Obtenemos la configuración desde el server y la almacenamos.
        try {
            val client = RetrofitClient.getSharedInstance()
            client.reconnect();
            // The call is forced non-null, so a null result throws and ends up in the outer catch,
            // where it is ignored.
            val response = client.axPicService.getSettings()!!;
            if (response.isSuccessful) {
                try {
                    val settings = response.body();
                    if (settings != null) {
                        //Almacenamos los settings
                        val settingsStore: app.repositories.SettingRepository = app.repositories.SettingRepository(SettingRepository(), MyApp.getInstance().appPreferences);
                        // The stored settings are replaced first and then each received setting is
                        // saved one by one. A body of null skips both steps.
                        settingsStore.replaceSettings();
                        for (s in settings) {
                            settingsStore.saveSetting(s!!);
                        }
                    }
                    //Encendemos el proceso de update de productos.
                    MyApp.getInstance().scheduleStockUpdate();
                    MyApp.getInstance().updateAutoSend();
                } catch (e: java.lang.Exception) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        } catch (e: java.lang.Exception) {
            // Los errores al obtener los settings se ignoran.
        }
    }

    override fun onStart() {
        // Play Services check.
        super.onStart()
        playServicesAvailable = checkPlayServices()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 1001 is the request code passed to getErrorDialog in checkPlayServices, so only that
        // dialog's result is handled here.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(this, getString(R.string.login_google_play_service_not_found), Toast.LENGTH_LONG).show()
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    private fun hideLogo() {
        // The visibility check keeps the fade from restarting on every keystroke. After the 500 ms
        // fade the layout becomes GONE, and nothing shown here makes it visible again.
        if (logoLayout.visibility == View.VISIBLE) {
            logoLayout.animate().translationY(0F).alpha(0F).setDuration(500)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            logoLayout.visibility = View.GONE
                        }
                    })
        }
    }

    fun onLoginClicked(view: View?) {
        AppUtil.hideKeyboard(activity)
        empresa = empresaInput.getText().toString()
        clave = claveInput.getText().toString()
        // An empty company name returns without any message and leaves loading and the button
        // unchanged.
        if (empresa == "") return
        if (!loading) {
            loading = true
            loginButton.setEnabled(false)
            if (playServicesAvailable) {
                //Chequeamos si debemos enviar el server de TEST o PROD.
                fetchRemoteConfig(empresa)
            } else {
                //Ejecutamos de forma directa sin remote config.
                getLicense()
            }
        }
    }

    private fun fetchRemoteConfig(empresa: String) {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        progressBar.visibility = View.VISIBLE
        // A minimum interval of 0 together with fetch(0L) asks the server each time instead of
        // using cached values. A fetch gives up after 20 seconds.
        val configSettings = FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(0L)
                .setFetchTimeoutInSeconds(20L)
                .build()
        remoteConfig.setConfigSettingsAsync(configSettings)
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        remoteConfig.fetch(0L)
                .addOnCompleteListener(this) { task -> onRemoteConfigFetched(remoteConfig, empresa, task) }
                .addOnFailureListener { e -> onFetchFailed(e) }
    }

    private fun onRemoteConfigFetched(
            remoteConfig: FirebaseRemoteConfig,
            empresa: String,
            task: Task<Void?>
    ) {
        if (task.isSuccessful) {
            // Activating only after a successful fetch means loadRemoteConfig reads the new
            // values. Otherwise the field values already held are used.
            remoteConfig.activateFetched()
            loadRemoteConfig(empresa)
        } else {
            Log.d("FIREBASE", "Error fetching config")
        }
        applyServerUrl(serverUrl, testServerUrl, testTenant)
    }

    private fun onFetchFailed(e: Exception) {
        applyServerUrl(serverUrl, testServerUrl, testTenant)
    }

    private fun applyServerUrl(serverUrl: String, testServerUrl: String, testTenant: Boolean) {
        // The chosen URL is saved before getLicense runs, so the license request can read it from
        // preferences.
        if (testTenant) {
            //Utilizamos el servidor de pruebas
            Preferences2.savePedidosUrlServer(MyApp.getInstance(), testServerUrl)
            Log.d("FIREBASE", "pedidos_url_server = $testServerUrl")
        } else {
            //Utilizamos el servidor principal.
            Preferences2.savePedidosUrlServer(MyApp.getInstance(), serverUrl)
            Log.d("FIREBASE", "pedidos_url_server = $serverUrl")
        }
        getLicense()
    }

    /**
     * Leemos las urls de los servidores y si la empresa es un tenant de test.
     */
    private fun loadRemoteConfig(empresa: String) {
        try {
            val remoteConfig = FirebaseRemoteConfig.getInstance()
            serverUrl = remoteConfig.getString("pedidos_url_server")
            //Servidor de test.
            testServerUrl = remoteConfig.getString("pedidos_url_server_test")
            val tenants_test = remoteConfig.getString("tenants_test");
            // The list of test tenants is separated by semicolons and compared ignoring case. For
            // example, "abc;xyz" with company "XYZ" sets testTenant to true.
            val lista_tenants_test = tenants_test.split(";".toRegex()).toTypedArray()
            testTenant = false;
            for (tenant in lista_tenants_test) {
                if (tenant.equals(empresa, true)) {
                    testTenant = true
                    break;
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun checkPlayServices(): Boolean {
        // Check device for Play Services APK.
        val apiAvailability = GoogleApiAvailability.getInstance()
        // A status that the user can resolve shows Google's error dialog under request code 1001.
        // Any status other than SUCCESS returns false, and the login then skips Remote Config.
        val statusCode = apiAvailability.isGooglePlayServicesAvailable(activity)
        if (statusCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(statusCode)) {
                apiAvailability.getErrorDialog(activity, statusCode, 1001).show()
            }
            return false
        }
        return true
    }


    private fun scheduleResultDelayed() {
        val handler = Handler(Looper.getMainLooper())
        // The result is posted to the main looper after 100 ms, because showLoginResult touches
        // views and getLicense calls this from an IO thread.
        handler.postDelayed({ postResultToUi() }, 100) // 100 milisegundos de delay
    }

    private fun postResultToUi() {
        runOnUiThread(this::showLoginResult)
    }

    private fun showLoginResult() {
        if (registered) {
            messageView.text = resources.getString(R.string.registracion_exitosa)
            startActivity(Intent(this, HomeActivity::class.java))
            finish()
        } else {
            // After a failure the company and password are cleared. The generic invalid-license
            // text is shown unless errorMessage holds something, and then that text is shown
            // instead.
            empresa = "-"
            password = ""
            messageView.text = resources.getString(R.string.licencia_invalida)
            if (errorMessage != "") messageView.text = errorMessage
        }
        loading = false
        progressBar.visibility = View.INVISIBLE
        loginButton.isEnabled = true
    }

    private fun getLicense() {
        errorMessage = ""
        loading = true
        loginButton.isEnabled = false
        messageView.text = ""
        // The network work and decryption run off the main thread, and scheduleResultDelayed runs
        // whether the work succeeded or failed.
        CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
            withContext(Dispatchers.IO) {
                try {
                    errorMessage = MyApp.getInstance().dataManager.getLicense(empresa, clave)
                    // A reply containing '}' is read as the hex ciphertext before it and the user
                    // name after it. Any other reply leaves registered unchanged and is later
                    // shown as the error text.
                    if (errorMessage.length > 0 && errorMessage.contains("}")) {
                        val values = FormatUtil.splitByChar(errorMessage, '}')
                        val user = values[1]
                        try {
                            val b = HexUtil.fromHexString(values[0])
                            // The hex part is decrypted with XTEA using Palette.keyBytes, and the
                            // result is used as the password text.
                            val clear = XteaCipher.decryptBytes(b, Palette.keyBytes)
                            password = String(clear)
                            if (isValidDate(password)) {
                                // A key shorter than three characters throws here, and the catch
                                // below turns the exception message into the error shown.
                                codePrefix = clave.substring(0, 3)
                                // The license is stored under "company|user", with "-" when the
                                // user is null. The license is then restored and settings are
                                // fetched before registered becomes true.
                                MyApp.saveLicense(empresa + "|" + (user ?: "-"), codePrefix, password, clave)
                                MyApp.getInstance().dataSync.restoreLicense(applicationContext)
                                actualizarSettings();
                                registered = true
                            } else {
                                registered = false
                            }
                        } catch (e: Exception) {
                            errorMessage = e.message ?: "Error"
                            registered = false
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    errorMessage = e.message ?: "Error"
                    registered = false
                }
                scheduleResultDelayed()
            }
        }
    }

    private fun isValidDate(dateString: String): Boolean {
        // Accepts any text made of exactly three integer parts split by '-'. For example,
        // "7-13-40" returns true, while "7-13" or "a-b-c" return false. The Calendar values are
        // set but never read, so no range is checked.
        val values = FormatUtil.splitByChar(dateString, '-')
        if (values.size != 3) {
            return false
        }
        try {
            val year = values[0].toInt()
            val month = values[1].toInt()
            val day = values[2].toInt()
            val calendar = Calendar.getInstance()
            calendar[Calendar.YEAR] = year
            calendar[Calendar.MONTH] = month - 1
            calendar[Calendar.DAY_OF_MONTH] = day
            return true
        } catch (e: Exception) {
            return false
        }
    }

    companion object
}
