package com.fenmelor.pic.services;

import android.content.Context;

import com.fenmelor.pic.util.EntityBase;

/**
 * An entity that is uploaded to the server (Answer, Pedido). Subclasses keep their own send flag
 * (flagEnviado) and say whether they are sent, ready to send or saved to SD. T is the concrete
 * entity, so EntityBase.checkModelToDB still finds it as the first type argument of the direct
 * superclass.
 */
public abstract class SendModel<T extends SendModel<T>> extends EntityBase<T> {

    public abstract boolean isSent();

    public abstract boolean readyToSend();

    public abstract boolean isSavedToSD();

    public abstract void setAsSavedToSD(Context context);

    public abstract void setAsSent(Context context);

}
