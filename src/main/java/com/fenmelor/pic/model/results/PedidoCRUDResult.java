/*
 * Outcome of an order operation: success plus the reason an article was rejected (not found,
 * blocked, or blocked for the segment).
 */
package com.fenmelor.pic.model.results;

public class PedidoCRUDResult {

    public PedidoCRUDError error;

    public boolean success;

    public enum PedidoCRUDError {
        ARTICLE_NOTFOUND,
        ARTICLE_BLOCKED,
        ARTICLE_BLOCKED_BY_SEGMENT
    }

    /**
     * Leaves success false and error null.
     */
    public PedidoCRUDResult() {
    }

    /**
     * success is unboxed, so a null Boolean throws NullPointerException.
     */
    public PedidoCRUDResult(Boolean success, PedidoCRUDError error) {
        this.success = success;
        this.error = error;
    }
}
