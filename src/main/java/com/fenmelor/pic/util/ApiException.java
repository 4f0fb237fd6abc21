/*
 * Exception whose message field Gson can also fill from a JSON "message" property.
 */
package com.fenmelor.pic.util;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiException extends Exception {

    @SerializedName("message")
    @Expose
    public String message;

    /**
     * Leaves the message field null.
     */
    public ApiException() {
        super();
    }
    public ApiException(String message) {
        super(message);
        this.message = message;
    }

}
