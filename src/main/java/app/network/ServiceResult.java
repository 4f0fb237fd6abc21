package app.network;

/**
 * Result of one upload: whether it succeeded, the message to show and, for photos, how many were
 * sent. The no-argument form means there was nothing to send.
 */
public class ServiceResult {

    public Boolean ok;
    public String message;
    public int cantFotos;

    public ServiceResult() {
        this(true, "", 0);
    }

    public ServiceResult(Boolean ok, String message) {
        this(ok, message, 0);
    }

    public ServiceResult(Boolean ok, String message, int cantFotos) {
        this.ok = ok;
        this.message = message;
        this.cantFotos = cantFotos;
    }

}
