/*
 * Implements the callbacks of BaseRequestUtil.ServerResponseIf with empty bodies, so a caller can
 * subclass it and override only the replies it needs. ShipperRequestUtil accepts one in a
 * constructor and stores it as the listener that its request callbacks report to. Any callback
 * left unoverridden, request errors included, simply drops what it receives.
 */
package com.jalrator.hyt.request;

import com.jalrator.hyt.dao.Reciever;
import com.jalrator.hyt.dto.DtoApproval;
import com.jalrator.hyt.dto.DtoBroadcast;
import com.jalrator.hyt.dto.DtoCarrier;
import com.jalrator.hyt.dto.DtoCarrierRoutePageList;
import com.jalrator.hyt.dto.DtoCity;
import com.jalrator.hyt.dto.DtoCodeMsg;
import com.jalrator.hyt.dto.DtoDistrict;
import com.jalrator.hyt.dto.DtoFocusShipperPageList;
import com.jalrator.hyt.dto.DtoGoods;
import com.jalrator.hyt.dto.DtoGoodsQuotePageList;
import com.jalrator.hyt.dto.DtoGoodsRate;
import com.jalrator.hyt.dto.DtoGoodsShipperPageList;
import com.jalrator.hyt.dto.DtoGoodsStatus;
import com.jalrator.hyt.dto.DtoImagePath;
import com.jalrator.hyt.dto.DtoMemberPayedPageList;
import com.jalrator.hyt.dto.DtoPayTaskPageList;
import com.jalrator.hyt.dto.DtoProvince;
import com.jalrator.hyt.dto.DtoQuotePageList;
import com.jalrator.hyt.dto.DtoRatePageList;
import com.jalrator.hyt.dto.DtoRefer;
import com.jalrator.hyt.dto.DtoShipperPayedPageList;
import com.jalrator.hyt.dto.DtoSysConfig;
import com.jalrator.hyt.dto.DtoTurnOver;
import com.jalrator.hyt.dto.DtoUser;

import java.util.List;

/**
 * the default callback of network access, with empty implementations
 */
public class DefaultResponseListener implements BaseRequestUtil.ServerResponseIf {

	@Override
	public void onGetFocusShipperList(DtoFocusShipperPageList dto) {
		
	}

	@Override
	public void onGetRouteList(DtoCarrierRoutePageList dto) {
		
	}

	@Override
	public void onGetReferList(List<DtoRefer> list) {
		
	}

	@Override
	public void onGetUnConcludeGoodsList(DtoGoodsQuotePageList dto) {
		
	}

	@Override
	public void onGetCarrierGoodsHisList(DtoGoodsQuotePageList dto) {
		
	}

	/**
	 * ShipperRequestUtil.getShipperGoodsHisList forwards its parsed page here when a listener is
	 * set.
	 */
	@Override
	public void onGetShipperGoodsHisList(DtoGoodsShipperPageList dto) {
		
	}

	/**
	 * Fed by ShipperRequestUtil.getShipperDealList rather than by a method with a matching name,
	 * so override this one to receive deal records.
	 */
	@Override
	public void onGetShipperPayedList(DtoShipperPayedPageList dto) {
		
	}

	@Override
	public void onGetPayTaskList(DtoPayTaskPageList dto) {
		
	}

	@Override
	public void onGetMemberPayedList(DtoMemberPayedPageList dto) {
		
	}

	/**
	 * Receives the page that ShipperRequestUtil.getQuoteList parses for one goods id and page
	 * number.
	 */
	@Override
	public void onGetQuoteList(DtoQuotePageList dto) {
		
	}

	/**
	 * ShipperRequestUtil.getReceiverList delivers its list here, and it is lost unless a subclass
	 * overrides this.
	 */
	@Override
	public void onGetRecieverList(List<Reciever> list) {
		
	}

	@Override
	public void onGetProvinceList(List<DtoProvince> list) {
		
	}

	@Override
	public void onGetApprovalList(List<DtoApproval> list) {
		
	}

	@Override
	public void onGetDtoGoodsRate(DtoGoodsRate dto) {
		
	}

	@Override
	public void onGetGoodsStatusList(List<DtoGoodsStatus> list) {
		
	}

	@Override
	public void onGetSysConfigList(List<DtoSysConfig> list) {
		
	}

	@Override
	public void onGetCityList(List<DtoCity> list) {
		
	}

	@Override
	public void onGetImagePathList(List<DtoImagePath> list) {
		
	}

	@Override
	public void onGetDistrictList(List<DtoDistrict> list) {
		
	}

	@Override
	public void onGetRateList(DtoRatePageList dto) {
		
	}

	@Override
	public void onGetLoginUser(DtoUser dtoUser) {
		
	}



	@Override
	public void onGetUser(DtoUser dto) {
		
	}

	@Override
	public void onGetCarrier(DtoCarrier dto) {
		
	}

	@Override
	public void onGetTurnOver(DtoTurnOver dto) {
		
	}

	@Override
	public void onGetBroadcastList(List<DtoBroadcast> list) {
		
	}

	@Override
	public void onGetGoods(DtoGoods dto) {
		
	}

	/**
	 * Empty here, so any action result carried as a DtoCodeMsg goes unseen unless a subclass
	 * overrides this.
	 */
	@Override
	public void onActionResult(DtoCodeMsg dto) {
		
	}

	/**
	 * Errors passed here are discarded without notice, so a subclass that needs failure feedback
	 * must override this; SimpleResponseListener does so with a toast.
	 */
	@Override
	public void onRequestError(RequestException e) {

	}



}
