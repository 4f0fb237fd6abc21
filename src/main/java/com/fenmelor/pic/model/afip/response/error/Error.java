/*
 * Holds the value of the JSON key "Err" as a single Err object, whereas ErrorsConMsgArray maps the
 * same key to a list.
 */
package com.fenmelor.pic.model.afip.response.error;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Error {

    @Expose
    @SerializedName("Err")
    private Err err;

    /**
     * 
     * @return
     *     The err
     */
    public Err getErr() {
        return err;
    }

    /**
     * 
     * @param err
     *     The Err
     */
    public void setErr(Err err) {
        this.err = err;
    }

}
