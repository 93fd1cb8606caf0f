/*
 * Row object for the FocusShipper table; FocusShipperDao maps id to the _id column and shipperId
 * to its own column, and writes the key back into id after an insert.
 */
package com.jalrator.hyt.dao;

/**
 * Entity mapped to table "FocusShipper": a followed shipper, id is the server's focus id.
 */
public class FocusShipper {

    private Long id;
    private String shipperId;

    public FocusShipper() {
    }

    public FocusShipper(Long id, String shipperId) {
        this.id = id;
        this.shipperId = shipperId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getShipperId() {
        return shipperId;
    }

    public void setShipperId(String shipperId) {
        this.shipperId = shipperId;
    }
}
