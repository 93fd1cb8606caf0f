package com.jalrator.hyt.dto;

/**
 * Shipper account details added on top of DtoAccount.
 */
public class DtoShipper  extends DtoAccount{
	private String businessLicenseCode;		//营业执照
	private String idCardNo;		//身份证
    private String invoiceTitle;    //发票抬头
	
    /**
     * Boxed, so an unset level stays distinguishable until the getter is first called.
     */
    private Integer shipperLevel;			//用户等级

    private String shipperType;			//货主用户身份：C，B等

   
    private String taxRegistrationCode;		//税务登记证
    
    
	/**
	 * 营业执照
	 * @return the businessLicenseCode
	 */
	public String getBusinessLicenseCode() {
		return businessLicenseCode;
	}

	/**
	 * 营业执照
	 * @param businessLicenseCode the businessLicenseCode to set
	 */
	public void setBusinessLicenseCode(String businessLicenseCode) {
		this.businessLicenseCode = businessLicenseCode;
	}

	/**
	 * 身份证
	 * @return the idCardNo
	 */
	public String getIdCardNo() {
		return idCardNo;
	}

	/**
	 * 身份证
	 * @param idCardNo the idCardNo to set
	 */
	public void setIdCardNo(String idCardNo) {
		this.idCardNo = idCardNo;
	}

	/**
	 * 发票抬头
	 * @return the invoiceTitle
	 */
	public String getInvoiceTitle() {
		return invoiceTitle;
	}

	/**
	 * 发票抬头
	 * @param invoiceTitle the invoiceTitle to set
	 */
	public void setInvoiceTitle(String invoiceTitle) {
		this.invoiceTitle = invoiceTitle;
	}

	/**
	 * 用户等级
	 * @return the shipperLevel
	 */
	public Integer getShipperLevel() {
		// A missing level is replaced by 0 and stored, so after the first read the field holds 0
		// rather than null and callers never receive null.
		if(shipperLevel==null){shipperLevel = 0;}
		return shipperLevel;
	}

	/**
	 * 用户等级
	 * @param shipperLevel the shipperLevel to set
	 */
	public void setShipperLevel(Integer shipperLevel) {
		this.shipperLevel = shipperLevel;
	}

	/**
	 * 注册身份
	 * @return the shipperType
	 */
	public String getShipperType() {
		return shipperType;
	}
	
	/**
	 * 注册身份
	 * @param shipperType the shipperType to set
	 */
	public void setShipperType(String shipperType) {
		this.shipperType = shipperType;
	}

	/**
	 * 税务登记证
	 * @return the taxRegistrationCode
	 */
	public String getTaxRegistrationCode() {
		return taxRegistrationCode;
	}

	/**
	 * 税务登记证
	 * @param taxRegistrationCode the taxRegistrationCode to set
	 */
	public void setTaxRegistrationCode(String taxRegistrationCode) {
		this.taxRegistrationCode = taxRegistrationCode;
	}

	
    
}
