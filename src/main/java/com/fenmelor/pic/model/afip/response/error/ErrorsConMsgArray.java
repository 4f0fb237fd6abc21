/*
 * Middle level of the error model: maps "Err" to a list of ErrConMsgArray entries and is itself
 * held under "Errors" by AfipCAEResponseErrorConMsgArray.
 */
package com.fenmelor.pic.model.afip.response.error;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ErrorsConMsgArray {

    /**
     * Stays null rather than empty when the JSON omits "Err".
     */
    @Expose
    @SerializedName("Err")
    private List<ErrConMsgArray> err = null;

    /**
     * 
     * @return
     *     The err
     */
    public List<ErrConMsgArray> getErr() {
        return err;
    }

    /**
     * 
     * @param err
     *     The Err
     */
    public void setErr(List<ErrConMsgArray> err) {
        this.err = err;
    }

}
