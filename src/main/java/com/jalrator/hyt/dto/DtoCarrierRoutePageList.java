/*
 * Holds one page of DtoCarrierRoute items on top of DtoBasePage; data stays null until set, so
 * check before iterating.
 */
package com.jalrator.hyt.dto;

import java.util.List;

public class DtoCarrierRoutePageList extends DtoBasePage {
    private List<DtoCarrierRoute> data = null;

    public List<DtoCarrierRoute> getData() {
        return data;
    }

    public void setData(List<DtoCarrierRoute> data) {
        this.data = data;
    }
}
