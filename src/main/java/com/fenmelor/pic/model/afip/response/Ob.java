/*
 * Gson fills msg from the Msg key; the Code key has no field here, so Gson ignores it.
 */
package com.fenmelor.pic.model.afip.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One observation, {"Code": ..., "Msg": "..."}.
 */
public class Ob {

    @SerializedName(value = "Msg")
    @Expose
    private String msg;

    public String getMsg() {
        return msg;
    }
}
