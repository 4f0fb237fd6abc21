package com.fenmelor.pic.model.afip.response.error;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One AFIP error entry whose message is a single string, {"Code": 10016, "Msg": "..."}. When Msg
 * comes as an array, the callers fall back to ErrConMsgArray.
 */
public class Err {

    @Expose
    @SerializedName("Code")
    private int code;

    @Expose
    @SerializedName("Msg")
    private String msg;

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
    public String getMsg() {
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
    public void setMsg(String msg) {
        this.msg = msg;
    }

}
