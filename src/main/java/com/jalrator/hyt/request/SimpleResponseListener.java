/*
 * Implements BaseRequestUtil.ServerResponseIf for screens that own an Activity. Its data callbacks
 * are empty so subclasses can override them, while request errors show a centred long toast with a
 * generic failure string, but only when BaseApp.isLogin is true. Protected helpers let subclasses
 * show the message of a DtoCodeMsg as a centred short or long toast, skipping null or blank
 * messages, or show the same generic failure toast.
 */
package com.jalrator.hyt.request;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Toast;

import com.jalrator.hyt.BaseApp;
import com.jalrator.hyt.R;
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

public class SimpleResponseListener implements BaseRequestUtil.ServerResponseIf {
	/**
	 * Context passed to Toast.makeText for every toast this listener shows, kept for the
	 * listener's whole lifetime.
	 */
	Activity act;

	public SimpleResponseListener(Activity act) {
		this.act = act;
	}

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

	@Override
	public void onGetShipperGoodsHisList(DtoGoodsShipperPageList dto) {

	}

	@Override
	public void onGetShipperPayedList(DtoShipperPayedPageList dto) {

	}

	@Override
	public void onGetPayTaskList(DtoPayTaskPageList dto) {

	}

	@Override
	public void onGetMemberPayedList(DtoMemberPayedPageList dto) {

	}

	@Override
	public void onGetQuoteList(DtoQuotePageList dto) {

	}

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
	public void onGetUser(DtoUser dto) {

	}

	@Override
	public void onGetCarrier(DtoCarrier dto) {

	}

	@Override
	public void onGetTurnOver(DtoTurnOver dto) {

	}

	@Override
	public void onGetLoginUser(DtoUser dtoUser) {

	}

	@Override
	public void onGetBroadcastList(List<DtoBroadcast> list) {

	}

	@Override
	public void onGetGoods(DtoGoods dto) {

	}

	/**
	 * Empty, so action outcomes show nothing unless a subclass overrides this; an override can
	 * call showResultInfo to show the message.
	 */
	@Override
	public void onActionResult(DtoCodeMsg dto) {

	}

	@Override
	public void onRequestError(RequestException e) {
		// Without a logged-in user the error is dropped. The exception is never inspected, so
		// every failure shows the same string.
		if (BaseApp.isLogin) {
			Toast toast = Toast.makeText(act, R.string.err_opera_failed,
					Toast.LENGTH_LONG);
			// Centres the toast on screen with no offset, as each toast in this class does.
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	protected void showShortResultInfo(DtoCodeMsg dto) {
		// Toast.LENGTH_SHORT and Toast.LENGTH_LONG choose the duration, and both helpers lead into
		// showResultInfo(dto, len).
		showResultInfo(dto, Toast.LENGTH_SHORT);
	}

	protected void showResultInfo(DtoCodeMsg dto) {
		showResultInfo(dto, Toast.LENGTH_LONG);
	}

	protected void showResultInfo(DtoCodeMsg dto, int len) {
		// Shows nothing for a null dto, a null message, or a message that is blank after trimming;
		// for example, "  " trims to length 0. A message that passes is shown untrimmed.
		if (dto != null && dto.getResultMsg() != null
				&& dto.getResultMsg().trim().length() != 0) {
			Toast toast = Toast.makeText(act, dto.getResultMsg(), len);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	/**
	 * Shows the same login-gated failure toast as onRequestError, so subclasses can raise it from
	 * their own overrides.
	 */
	protected void showErrorInfo() {
		if (BaseApp.isLogin) {
			Toast toast = Toast.makeText(act, R.string.err_opera_failed,
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
}
