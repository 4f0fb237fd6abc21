package com.fenmelor.pic.model.afip.response.error;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The list of errors of an AfipCAEResponseError.
 */
public class Errors {

    @SerializedName(value = "Err")
    @Expose
    private List<Err> err;

    public List<Err> getErr() {
        return err;
    }
}
