/*
 * Holds one page of DtoFocusShipper items on top of DtoBasePage; data stays null until set, so
 * check before iterating.
 */
package com.jalrator.hyt.dto;

import java.util.List;

public class DtoFocusShipperPageList extends DtoBasePage {

    private List<DtoFocusShipper> data = null;

    public List<DtoFocusShipper> getData() {
        return data;
    }

    public void setData(List<DtoFocusShipper> data) {
        this.data = data;
    }
}
