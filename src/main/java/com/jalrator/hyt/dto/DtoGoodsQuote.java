/*
 * Extends the shipment record with fields for a quote list: distance to the viewer, days left, the
 * user's own amount and the images. Three quote helpers read the inherited quoteDto and return
 * whole-number text, or the caller's default when there is no value. Its own distance field and
 * accessors override those in DtoGoods, and getDistanceKm reads this field.
 */
package com.jalrator.hyt.dto;

import java.math.BigDecimal;
import java.util.List;

public class DtoGoodsQuote extends DtoGoods {
	private String distanceMe;
	private String distance;
	private String leftDays;
	private Double myAmount;

	/**
	 * Returns the given default, with null turned into "", when quoteDto or its myQuote is null.
	 * Otherwise the int cast drops the fraction, so 1250.8 gives "1250".
	 */
	public String getMyQuote(String sMyQuote){
		if(sMyQuote==null)
			sMyQuote="";
		if(this.getQuoteDto()!=null && this.getQuoteDto().getMyQuote()!=null){
			double iMy = this.getQuoteDto().getMyQuote();
			sMyQuote = (int) iMy+"";
		}
		return sMyQuote;
	}
	/**
	 * Works like getMyQuote, but reads maxQuote.
	 */
	public String getMaxQuote(String sMaxQuote){
		if(sMaxQuote==null)
			sMaxQuote="";
		if(this.getQuoteDto()!=null && this.getQuoteDto().getMaxQuote()!=null){
			double iMax = this.getQuoteDto().getMaxQuote();
			sMaxQuote = (int) iMax+"";
		}
		return sMaxQuote;
	}
	/**
	 * Works like getMyQuote, but reads minQuote.
	 */
	public String getMinQuote(String sMinQuote){
		if(sMinQuote==null)
			sMinQuote="";
		if(this.getQuoteDto()!=null && this.getQuoteDto().getMinQuote()!=null){
			double iMin = this.getQuoteDto().getMinQuote();
			sMinQuote = (int) iMin+"";
		}
		return sMinQuote;
	}
	public Double getMyAmount() {
		return myAmount;
	}
	public void setMyAmount(Double myAmount) {
		this.myAmount = myAmount;
	}

	private List<DtoImagePath> listImg;
	public List<DtoImagePath> getListImg() {
		return listImg;
	}
	public void setListImg(List<DtoImagePath> listImg) {
		this.listImg = listImg;
	}
	
	/**
	 * Reads distance as metres, divides by 1000 and rounds half-up to one decimal, so "12345"
	 * gives "12.3". A null or non-numeric distance throws inside the try and the method returns
	 * "".
	 */
	public String getDistanceKm(){
		String result = "";
		try {
			double km = new BigDecimal(Double.parseDouble(distance)/1000).setScale(1,BigDecimal.ROUND_HALF_UP).doubleValue();
			result = km+"";
		} catch (Exception e) {
		}

		return result;
	}
	
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getDistanceMe() {
		return distanceMe;
	}
	public void setDistanceMe(String distanceMe) {
		this.distanceMe = distanceMe;
	}
	public String getLeftDays() {
		return leftDays;
	}
	public void setLeftDays(String leftDays) {
		this.leftDays = leftDays;
	}
	
}
