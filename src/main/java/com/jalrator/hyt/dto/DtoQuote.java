/*
 * Quote bean: an id, the quoted amount and time, and the quoting user as a nested DtoUser. Unlike
 * most beans here, the id is a String rather than a Long.
 */
package com.jalrator.hyt.dto;

public class DtoQuote extends DtoBase {
	private String id;
	private String amount;
	private String quoteDateTime;
	private DtoUser userDto;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getQuoteDateTime() {
		return quoteDateTime;
	}
	public void setQuoteDateTime(String quoteDateTime) {
		this.quoteDateTime = quoteDateTime;
	}
	public DtoUser getUserDto() {
		return userDto;
	}
	public void setUserDto(DtoUser userDto) {
		this.userDto = userDto;
	}
}
