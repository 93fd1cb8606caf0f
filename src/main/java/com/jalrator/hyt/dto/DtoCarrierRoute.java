/*
 * Describes one carrier route between a start place and a stop place, each given at province, city
 * and area level as numeric ids plus display names, together with the route's own id, its
 * carrier's id and a creation time string. The ids are primitive ints, so an unset one reads as 0,
 * while unset names read as null. Accessors copy values without checks, and nothing ties an id to
 * its matching name. DtoBase supplies the view flags.
 */
package com.jalrator.hyt.dto;

public class DtoCarrierRoute extends DtoBase {
    /**
     * An unset int id reads as 0, indistinguishable from a real id of 0.
     */
    private int id;
    private int carrierId;
    private int startProvinceId;
    private int startCityId;
    private int startAreaId;
    private int stopProvinceId;
    private int stopCityId;
    private int stopAreaId;
    /**
     * Kept as the text received; DtoBase.formatDate is available to subclasses for reformatting
     * it.
     */
    private String createdOn;
    private String startProvinceName;
    private String startCityName;
    private String startAreaName;
    private String stopProvinceName;
    private String stopAreaName;

    public String getStopCityName() {
        return stopCityName;
    }

    public void setStopCityName(String stopCityName) {
        this.stopCityName = stopCityName;
    }

    /**
     * Declared after its accessors, but belongs with stopProvinceName and stopAreaName as the stop
     * place's names.
     */
    private String stopCityName;

    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public int getCarrierId() {
        return carrierId;
    }
    public void setCarrierId(int carrierId) {
        this.carrierId = carrierId;
    }
    public int getStartProvinceId() {
        return startProvinceId;
    }
    public void setStartProvinceId(int startProvinceId) {
        this.startProvinceId = startProvinceId;
    }
    public int getStartCityId() {
        return startCityId;
    }
    public void setStartCityId(int startCityId) {
        this.startCityId = startCityId;
    }
    public int getStartAreaId() {
        return startAreaId;
    }
    public void setStartAreaId(int startAreaId) {
        this.startAreaId = startAreaId;
    }
    public int getStopProvinceId() {
        return stopProvinceId;
    }
    public void setStopProvinceId(int stopProvinceId) {
        this.stopProvinceId = stopProvinceId;
    }
    public int getStopCityId() {
        return stopCityId;
    }
    public void setStopCityId(int stopCityId) {
        this.stopCityId = stopCityId;
    }
    public int getStopAreaId() {
        return stopAreaId;
    }
    public void setStopAreaId(int stopAreaId) {
        this.stopAreaId = stopAreaId;
    }
    public String getCreatedOn() {
        return createdOn;
    }
    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }
    public String getStartProvinceName() {
        return startProvinceName;
    }
    public void setStartProvinceName(String startProvinceName) {
        this.startProvinceName = startProvinceName;
    }
    public String getStartCityName() {
        return startCityName;
    }
    public void setStartCityName(String startCityName) {
        this.startCityName = startCityName;
    }
    public String getStartAreaName() {
        return startAreaName;
    }
    public void setStartAreaName(String startAreaName) {
        this.startAreaName = startAreaName;
    }
    public String getStopProvinceName() {
        return stopProvinceName;
    }
    public void setStopProvinceName(String stopProvinceName) {
        this.stopProvinceName = stopProvinceName;
    }
    public String getStopAreaName() {
        return stopAreaName;
    }
    public void setStopAreaName(String stopAreaName) {
        this.stopAreaName = stopAreaName;
    }
    
    
    

}
