/*
 * Attachment bean with a Long id and the attachment URL string, accessed through plain getters and
 * setters.
 */
package com.jalrator.hyt.dto;

public class DtoImagePath extends DtoBase {
	private Long id;
	private String attachmentUrl;

	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getAttachmentUrl() {
		return attachmentUrl;
	}
	public void setAttachmentUrl(String attachmentUrl) {
		this.attachmentUrl = attachmentUrl;
	}
}
