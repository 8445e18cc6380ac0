package com.ralvalor.eoa.approve.mango;

/**
 * Sort field and direction that MyOrderInterceptor writes in place of @order.
 */
public class Order {

    private String field;

    private String mode;

    public Order(String field, String mode) {
        this.field = field;
        this.mode = mode;
    }

    public String getField() {
        return field;
    }

    public String getMode() {
        return mode;
    }

    /**
     * The ORDER BY text, e.g. "t1.n_id DESC".
     */
    public String getSQL() {
        return mode == null ? field : field + " " + mode;
    }
}
