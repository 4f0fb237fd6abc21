package com.fenmelor.pic.model.afip.response.error;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Error answer whose messages are single strings, {"Errors": {"Err": [{"Code", "Msg"}]}}.
 */
public class AfipCAEResponseError {

    @SerializedName(value = "Errors")
    @Expose
    private Errors errors;

    public Errors getErrors() {
        return errors;
    }
}
