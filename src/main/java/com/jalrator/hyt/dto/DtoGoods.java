/*
 * Holds one shipment record as the server sends it, mostly as strings, with helpers that turn its
 * flags, size, weight and amount into display text. The flag checks treat only the exact string
 * "1" as true. The danger, fragile and invoice getters return "0" in place of null, so the text
 * helpers always compare a defined value. Shipper and carrier are nested DtoUser objects. quoteDto
 * carries the quote range that DtoGoodsQuote reads, and it may be null.
 */
package com.jalrator.hyt.dto;

import android.app.Activity;

import com.jalrator.hyt.R;

public class DtoGoods extends DtoBase {
	/**
	 * Only the string "1" marks the record as deleted; null or any other value reads as not
	 * deleted in isDelete.
	 */
	private String deleteFlg;
	private Long focusId;

	/**
	 * DtoGoodsQuote declares its own distance field and accessors, so on that subclass getDistance
	 * and setDistance use the subclass field and leave this one untouched.
	 */
	private String distance;
	private String distanceM;
	private String startSsq;
	private String stopSsq;

	private String id;
	private String goodsName;
	private String shipperId;
	private String startLongitude;      //发货人经度  上门取货地址
	private String startLatitude;       //发货人纬度
    private String stopLongitude;       //收货人经度
    private String stopLatitude;        //收货人纬度
    private String startAddress;
    private String stopAddress;
	private String carload;            //车型
	private String motorType;          //车型
	private String moveFloors;         //楼层
	private String isDanger;           //是否危险品
	private String length;             //长
	private String width;              //宽
	private String height;             //高
	private String weight;             //重量
	private String description;        //货物描述	
    private String amount;             //总额
    private String preAmount;                       //预付款
    private String discount;                        //优惠
    private String payType;                         //支付方式
    private String payKey;                          //支付流水号
    private String payDateTime;                     //支付时间
    private String sendDateTime;                    //开始时间   我装货的时间
    private String askReachDateTime;                //要求时间
    private String closeDealDateTime;               //结束时间   收货时间
    /**
     * A primitive int, so it reads 0 when the server never sets it.
     */
    private int status;
    private String carrierId;
    private String createdOn;  
    private String goodsValue;			//货物价值
    private String insurance;			//是否保险
    private String isFragile;          //易碎 
    private String isInvoice;//是否需要发票

    private String startDistrictId;	//出发地行政区ID
    private String stopDistrictId;	//目的地行政区ID
    /**
     * Read as a flag by isOverdue, with the same "1" rule as deleteFlg.
     */
    private String overdue;			//是否过期
    
    private String reciever;		//收货人姓名
    private String recieverTel;		//收货人电话
    
    
    private DtoUser shipper;							// 货主信息
	private DtoUser carrier;							// 车主信息
    
    
	/**
	 * May be null. The quote helpers in DtoGoodsQuote check it before reading any value.
	 */
	private DtoQuoteScope quoteDto;

    
	public String getDeleteFlg() {
		return deleteFlg;
	}
	/**
	 * Calling equals on the literal makes a null flag return false instead of throwing.
	 */
	public boolean isDelete(){
		if("1".equals(deleteFlg)){
			return true;
		}
		return false;
	}
	public void setDeleteFlg(String deleteFlg) {
		this.deleteFlg = deleteFlg;
	}
	public String getOverdue() {
		return overdue;
	}
	/**
	 * Same rule as isDelete: only "1" is true, and null is false.
	 */
	public boolean isOverdue(){
		if("1".equals(overdue)){
			return true;
		}
		return false;
	}
	public void setOverdue(String overdue) {
		this.overdue = overdue;
	}

	public DtoUser getShipper() {
		return shipper;
	}
	public void setShipper(DtoUser shipper) {
		this.shipper = shipper;
	}
	public DtoUser getCarrier() {
		return carrier;
	}
	public void setCarrier(DtoUser carrier) {
		this.carrier = carrier;
	}
	public Long getFocusId() {
		return this.focusId;
	}
	public void setFocusId(Long focusId) {
		this.focusId = focusId;
	}	
	
	/**
	 * 获取里程M
	 * @return
	 */
	public String getDistanceM() {
		return this.distanceM;
	}
	/**
	 * 设置 里程M
	 * @param distanceM
	 */
	public void setDistanceM(String distanceM) {
		this.distanceM = distanceM;
	}
	
	public String getReciever() {
		return reciever;
	}
	public void setReciever(String reciever) {
		this.reciever = reciever;
	}
	public String getRecieverTel() {
		return recieverTel;
	}
	public void setRecieverTel(String recieverTel) {
		this.recieverTel = recieverTel;
	}

	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getStartSsq() {
		return startSsq;
	}
	public void setStartSsq(String startSsq) {
		this.startSsq = startSsq;
	}
	public String getStopSsq() {
		return stopSsq;
	}
	public void setStopSsq(String stopSsq) {
		this.stopSsq = stopSsq;
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getGoodsName() {
		return goodsName;
	}
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
	public String getShipperId() {
		return shipperId;
	}
	public void setShipperId(String shipperId) {
		this.shipperId = shipperId;
	}
	public String getStartLongitude() {
		return startLongitude;
	}
	public void setStartLongitude(String startLongitude) {
		this.startLongitude = startLongitude;
	}
	public String getStartLatitude() {
		return startLatitude;
	}
	public void setStartLatitude(String startLatitude) {
		this.startLatitude = startLatitude;
	}
	public String getStopLongitude() {
		return stopLongitude;
	}
	public void setStopLongitude(String stopLongitude) {
		this.stopLongitude = stopLongitude;
	}
	public String getStopLatitude() {
		return stopLatitude;
	}
	public void setStopLatitude(String stopLatitude) {
		this.stopLatitude = stopLatitude;
	}
	public String getStartAddress() {
		return startAddress;
	}
	public void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}
	public String getStopAddress() {
		return stopAddress;
	}
	public void setStopAddress(String stopAddress) {
		this.stopAddress = stopAddress;
	}
	public String getCarload() {
		return carload;
	}
	public void setCarload(String carload) {
		this.carload = carload;
	}
	public String getMotorType() {
		return motorType;
	}
	public void setMotorType(String motorType) {
		this.motorType = motorType;
	}
	public String getMoveFloors() {
		return moveFloors;
	}
	public void setMoveFloors(String moveFloors) {
		this.moveFloors = moveFloors;
	}
	
	public String getIsDanger() {
		// The field itself stays null; only the returned value defaults to "0", so comparisons
		// with "1" stay defined.
		return isDanger==null?"0":isDanger;
	}
	/**
	 * Builds a label from the danger and fragile flags. If both are "1" it returns the danger
	 * text, two spaces and the fragile text. If only fragile is set it returns just the fragile
	 * text, and if neither is set it returns an empty string.
	 */
	public String getDangerText(Activity act){
		String danger = "";
		if("1".equals(this.getIsDanger()) ){
			// The two trailing spaces separate this label from the fragile one when both flags are
			// set.
			danger = act.getResources().getString(R.string.info_goods_danger)+"  ";
		}
		if("1".equals(this.getIsFragile()) ){
			danger+= act.getResources().getString(R.string.info_goods_fragile);
		}
		return danger;
	}
	public void setIsDanger(String isDanger) {
		this.isDanger = isDanger;
	}
	public String getHeight() {
		return height;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public String getWidth() {
		return width;
	}
	public void setWidth(String width) {
		this.width = width;
	}
	public String getLength() {
		return length;
	}
	/**
	 * Only length is checked before the dimensions are joined. For example, length "100", width
	 * "50" and height "30" give "100*50*30厘米", while a null or empty length gives the dash
	 * placeholder.
	 */
	public String getVolume(){ //单位厘米
		if(this.getLength()!=null && this.getLength().length()>0)
			return this.getLength()+"*"+this.getWidth()+"*"+this.getHeight()+"厘米";
		else
			return "--*--*--厘米";
	}
	public void setLength(String length) {
		this.length = length;
	}
	public String getWeightText() {
		// Appends the kilogram unit to the raw weight string, so "20" becomes "20千克".
		return this.weight+"千克";
	}
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getAmount() {
		// Cuts everything from the first dot and writes the result back into the field, so later
		// reads see the trimmed value. "350.50" becomes "350" and "99.99" becomes "99", with no
		// rounding. ".5" is left alone because its dot is at index 0.
		if(amount != null && amount.indexOf(".") >0)
			amount = amount.substring(0, amount.indexOf("."));
		return amount;
	}
	public String getAmountText() {
		// A null amount shows "--". Otherwise it shows the trimmed amount with the yuan unit, so
		// "350.5" gives "350元".
		return this.getAmount()==null?"--":this.getAmount()+"元";
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getPreAmount() {
		return preAmount;
	}
	public void setPreAmount(String preAmount) {
		this.preAmount = preAmount;
	}
	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	public String getPayType() {
		return payType;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	public String getPayKey() {
		return payKey;
	}
	public void setPayKey(String payKey) {
		this.payKey = payKey;
	}
	public String getPayDateTime() {
		return payDateTime;
	}
	public void setPayDateTime(String payDateTime) {
		this.payDateTime = payDateTime;
	}
	public String getSendDateTime() {
		return sendDateTime;
	}
	public void setSendDateTime(String sendDateTime) {
		this.sendDateTime = sendDateTime;
	}
	public String getAskReachDateTime() {
		return askReachDateTime;
	}
	public void setAskReachDateTime(String askReachDateTime) {
		this.askReachDateTime = askReachDateTime;
	}
	public String getCloseDealDateTime() {
		return closeDealDateTime;
	}
	public void setCloseDealDateTime(String closeDealDateTime) {
		this.closeDealDateTime = closeDealDateTime;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getCarrierId() {
		return carrierId;
	}
	public void setCarrierId(String carrierId) {
		this.carrierId = carrierId;
	}	
	public String getCreatedOn() {
		return createdOn;
	}
	public void setCreatedOn(String createdOn) {
		this.createdOn = createdOn;
	}

	public String getGoodsValue() {
		return goodsValue;
	}
	public void setGoodsValue(String goodsValue) {
		this.goodsValue = goodsValue;
	}
	public String getInsurance() {
		return insurance;
	}
	public void setInsurance(String insurance) {
		this.insurance = insurance;
	}
	
	public String getIsFragile() {
		// Defaults to "0" like getIsDanger, which lets getDangerText compare it without a null
		// check.
		return isFragile==null?"0":isFragile;
	}
	public void setIsFragile(String isFragile) {
		this.isFragile = isFragile;
	}
	
	public String getIsInvoice() {
		return isInvoice==null?"0":isInvoice;
	}
	public String getIsInvoiceText() {
		// "1" gives "是"; any other value, including a missing one (read as "0"), gives "否".
		return "1".equals(this.getIsInvoice())?"是":"否";
	}
	public void setIsInvoice(String isInvoice) {
		this.isInvoice = isInvoice;
	}
	
	public String getStartDistrictId() {
		return startDistrictId;
	}
	public void setStartDistrictId(String startDistrictId) {
		this.startDistrictId = startDistrictId;
	}
	public String getStopDistrictId() {
		return stopDistrictId;
	}
	public void setStopDistrictId(String stopDistrictId) {
		this.stopDistrictId = stopDistrictId;
	}
	
	
	
	public DtoQuoteScope getQuoteDto() {
		return quoteDto;
	}
	public void setQuoteDto(DtoQuoteScope quoteDto) {
		this.quoteDto = quoteDto;
	}
	
	
    
}
