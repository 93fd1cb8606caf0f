/*
 * Summarises a user's deals as an average score, a deal count and a deal amount. Helpers turn
 * these into a star count and display text, and show "--" when there is nothing to report.
 */
package com.jalrator.hyt.dto;

public class DtoTurnOver  extends DtoBase{
	private double average; // 平均分 --->转化成的用户星级
	private Integer dealCount;    
	private Double dealAmount;
	public double getAverage() {
		return average;
	}
	/**
	 * Math.round rounds halves up, so 3.5 gives 4 stars and 3.49 gives 3.
	 */
	public int getUserStar() {
		return (int) Math.round(average);
	}
	/**
	 * Unboxes into a primitive double, so passing null throws a NullPointerException.
	 */
	public void setAverage(Double average) {
		this.average = average;
	}
	public Integer getDealCount() {
		return dealCount;
	}
	public void setDealCount(Integer dealCount) {
		this.dealCount = dealCount;
	}
	public Double getDealAmount() {
		return dealAmount;
	}
	public void setDealAmount(Double dealAmount) {
		this.dealAmount = dealAmount;
	}
	
	public String getOrderMoney() {
		
		// A null, zero or negative amount shows "--". Otherwise the fraction is dropped, so 1999.9
		// gives "1999".
		return dealAmount==null || dealAmount<=0?"--":(int)dealAmount.doubleValue()+"";
	}
	
	public String getOrderTimes() {
		// A null, zero or negative count shows "--". Otherwise it shows the number as text.
		return dealCount==null || dealCount<=0?"--":dealCount+"";     
	}
   

}
