/*
 * Carries a carrier's profile on top of DtoAccount: vehicle and licence details, identity and
 * insurance numbers, a position as text coordinates, a referral code with a date range, and the
 * user's level and type. Every value is a string passed through plain accessors, and only
 * getUserLevel adds behaviour by supplying a default.
 */
package com.jalrator.hyt.dto;

public class DtoCarrier extends DtoAccount {

    /**
     * All values are held as strings, including numeric-looking ones such as coordinates and
     * dates; nothing here parses or validates them.
     */
    private String carload;
    private String carNo;
    private String districtId;
    private String drivingNo;
    private String idCardNo;
    private String insuranceId;
    private String nonMotor;
    private String isInvoice;
    private String latitude;
    private String longitude;
    private String refercode;
    private String userLevel;
    private String userType;
    private String referToDate;
    private String referFromDate;

    /**
     * referToDate and referFromDate are set independently; nothing checks that one precedes the
     * other.
     */
    public String getReferToDate() {
        return referToDate;
    }

    public void setReferToDate(String referToDate) {
        this.referToDate = referToDate;
    }

    public String getReferFromDate() {
        return referFromDate;
    }

    public void setReferFromDate(String referFromDate) {
        this.referFromDate = referFromDate;
    }

    public String getCarload() {
        return carload;
    }
    public void setCarload(String carload) {
        this.carload = carload;
    }
    public String getCarNo() {
        return carNo;
    }
    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }
    public String getDistrictId() {
        return districtId;
    }
    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }
    public String getDrivingNo() {
        return drivingNo;
    }
    public void setDrivingNo(String drivingNo) {
        this.drivingNo = drivingNo;
    }
    public String getIdCardNo() {
        return idCardNo;
    }
    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }
    public String getInsuranceId() {
        return insuranceId;
    }
    public void setInsuranceId(String insuranceId) {
        this.insuranceId = insuranceId;
    }
    public String getNonMotor() {
        return nonMotor;
    }
    public void setNonMotor(String nonMotor) {
        this.nonMotor = nonMotor;
    }
    public String getIsInvoice() {
        return isInvoice;
    }
    public void setIsInvoice(String isInvoice) {
        this.isInvoice = isInvoice;
    }
    public String getLatitude() {
        return latitude;
    }
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }
    public String getLongitude() {
        return longitude;
    }
    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
    public String getRefercode() {
        return refercode;
    }
    public void setRefercode(String refercode) {
        this.refercode = refercode;
    }

    /**
     * A null level is replaced by "0" and stored, so reading an unset level also changes the
     * field; an empty string is returned unchanged, and after setUserLevel(null) the next read
     * gives "0" again.
     */
    public String getUserLevel() {
        if (this.userLevel == null) this.userLevel = "0";
        return userLevel;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    /**
     * Has no default, unlike getUserLevel, and may return null.
     */
    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
