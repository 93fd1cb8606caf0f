/*
 * One page of DtoGoods shipments. data stays null until setData is called.
 */
package com.jalrator.hyt.dto;

import java.util.List;

public class DtoGoodsShipperPageList extends DtoBasePage {
	private List<DtoGoods> data = null;

	public List<DtoGoods> getData() {
		return data;
	}

	public void setData(List<DtoGoods> data) {
		this.data = data;
	}
	
}
