/*
 * Bean holding a single approval option string on top of DtoBase.
 */
package com.jalrator.hyt.dto;

public class DtoApproval extends DtoBase {
	private String approvalOption;

	public String getApprovalOption() {
		return approvalOption;
	}
	public void setApprovalOption(String approvalOption) {
		this.approvalOption = approvalOption;
	}
}
