/*
 * Gathers per-request session data and upload coordination in one object. Each data getter reads
 * MyApp's appPreferences or Preferences2 when it is called, so nothing is cached here and a
 * settings change shows up on the next call. The six lock objects are created once per AppSession.
 * Code that synchronizes on the same getter of the same instance runs that kind of upload one at a
 * time, while other kinds can run alongside it. Each service getter builds a new service object on
 * every call.
 */
package app.network;

import com.fenmelor.pic.model.Comprobante;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.services.ArticuloService;
import com.fenmelor.pic.services.CallLogService;
import com.fenmelor.pic.services.CheckinService;
import com.fenmelor.pic.services.ClientService;
import com.fenmelor.pic.services.ComboService;
import com.fenmelor.pic.services.LicenseService;
import com.fenmelor.pic.services.ObjectiveService;
import com.fenmelor.pic.services.OrderService;
import com.fenmelor.pic.services.PerfectStoreService;
import com.fenmelor.pic.services.PhotoService;
import com.fenmelor.pic.services.SurveyService;

import app.prefs.Preferences2;

/**
 * What every request to the company server carries (company, seller, key, licence pin and
 * expiry), read from the settings cache, plus one lock per kind of upload and the HTTP services.
 */
public class AppSession {

    /**
     * These fields are private and final, so callers reach them only through the getters and
     * cannot swap them. Two AppSession instances never share a lock.
     */
    private final Object pedidosLock = new Object();
    private final Object answersLock = new Object();
    private final Object clientesLock = new Object();
    private final Object diasVisitaLock = new Object();
    private final Object checkinLock = new Object();
    private final Object llamadasLock = new Object();

    /**
     * Needs MyApp.getInstance() to return the application with appPreferences set; otherwise this
     * and the other cache getters throw.
     */
    public String getEmpresa() {
        return MyApp.getInstance().appPreferences.getFiltroCliente();
    }

    public String getVendedor() {
        return MyApp.getInstance().appPreferences.resolveVendedorCodigo();
    }

    /**
     * The user key is read through Preferences2 with the application as context, not from the
     * appPreferences cache like the neighbouring getters.
     */
    public String getClaveUsuario() {
        return Preferences2.getVendorKey(MyApp.getInstance());
    }

    public String getPin() {
        return MyApp.getInstance().appPreferences.getCacheTipoFactura();
    }

    public String getVence() {
        return MyApp.getInstance().appPreferences.getFiltroProveedor();
    }

    public boolean isCheckinCheckoutRequired() {
        return MyApp.getInstance().appPreferences.isCheckinRequired();
    }

    public boolean isAutoSendEnabled() {
        return MyApp.getInstance().appPreferences.isEnvioAutomatico();
    }

    public boolean isComprobanteSendEnabled() {
        return MyApp.getInstance().appPreferences.isFacturacionElectronica();
    }

    /**
     * The comprobante is looked up by id in the cache, and the cache decides what comes back for
     * an unknown id.
     */
    public Comprobante getComprobante(long id) {
        return MyApp.getInstance().appPreferences.getComprobante(id);
    }

    public Object getPedidosLock() { return pedidosLock; }

    public Object getAnswersLock() { return answersLock; }

    public Object getClientesLock() { return clientesLock; }

    public Object getDiasVisitaLock() { return diasVisitaLock; }

    public Object getCheckinLock() { return checkinLock; }

    public Object getLlamadasLock() { return llamadasLock; }

    /**
     * A fresh LicenseService is used per call, and its answer for the company and key is returned
     * unchanged, with no caching.
     */
    public String getLicense(String empresa, String clave) {
        return new LicenseService().getLicense(empresa, clave);
    }

    /**
     * Each getter returns a new instance, so no service object is shared between callers of this
     * session.
     */
    public ArticuloService getArticuloService() { return new ArticuloService(); }

    public ClientService getClientService() { return new ClientService(); }

    public ComboService getComboService() { return new ComboService(); }

    public ObjectiveService getObjectiveService() { return new ObjectiveService(); }

    public PerfectStoreService getPerfectStoreService() { return new PerfectStoreService(); }

    public PhotoService getPhotoService() { return new PhotoService(); }

    public SurveyService getSurveyService() { return new SurveyService(); }

    public OrderService getOrderService() { return new OrderService(); }

    public CheckinService getCheckinService() { return new CheckinService(); }

    public CallLogService getCallLogService() { return new CallLogService(); }
}
