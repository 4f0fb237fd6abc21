package com.fenmelor.pic.model.afip.response.error;

import d9.a_2;
import d9.c_2;

/**
 * Holds one ErrorsConMsgArray; getErrors returns null until a value is set.
 */
public class AfipCAEResponseErrorConMsgArray {

    @a_2
    @c_2( "Errors" )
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
