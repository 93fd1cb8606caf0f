/*
 * Status bean: an order status and its creation time, both kept as strings as received.
 */
package com.jalrator.hyt.dto;

public class DtoGoodsStatus extends DtoBase {
	private String orderStatus;
	private String createdOn;

	public String getOrderStatus() {
		return orderStatus;
	}
	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}
	public String getCreatedOn() {
		return createdOn;
	}
	public void setCreatedOn(String createdOn) {
		this.createdOn = createdOn;
	}
}
