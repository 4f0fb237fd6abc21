/*
 * Mirrors the signed-in company and user into Firebase. syncUsuario writes one node under
 * "usuario" in the Realtime Database, holding the token, device data and app settings rendered as
 * text, and keeps the node's key in Preferences2 so later syncs overwrite it and deleteUsuario can
 * remove it. registerDevice is the entry point after login: it subscribes to messaging topics,
 * syncs the node, then tags Crashlytics and Analytics. refreshToken stores the messaging token the
 * next sync uploads; until one is stored, "0" is sent. Company, user and version always come from
 * MyApp's appPreferences.
 */
package com.fenmelor.pic.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import app.prefs.Preferences2;
import com.fenmelor.pic.R;
import com.fenmelor.pic.model.MyApp;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.IgnoreExtraProperties;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FireBaseUtil {

    @Keep
    @IgnoreExtraProperties
    public static class UsuarioFirebase {
        public String token;
        public String empresa;
        public String usuario;
        public String fecha_alta;
        public String last_realtimedb_updated;
        public String version_app;
        public String modelo_telefono;
        public String version_android;

        /**
         * The setting_ fields carry display text such as "6 dias", "Si"/"No" or "15 min.", not raw
         * numbers or booleans.
         */
        public String setting_cant_pedidos_dias_guardados;
        public String setting_cant_respuestas_dias_guardados;
        public String setting_responder_todas_preguntas;
        public String setting_envio_automatico;
        public String setting_envio_automatico_frec;
        public String setting_axum20;
        public String setting_stockTR;
        public String setting_stockTR_interval_update;

        /**
         * The no-argument constructor lets the Firebase mapper build instances when reading nodes
         * back.
         */
        public UsuarioFirebase(){

        }

        public UsuarioFirebase(String token
                            , String empresa
                            , String usuario
                            , String fecha_alta
                            , String last_realtimedb_updated
                            , String version_app
                            , String modelo_telefono
                            , String version_android

                            , String setting_cant_pedidos_dias_guardados
                            , String setting_cant_respuestas_dias_guardados
                            , String setting_responder_todas_preguntas
                            , String setting_envio_automatico
                            , String setting_envio_automatico_frec
                            , String setting_axum20
                            , String setting_stockTR
                            , String setting_stockTR_interval_update){

            this.token = token;
            this.empresa = empresa;
            this.usuario = usuario;
            this.fecha_alta = fecha_alta;
            this.last_realtimedb_updated = last_realtimedb_updated;
            this.version_app = version_app;
            this.modelo_telefono = modelo_telefono;
            this.version_android = version_android;

            this.setting_cant_pedidos_dias_guardados = setting_cant_pedidos_dias_guardados;
            this.setting_cant_respuestas_dias_guardados = setting_cant_respuestas_dias_guardados;
            this.setting_responder_todas_preguntas = setting_responder_todas_preguntas;
            this.setting_envio_automatico = setting_envio_automatico;
            this.setting_envio_automatico_frec = setting_envio_automatico_frec;
            this.setting_axum20 = setting_axum20;
            this.setting_stockTR = setting_stockTR;
            this.setting_stockTR_interval_update = setting_stockTR_interval_update;
        }
    }

    /**
     * Builds a UsuarioFirebase from current preferences and device data and writes it to the node
     * whose key is stored in Preferences2. If no key is stored, it creates a new node.
     */
    public static void syncUsuario(Context context) {

        // An empty key means no node has been written from this install yet, or the last one was
        // deleted.
        String currentUserKey = Preferences2.getFirebaseUserKey(context, "");
        String empresaName = MyApp.getInstance().appPreferences.getEmpresa();
        String usuarioName = MyApp.getInstance().appPreferences.getUsuario();

        // Without both company and user, it returns before touching the database or preferences,
        // so no key is created.
        if (TextUtils.isEmpty(empresaName) || TextUtils.isEmpty(usuarioName))
            return;

        // Defaults to "0" until refreshToken has stored a token.
        String token         = Preferences2.getFirebaseUserToken(context, "0");
        String versionApp    = MyApp.getInstance().appPreferences.getAppVersion();
        String modeloTelefono = AppUtil.getDeviceName();
        String versionAndr   = AppUtil.getAndroidVersion();

        boolean settingEnvioAutomatico = MyApp.getInstance().appPreferences.isEnvioAutomatico();
        boolean settingResponderTodasPreguntas = MyApp.getInstance().appPreferences.isResponderTodasPreguntas();
        int     settingEnvioAutomaticoFrec = MyApp.getInstance().appPreferences.getEnvioAutomaticoFrec();
        int     settingCantRespuestasDiasGuardados = MyApp.getInstance().appPreferences.getCantRespuestasDiasGuardados();
        int     settingCantPedidosDiasGuardados = MyApp.getInstance().appPreferences.getCantPedidosDiasGuardados();
        boolean settingAxum20 = MyApp.getInstance().appPreferences.isAxum20();
        boolean settingStockTR = MyApp.getInstance().appPreferences.isStockTR();
        int     settingStockTRIntervalUpdate = MyApp.getInstance().appPreferences.getStockTRIntervalUpdate();

        String fechaAlta;
        // On the first sync the creation timestamp is generated and persisted, so every later sync
        // resends the same fecha_alta. Both timestamps use "yyyy-MM-dd HH:mm:ss" in the device's
        // default locale and time zone.
        if (Preferences2.getFirebaseUserCreationDate(context).length() == 0) {

            Date now = DateUtil.now();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            fechaAlta = sdf.format(now); // Fecha de alta si es que todavía no se a registrado este usuario.
            Preferences2.saveFirebaseUserCreationDate(context, fechaAlta);

        } else
            fechaAlta = Preferences2.getFirebaseUserCreationDate(context); // Fecha de alta si ya se a registrado este usuario.

        // The last-update timestamp is recomputed on every call.
        Date now = DateUtil.now();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String fechaUltimaActualizacion = sdf.format(now);

        DatabaseReference mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference("usuario");
        // keepSynced(true) keeps the local cache of the whole "usuario" location synchronized even
        // with no listeners attached.
        mFirebaseDatabaseReference.keepSynced(true);

        // A stored key is reused so the same node is overwritten. Otherwise push() generates a new
        // unique child key locally, without a network round trip.
        if ( ! currentUserKey.equals(""))
            // la clave del usuario es la misma del registro anterior, lo estoy actualizando
            ;
        else {
            // escribo un nuevo usuario en el pozo (actualizando token de ser necesario y conservando la fecha de alta)
            currentUserKey = mFirebaseDatabaseReference.push().getKey();
        }

        // Only the text sent is reduced by one; the stored setting is untouched. For example, 7 is
        // sent as "6 dias", while 1 and 0 are sent as they are.
        if (settingCantPedidosDiasGuardados > 1)
            settingCantPedidosDiasGuardados -= 1;
        if (settingCantRespuestasDiasGuardados > 1)
            settingCantRespuestasDiasGuardados -= 1;

        UsuarioFirebase usuario = new UsuarioFirebase(token, empresaName, usuarioName, fechaAlta, fechaUltimaActualizacion, versionApp, modeloTelefono, versionAndr
            , settingCantPedidosDiasGuardados + " dias"
            , settingCantRespuestasDiasGuardados + " dias"
            , settingResponderTodasPreguntas?"Si":"No"
            , settingEnvioAutomatico?"Si":"No"
            , settingEnvioAutomaticoFrec + " min."
            , settingAxum20 ? "Si" : "No"
            , settingStockTR ? "Si" : "No"
            , settingStockTRIntervalUpdate + " min.");

        // setValue replaces the whole node with the object's public fields. The write is
        // asynchronous and its outcome is not awaited.
        mFirebaseDatabaseReference.child(currentUserKey).setValue(usuario);

        // The key is saved regardless of whether the write succeeds, so the next call targets the
        // same node.
        Preferences2.saveFirebaseUserKey(context, currentUserKey);
        Preferences2.saveFirebaseCurrentUser(context, usuarioName);

    }

    /**
     * Delegates to syncUsuario, which updates the existing node when a key is stored.
     */
    public static void resyncUsuario(Context context) {
        syncUsuario(context);
    }

    /**
     * Does nothing unless both company and user are non-null and non-empty. The order is topics,
     * then node sync, then crash and analytics tagging.
     */
    public static void registerDevice(Context context){

        String currentEmpresa = MyApp.getInstance().appPreferences.getEmpresa();
        String currentUsuario = MyApp.getInstance().appPreferences.getUsuario();

        if (currentEmpresa != null && ! currentEmpresa.isEmpty() && currentUsuario != null && ! currentUsuario.isEmpty()) {
            subscribeTopic("all");
            subscribeTopic(currentEmpresa);
            syncUsuario(context);

            Preferences2.saveFirebaseCurrentUser(context, currentUsuario);
            Log.d("AXPEDIDOS", "Firebase: Alta existosa!");

            setCrashlyticsKeys(context);
            setAnalyticsUserProperties(context);
        }
    }

    /**
     * Subscribes to "all" and to the company's topic, as registerDevice does.
     */
    public static void subscribeTopics(Context context) {
        // Subscribes to "all" even when no company is set, unlike registerDevice, which requires
        // company and user first.
        subscribeTopic("all");
        String currentEmpresa = MyApp.getInstance().appPreferences.getEmpresa();
        if (currentEmpresa != null && ! currentEmpresa.isEmpty()) {
            subscribeTopic(currentEmpresa);
        }
    }

    /**
     * Stores the current messaging token, which syncUsuario sends with the user's node.
     */
    public static void refreshToken(final Context context) {
        // Fetches the instance ID asynchronously and saves its token on success. No failure
        // listener is attached, so a failure leaves the stored token unchanged.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                Preferences2.saveFirebaseUserToken(context, instanceIdResult.getToken());
            }
        });
    }

    /**
     * Applies settings and in-app defaults from remote_config_defaults only. Nothing is fetched or
     * activated here, so reads return those defaults until values are fetched and activated.
     */
    public static void initRemoteConfig() {

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();

        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setConfigSettings(configSettings);
        remoteConfig.setDefaults(R.xml.remote_config_defaults);
    }

    /**
     * Removes this install's node and, on success, clears the stored key and current user, so the
     * next sync pushes a new node.
     */
    public static void deleteUsuario(final Context context) {

        final String currentUserKey = Preferences2.getFirebaseUserKey(context, "");
        // With no stored key there is nothing to delete.
        if (currentUserKey.length() == 0) // ningún usuario
            return;

        DatabaseReference mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference("usuario");
        if (mFirebaseDatabaseReference != null) {

            // On failure the preferences are kept, so a later call retries the same node.
            mFirebaseDatabaseReference.child(currentUserKey).removeValue()
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Preferences2.saveFirebaseCurrentUser(context, "");
                            Preferences2.saveFirebaseUserKey(context, "");
                            Log.i("AXPEDIDOS", "Firebase: Usuario Firebase Eliminado key: " + currentUserKey);
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Log.d("AXPEDIDOS", "Firebase: Error eliminando Usuario Firebase.");
                        }
                    });

        } else
            Log.d("AXPEDIDOS", "Firebase: Error eliminando Usuario Firebase. (ref = null");
    }

    /**
     * Tags crash reports with device, company, user and version. A null or empty value becomes
     * "Unknown", so the keys are always set.
     */
    public static void setCrashlyticsKeys(Context context) {

        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

        String currentEmpresa = MyApp.getInstance().appPreferences.getEmpresa();
        String currentUsuario = MyApp.getInstance().appPreferences.getUsuario();
        String currentVersion  = MyApp.getInstance().appPreferences.getAppVersion();
        String currentDeviceInfo = MyApp.getDeviceInfo();

        if (currentEmpresa == null || currentEmpresa.isEmpty())
            currentEmpresa = "Unknown";
        if (currentUsuario == null || currentUsuario.isEmpty())
            currentUsuario = "Unknown";
        if (currentVersion == null || currentVersion.isEmpty())
            currentVersion = "Unknown";
        if (currentDeviceInfo == null || currentDeviceInfo.isEmpty())
            currentDeviceInfo = "Unknown";

        // The user ID combines company and user, for example company "E1" and user "u7" give
        // "E1:u7"; a missing part shows as "Unknown", as in "Unknown:u7".
        String currentUserCode = currentEmpresa + ":" + currentUsuario;

        // keys
        crashlytics.setCustomKey("pic_dispositivo", currentDeviceInfo);
        crashlytics.setCustomKey("pic_tenant", currentEmpresa);
        crashlytics.setCustomKey("pic_usuario", currentUsuario);
        crashlytics.setCustomKey("pic_version", currentVersion);

        crashlytics.setUserId(currentUserCode);

    }

    /**
     * Firebase user properties
     */
    public static void setAnalyticsUserProperties(Context context) {

        // Unlike setCrashlyticsKeys, this does nothing unless both company and user are present,
        // and only the version falls back to "Unknown".
        String currentEmpresa = MyApp.getInstance().appPreferences.getEmpresa();
        String currentUsuario = MyApp.getInstance().appPreferences.getUsuario();
        String currentVersion  = MyApp.getInstance().appPreferences.getAppVersion();

        if (currentEmpresa != null && ! currentEmpresa.isEmpty() && currentUsuario != null && ! currentUsuario.isEmpty()) {

            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);

            if (currentVersion == null || currentVersion.isEmpty())
                currentVersion = "Unknown";

            String currentUserCode = currentEmpresa + ":" + currentUsuario;

            firebaseAnalytics.setUserProperty("pic_tenant", currentEmpresa);
            // Here pic_usuario holds the combined "company:user" code, while the Crashlytics key
            // of the same name holds only the user.
            firebaseAnalytics.setUserProperty("pic_usuario", currentUserCode);
            firebaseAnalytics.setUserProperty("pic_version", currentVersion);

            Log.d("AXPEDIDOS", "Firebase: registrarUserPropertiesEnAnalytics()");
        }
    }

    /**
     * Eventos
     */
    public static void logAnalyticsEvent(Context context, String Category, String Action,  String Label) {

        // Logs an event named after Category. Company, user, device and version are added as they
        // are, with no "Unknown" substitution, so null or empty values pass through.
        String currentEmpresa = MyApp.getInstance().appPreferences.getEmpresa();
        String currentUsuario = MyApp.getInstance().appPreferences.getUsuario();
        String currentDispositivo = MyApp.getDeviceInfo();
        String currentVersion  = MyApp.getInstance().appPreferences.getAppVersion();

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);

        Bundle bundle = new Bundle();
        bundle.putString("Accion", Action);
        bundle.putString("Label", Label);
        bundle.putString("Tenant", currentEmpresa);
        bundle.putString("Usuario", currentUsuario);
        bundle.putString("Device", currentDispositivo);
        bundle.putString("Version", currentVersion);
        firebaseAnalytics.logEvent(Category, bundle);

    }

    /**
     * Topics (para notificaciones PUSH)
     */

    public static void subscribeTopic(final String topic) {
        // Subscription is asynchronous; the completion listener only logs success or failure and
        // nothing is retried.
        FirebaseMessaging.getInstance()
            .subscribeToTopic(topic)
            .addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    // The log text switches to the failure message when the task did not succeed.
                    String log = "Subscripto con \u00c3\u00a9xito a: " + topic;
                    if (!task.isSuccessful())
                        log = "Subscripcion fallida a: " + topic;
                    Log.d("AXPEDIDOS", "Firebase: " + log);
                }
            });

    }
    /**
     * Fire-and-forget: no listener is attached, so the result is neither logged nor checked.
     */
    public static void unsubscribeTopic(String topic) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);

    }


}
