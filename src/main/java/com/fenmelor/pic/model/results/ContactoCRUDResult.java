/*
 * Outcome of a contact save: a success flag and an optional ContactoCRUDError giving the reason.
 */
package com.fenmelor.pic.model.results;

public class ContactoCRUDResult {
    public ContactoCRUDError error;
    public boolean success;

    public enum ContactoCRUDError{
        CONTACTO_EXISTENTE,
        FAILED_TO_SAVE,
    }

    /**
     * success is unboxed into the field, so passing a null Boolean throws NullPointerException.
     */
    public ContactoCRUDResult(Boolean success, ContactoCRUDError error, String message) {
        this.success = success;
        this.error = error;
    }
}
