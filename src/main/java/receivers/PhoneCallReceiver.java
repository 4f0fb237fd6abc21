/*
 * Turns the series of phone broadcasts into call events by comparing each new state with the last
 * one seen, which the instance keeps in fields between broadcasts. onReceive sorts each broadcast:
 * the app's contact broadcast and the outgoing-call broadcast only fill fields, while a state
 * broadcast is mapped to an int state and handed to onCallStateChanged. That method picks which
 * abstract callback to run, and subclasses supply the callbacks. The flow relies on one receiver
 * instance getting the broadcasts in order, since all of its memory lives in instance fields.
 */
package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import java.util.Date;

/**
 * Follows the phone state (PHONE_STATE and NEW_OUTGOING_CALL broadcasts) and reports each call
 * once it changes state. An "action.tipocontacto" broadcast sent right after the app places a
 * call names the contact (nombre, telefono, tipo); the outgoing call that follows is reported with
 * them, and with tipo -1 when the call was not placed from the app.
 */
public abstract class PhoneCallReceiver extends BroadcastReceiver {

    /**
     * Starts as idle, so a first idle broadcast is ignored and a first offhook counts as an
     * outgoing call.
     */
    private int lastState = TelephonyManager.CALL_STATE_IDLE;
    private Date callStartTime;
    private boolean isIncoming;
    private String savedNumber;
    /**
     * Empty name and tipo -1 mean no contact was named by the app; both are reset to these after
     * each outgoing call ends.
     */
    private String nombreContacto = "";
    private int tipoContacto = -1;

    public abstract void onIncomingCallReceived(Context context, String number, Date start);

    public abstract void onIncomingCallAnswered(Context context, String number, Date start);

    public abstract void onIncomingCallEnded(Context context, String number, Date start, Date end);

    public abstract void onMissedCall(Context context, String number, Date start);

    public abstract void onOutgoingCallStarted(Context context, String number, Date start);

    public abstract void onOutgoingCallEnded(Context context, String number, Date start, Date end, String nombreContacto, int tipoContacto);

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ("action.tipocontacto".equals(action)) {
            nombreContacto = intent.getStringExtra("nombre");
            savedNumber = intent.getStringExtra("telefono");
            tipoContacto = intent.getIntExtra("tipo", -1);
            return;
        }

        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(action)) {
            // The number of a contact named by the app is kept as stored.
            if (tipoContacto == -1)
                savedNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            return;
        }

        String stateText = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        // Any other state text, including a missing one, counts as idle.
        int state = TelephonyManager.CALL_STATE_IDLE;
        if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(stateText))
            state = TelephonyManager.CALL_STATE_OFFHOOK;
        else if (TelephonyManager.EXTRA_STATE_RINGING.equals(stateText))
            state = TelephonyManager.CALL_STATE_RINGING;

        onCallStateChanged(context, state, number);
    }

    private void onCallStateChanged(Context context, int state, String number) {
        // A repeated broadcast of the same state is dropped, so each transition is reported once.
        if (lastState == state)
            return;

        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                isIncoming = true;
                callStartTime = new Date();
                savedNumber = number;
                onIncomingCallReceived(context, number, callStartTime);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                callStartTime = new Date();
                // Offhook reached from idle is an outgoing call; offhook reached from ringing is
                // the incoming call being answered.
                if (lastState != TelephonyManager.CALL_STATE_RINGING) {
                    isIncoming = false;
                    onOutgoingCallStarted(context, savedNumber, callStartTime);
                } else {
                    isIncoming = true;
                    onIncomingCallAnswered(context, savedNumber, callStartTime);
                }
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                // Idle straight after ringing means the call was never answered. Example: ringing
                // then idle gives onMissedCall; ringing, offhook, idle gives onIncomingCallEnded;
                // idle, offhook, idle gives onOutgoingCallEnded.
                if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                    onMissedCall(context, savedNumber, callStartTime);
                } else if (isIncoming) {
                    onIncomingCallEnded(context, savedNumber, callStartTime, new Date());
                } else {
                    onOutgoingCallEnded(context, savedNumber, callStartTime, new Date(), nombreContacto, tipoContacto);
                    // Clearing the contact after the report makes the next outgoing call not
                    // placed from the app report tipo -1.
                    nombreContacto = "";
                    tipoContacto = -1;
                }
                break;
        }
        // Recorded last so that every check above compares against the previous state.
        lastState = state;
    }
}
