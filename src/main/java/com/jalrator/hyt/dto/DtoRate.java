/*
 * Rating bean with a comment, a date string and a numeric level; rateLevel is a primitive double,
 * so an unset level reads as 0.0.
 */
package com.jalrator.hyt.dto;

public class DtoRate extends DtoBase {
	private String rateComment;
	private String rateDate;
	private double rateLevel;

	public String getRateComment() {
		return rateComment;
	}
	public void setRateComment(String rateComment) {
		this.rateComment = rateComment;
	}
	public String getRateDate() {
		return rateDate;
	}
	public void setRateDate(String rateDate) {
		this.rateDate = rateDate;
	}
	public double getRateLevel() {
		return rateLevel;
	}
	public void setRateLevel(double rateLevel) {
		this.rateLevel = rateLevel;
	}
}
