/*
 * Holds ratings split into a shipper-side list and a carrier-side list. Both start as empty lists,
 * so the getters return an empty list, not null, unless a setter passes null.
 */
package com.jalrator.hyt.dto;

import java.util.ArrayList;
import java.util.List;

public class DtoGoodsRate extends DtoBasePage {
	private List<DtoRate> listShipper = new ArrayList<DtoRate>();
	private List<DtoRate> listCarrier = new ArrayList<DtoRate>();

	public List<DtoRate> getListShipper() {
		return listShipper;
	}
	public void setListShipper(List<DtoRate> listShipper) {
		this.listShipper = listShipper;
	}

	public List<DtoRate> getListCarrier() {
		return listCarrier;
	}
	public void setListCarrier(List<DtoRate> listCarrier) {
		this.listCarrier = listCarrier;
	}

}
