package com.fenmelor.pic.model.afip.response.error;

import d9.a_2;
import d9.c_2;

/**
 * Holds one Err. Within this package the name hides java.lang.Error.
 */
public class Error {

    @a_2
    @c_2("Err")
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
