/*
 * Gson model for an error response whose top-level "Errors" object wraps a list of errors, each
 * with a code and a list of message strings.
 */
package com.fenmelor.pic.model.afip.response.error;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AfipCAEResponseErrorConMsgArray {

    @Expose
    @SerializedName( "Errors" )
    private ErrorsConMsgArray errors;

    /**
     * 
     * @return
     *     The errors
     */
    public ErrorsConMsgArray getErrors() {
        return errors;
    }

    /**
     * 
     * @param errors
     *     The Errors
     */
    public void setErrors(ErrorsConMsgArray errors) {
        this.errors = errors;
    }

}
