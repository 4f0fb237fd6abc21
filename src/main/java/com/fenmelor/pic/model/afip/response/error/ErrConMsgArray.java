/*
 * One entry of the "Err" list inside ErrorsConMsgArray: a numeric code plus the message strings
 * that came with it, read from the JSON keys "Code" and "Msg".
 */
package com.fenmelor.pic.model.afip.response.error;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ErrConMsgArray {

    /**
     * Left at 0 when the JSON has no "Code" key.
     */
    @Expose
    @SerializedName("Code")
    private int code;
    /**
     * Starts as null and stays null when the JSON has no "Msg" key, so callers of getMsg must
     * check for null before iterating.
     */
    @Expose
    @SerializedName("Msg")
    private List<String> msg = null;

    /**
     * 
     * @return
     *     The code
     */
    public int getCode() {
        return code;
    }

    /**
     *
     * @return
     *     The msg
     */
    public List<String> getMsg() {
        return msg;
    }

    /**
     * 
     * @param code
     *     The Code
     */
    public void setCode(int code) {
        this.code = code;
    }

    /**
     *
     * @param msg
     *     The Msg
     */
    public void setMsg(List<String> msg) {
        this.msg = msg;
    }

}
