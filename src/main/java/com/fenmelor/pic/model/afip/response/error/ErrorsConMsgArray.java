package com.fenmelor.pic.model.afip.response.error;

import d9.a_2;
import d9.c_2;

import java.util.List;

public class ErrorsConMsgArray {

    /**
     * Starts null rather than empty, so check for null before iterating entries.
     */
    @a_2
    @c_2("Err")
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
