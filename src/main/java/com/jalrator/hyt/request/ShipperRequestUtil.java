/*
 * Builds shipper-side requests, each as a map of form parameter names to string values sent under
 * a fixed request name. Query methods get a RequestCall from the inherited getRequestCall and
 * execute it with a typed callback, which forwards the parsed result to the matching onGet method
 * of the stored listener. Action methods hand their map to doActionRequest instead. Exceptions
 * thrown while building a request, and errors reported to a callback, both go to
 * doRequestException. Several actions send nothing unless BaseApp.isShipper is true.
 */
package com.jalrator.hyt.request;

import com.jalrator.hyt.BaseApp;
import com.jalrator.hyt.dao.Reciever;
import com.jalrator.hyt.dto.DtoGoods;
import com.jalrator.hyt.dto.DtoGoodsShipperPageList;
import com.jalrator.hyt.dto.DtoQuotePageList;
import com.jalrator.hyt.dto.DtoShipperPayedPageList;
import com.jalrator.hyt.response.QuoteListCallback;
import com.jalrator.hyt.response.RecieverListCallback;
import com.jalrator.hyt.response.ShipperGoodsHisListCallback;
import com.jalrator.hyt.response.ShipperPayedListCallback;
import com.jalrator.hyt.util.OrderStatus;
import com.jalrator.libokhttp.request.RequestCall;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class ShipperRequestUtil extends BaseRequestUtil {
	/**
	 * Key for the invoice title parameter; it is protected static so subclasses can reuse the same
	 * name.
	 */
	protected static String pInvoiceTitle = "invoiceTitle";

	/**
	 * Request names passed to getRequestCall or doActionRequest; each names the operation, and the
	 * parameter map supplies its arguments.
	 */
	private static String reqUpdateGoodsStatusById = "updateGoodsStatusById";
	private static String reqShipperDealList = "getShipperDealList";
	private static String reqShipperGoodsHisList = "getShipperGoodsList";
	private static String reqConcludeQuote = "concludeQuote";
	private static String reqGoodsPay = "goodsPay";
	private static String reqGoodsDelayRecieve = "goodsDelayRecieve";
	private static String reqGoodsRecieved = "goodsRecieved";
	private static String reqGetQuoteList = "getQuoteList";
	private static String reqAddGoods = "addGoods";
	private static String reqSaveShipper = "saveShipper";
	private static String reqReceiverList = "getReceiverList";
	private static String reqDeleteGoods = "deleteGoods";
	private static String reqDeleteReciever = "deleteReciever";

	/**
	 * Both constructors store the listener in the inherited lisServerResponse field, which the
	 * callbacks below read. A null listener is tolerated by the query callbacks, because each
	 * checks for it before forwarding.
	 */
	public ShipperRequestUtil(SimpleResponseListener lis) {
		super();
		lisServerResponse = lis;
	}

	public ShipperRequestUtil(DefaultResponseListener lis) {
		super();
		lisServerResponse = lis;
	}

	/**
	 * 删除常用收货人
	 * 
	 * @param recieverId
	 */
	public void deleteReciever(String recieverId) {
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("recieverId", recieverId);
			// When BaseApp.isShipper is false, nothing is sent and no callback fires, so the
			// caller gets no feedback.
			if (BaseApp.isShipper)
				doActionRequest(reqDeleteReciever, params);
		} catch (Exception e) {
			doRequestException(e);
		}
	}

	/**
	 * 获取常用收货人列表
	 */
	public void getReceiverList() {
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			// The map is empty, so the request carries no parameters of its own.
			RequestCall rcall = getRequestCall(reqReceiverList, params);
			rcall.execute(new RecieverListCallback() {

				@Override
				public void onError(Call call, Exception e) {
					// Failures reported to the callback take the same doRequestException route as
					// exceptions thrown synchronously in the try block.
					doRequestException(e);
				}

				@Override
				public void onResponse(List<Reciever> response) {
					// Skips delivery when no listener was supplied, which makes the result a no-op
					// instead of a NullPointerException.
					if (lisServerResponse != null)
						lisServerResponse.onGetRecieverList(response);
				}

			});
		} catch (Exception e) {
			doRequestException(e);
		}
	}

	/**
	 * 获取某货物的报价列表
	 * 
	 * @param goodsId
	 * @param currentPage
	 */
	public void getQuoteList(String goodsId, int currentPage) {
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("goodsId", goodsId);
			// The page number is sent as a decimal string; for example, 3 becomes "3".
			params.put("currentPage", "" + currentPage);
			RequestCall rcall = getRequestCall(reqGetQuoteList, params);
			rcall.execute(new QuoteListCallback() {

				@Override
				public void onError(Call call, Exception e) {
					doRequestException(e);
				}

				@Override
				public void onResponse(DtoQuotePageList response) {
					if (lisServerResponse != null)
						lisServerResponse.onGetQuoteList(response);
				}

			});
		} catch (Exception e) {
			doRequestException(e);
		}
	}

	/**
	 * 获取托运人交易历史记录
	 * 
	 * @param paraMap
	 */
	public void getShipperGoodsHisList(HashMap<String, String> paraMap) {
		try {
			// The caller's map is passed through unchanged, so every parameter name and value
			// comes from the caller.
			RequestCall rcall = getRequestCall(reqShipperGoodsHisList, paraMap);
			rcall.execute(new ShipperGoodsHisListCallback() {

				@Override
				public void onError(Call call, Exception e) {
					doRequestException(e);
				}

				@Override
				public void onResponse(DtoGoodsShipperPageList response) {
					if (lisServerResponse != null)
						lisServerResponse.onGetShipperGoodsHisList(response);
				}

			});
		} catch (Exception e) {
			doRequestException(e);
		}
	}

	/**
	 * 获取托运人交易记录
	 * 
	 * @param paraMap
	 */
	public void getShipperDealList(HashMap<String, String> paraMap) {
		try {
			RequestCall rcall = getRequestCall(reqShipperDealList, paraMap);
			// Results of the deal-list request arrive as a DtoShipperPayedPageList and are
			// reported through onGetShipperPayedList.
			rcall.execute(new ShipperPayedListCallback() {

				@Override
				public void onError(Call call, Exception e) {
					doRequestException(e);
				}

				@Override
				public void onResponse(DtoShipperPayedPageList response) {
					if (lisServerResponse != null)
						lisServerResponse.onGetShipperPayedList(response);
				}

			});
		} catch (Exception e) {
			doRequestException(e);
		}
	}

	/**
	 * 添加货物
	 * 
	 * @param goods
	 */
	public void addGoods(DtoGoods goods) {
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			// Goods fields use a "goods." prefix on their parameter names, while startSsq and
			// stopSsq below are sent without it.
			params.put("goods.goodsName", goods.getGoodsName());
			// Numeric values become strings by concatenation with "", so they are sent in Java's
			// default text form.
			params.put("goods.startLatitude", "" + goods.getStartLatitude());
			params.put("goods.stopLatitude", "" + goods.getStopLatitude());
			params.put("goods.startLongitude", "" + goods.getStartLongitude());
			params.put("goods.stopLongitude", "" + goods.getStopLongitude());
			params.put("goods.startAddress", goods.getStartAddress());
			params.put("goods.stopAddress", goods.getStopAddress());

			// Appends seconds to the time text, so a value ending in "08:30" is sent ending in
			// "08:30:00"; a value that already has seconds would get a second ":00".
			params.put("goods.sendDateTime", goods.getSendDateTime() + ":00");
			params.put("goods.askReachDateTime", goods.getAskReachDateTime()
					+ ":00");

			params.put("goods.weight", "" + goods.getWeight());
			params.put("goods.amount", "" + goods.getAmount());
			params.put("goods.width", "" + goods.getWidth());
			params.put("goods.length", "" + goods.getLength());
			params.put("goods.height", "" + goods.getHeight());
			params.put("goods.carload", "" + goods.getCarload());
			params.put("goods.motorType", "" + goods.getMotorType());
			params.put("goods.moveFloors", "" + goods.getMoveFloors());

			params.put("goods.isInvoice", "" + goods.getIsInvoice());
			params.put("goods.isDanger", "" + goods.getIsDanger());
			params.put("goods.isFragile", "" + goods.getIsFragile());

			params.put("goods.goodsValue", "" + goods.getGoodsValue());
			params.put("goods.description", goods.getDescription());
			params.put("goods.distance", "" + goods.getDistance());

			// 添加收货人
			params.put("goods.reciever", goods.getReciever());
			params.put("goods.recieverTel", goods.getRecieverTel());

			// 保险
			params.put("goods.insurance", "" + goods.getInsurance());
			params.put("startSsq", goods.getStartSsq());
			params.put("stopSsq", goods.getStopSsq());
			// Every field is read before this check, so a null goods throws a NullPointerException
			// that is caught and passed to doRequestException, even for non-shippers.
			if (BaseApp.isShipper)
				doActionRequest(reqAddGoods, params);
		} catch (Exception e) {
			doRequestException(e);
		}
	}

	public void deleteGoods(String goodsId) {
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("goodsId", goodsId);
			if (BaseApp.isShipper)
				doActionRequest(reqDeleteGoods, params);
		} catch (Exception e) {
			doRequestException(e);
		}
	}

	/**
	 * 托运人成交报价
	 * 
	 * @param quoteId
	 * @param quoteTime
	 */
	public void concludeQuote(String quoteId, String quoteTime) {
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("quoteId", quoteId);
			params.put("quoteTime", quoteTime);
			if (BaseApp.isShipper)
				doActionRequest(reqConcludeQuote, params);
		} catch (Exception e) {
			doRequestException(e);
		}
	}

	/**
	 * 货物付款
	 * 
	 * @param goodsId
	 */
	public void goodsPay(String goodsId) {
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("goodsId", goodsId);
			if (BaseApp.isShipper)
				doActionRequest(reqGoodsPay, params);
		} catch (Exception e) {
			doRequestException(e);
		}
	}

	/**
	 * 保存托运人个人信息
	 * 
	 * @param name
	 * @param idNo
	 * @param invoiceTitle
	 * @param address
	 * @param mobileNo
	 */
	public void saveShipper(String name, String idNo, String invoiceTitle,
			String address, String mobileNo) {
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put(pInvoiceTitle, invoiceTitle);
			params.put("address", address);
			params.put("mobileNo", mobileNo);
			params.put("idNo", idNo);
			params.put("name", name);
			// Unlike the other actions in this class, this one is sent without checking
			// BaseApp.isShipper.
			doActionRequest(reqSaveShipper, params);
		} catch (Exception e) {
			doRequestException(e);
		}
	}

	/**
	 * 确认延迟
	 * 
	 * @param goodsId
	 */
	public void delayConfirm(String goodsId) {
		// Delegates with OrderStatus.Delay_Confirm as the status code.
		updateGoodsStatusById(goodsId, OrderStatus.Delay_Confirm);
	}

	/**
	 * 确认送达
	 * 
	 * @param goodsId
	 */
	public void confirmArrived(String goodsId) {
		// Delegates with OrderStatus.Compelete as the status code.
		updateGoodsStatusById(goodsId, OrderStatus.Compelete);
	}

	/**
	 * 修改货物状态
	 * 
	 * @param goodsId
	 * @param status
	 */
	private void updateGoodsStatusById(String goodsId, int status) {
		// Runs outside any try block and without the BaseApp.isShipper check, so an exception from
		// doActionRequest reaches the caller of delayConfirm or confirmArrived instead of
		// doRequestException.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("goodsId", goodsId);
		// The status int is sent as its decimal string.
		params.put("status", "" + status);
		doActionRequest(reqUpdateGoodsStatusById, params);
	}
}
