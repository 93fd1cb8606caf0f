/*
 * Sends the app's general server requests (login, registration, profile, rating, image, region,
 * payment and configuration calls) and passes each parsed result to a listener. Each public method
 * fills a HashMap of string parameters. It then either hands the map and an action name to the
 * inherited doActionRequest, or gets a RequestCall from getRequestCall and executes it with a
 * typed callback. That callback forwards the parsed result to the matching method of the inherited
 * lisServerResponse listener. The image download instead reports to the inherited downloadIf.
 * Login stores the account in BaseApp.dtoAccount, which updatePushId later needs before it sends
 * anything.
 */
package com.jalrator.hyt.request;

import com.jalrator.hyt.BaseApp;
import com.jalrator.hyt.dto.DtoApproval;
import com.jalrator.hyt.dto.DtoBroadcast;
import com.jalrator.hyt.dto.DtoCity;
import com.jalrator.hyt.dto.DtoCodeMsg;
import com.jalrator.hyt.dto.DtoDistrict;
import com.jalrator.hyt.dto.DtoGoods;
import com.jalrator.hyt.dto.DtoGoodsRate;
import com.jalrator.hyt.dto.DtoGoodsStatus;
import com.jalrator.hyt.dto.DtoImagePath;
import com.jalrator.hyt.dto.DtoMemberPayedPageList;
import com.jalrator.hyt.dto.DtoProvince;
import com.jalrator.hyt.dto.DtoRatePageList;
import com.jalrator.hyt.dto.DtoSysConfig;
import com.jalrator.hyt.dto.DtoTurnOver;
import com.jalrator.hyt.dto.DtoUser;
import com.jalrator.hyt.response.ApprovalListCallback;
import com.jalrator.hyt.response.BroadcastListCallback;
import com.jalrator.hyt.response.CityCallback;
import com.jalrator.hyt.response.DistrictCallback;
import com.jalrator.hyt.response.GoodsCallback;
import com.jalrator.hyt.response.GoodsRateCallback;
import com.jalrator.hyt.response.GoodsStatusListCallback;
import com.jalrator.hyt.response.ImagePathCallback;
import com.jalrator.hyt.response.MemberPayedListCallback;
import com.jalrator.hyt.response.ProvinceCallback;
import com.jalrator.hyt.response.RateListCallback;
import com.jalrator.hyt.response.SysConfigListCallback;
import com.jalrator.hyt.response.TurnOverCallback;
import com.jalrator.hyt.response.UserCallback;
import com.jalrator.libokhttp.callback.FileCallBack;
import com.jalrator.libokhttp.request.RequestCall;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 一般全站或者通用的请求
 *
 */
public class CommonRequestUtil extends BaseRequestUtil{

	/**
	 * Server action names, one per call below, passed as the first argument to getRequestCall or
	 * doActionRequest. Changing a value changes which server action the matching method hits.
	 */
	private static String reqUpdatePushId = "updatePushId";
	private static String reqLogin = "login";
	private static String reqNewsList = "getNewsList";
	private static String reqRate = "rate";
	private static String reqSavePwd = "savePassword";
	private static String reqSavePayAccount = "savePayAccount";
	private static String reqSendAdvice = "sendAdvice";
	private static String reqRegist = "regist";
	private static String reqGoodsRate = "getGoodsRate";
	private static String reqCityList = "getCityList";
	private static String reqDistrictList = "getDistrictList";
	private static String reqImagePathList = "getImagePathList";
	private static String reqImageById = "getImageById";
	private static String reqDeleteImage = "deleteImageById";
	private static String reqGetUser = "getUser";
	private static String reqTurnOverInfo = "getTurnOverInfo";
	private static String reqRateList = "getRateList";
	private static String reqProvinceList = "getProvinceList";
	private static String reqStatusList = "getStatusList";
	private static String reqSysConfigList = "getSysConfigList";
	private static String reqSubmitToVerify = "submitToVerify";
	private static String reqApprovalList = "getApprovalList";
	private static String reqMemberInfoList = "getMemberInfoList";
	private static String reqPayStatus = "getPayStatus";
	
	
	/**
	 * Leaves lisServerResponse at whatever BaseRequestUtil gives it. Results of typed calls are
	 * then dropped by the null checks in the callbacks.
	 */
	public CommonRequestUtil(){
	}
	
	/**
	 * activity 里智能实现SimpleResponseListener
	 * @param lis
	 */
	public CommonRequestUtil(SimpleResponseListener lis){
		// Both listener flavours are stored in the same inherited field, so every callback below
		// reports through one listener whichever constructor was used.
		this.lisServerResponse = lis;
	}
	
	/**
	 * activity 里实现DefaultResponseListener
	 * @param lis
	 */
	public CommonRequestUtil(DefaultResponseListener lis){
		this.lisServerResponse = lis;
	}
	
	/**
	 * 删除一张图片
	 * 
	 */
	public void deleteImageById(long id){
		try{
			HashMap<String,String> params = new HashMap<String,String>();
			// The numeric id is sent as its decimal text, so id 42 becomes "imageId" = "42".
			params.put("imageId", id+"");
			doActionRequest(reqDeleteImage, params);
		}catch(Exception e){
			this.doRequestException(e);
		}
	}
	
	/**
	 *返回支付宝签名后的字符 
	 * 
	 */
	public void alipaySign(String orderInfo){
		try{
			// A null or empty order string never reaches the server. The listener instead gets an
			// immediate result with code -1, and nothing happens if no listener is set.
			if (orderInfo==null||orderInfo.length()==0) {
				if (lisServerResponse!=null) {
					lisServerResponse.onActionResult(new DtoCodeMsg(-1, "订单信息不全"));
				}				
			}else {
				HashMap<String,String> params = new HashMap<String,String>();
				params.put("orderInfo", orderInfo);
				// The action name is given as a literal here rather than through one of the fields
				// above.
				doActionRequest("alipaySign", params);
			}
			
		}catch(Exception e){
			this.doRequestException(e);
		}
	}
	
	/**
	 * 货物是否已  支付
	 * 
	 */
	public void getPayStatus(String goodsId){
		try{
			HashMap<String,String> params = new HashMap<String,String>();
			params.put("goodsId", goodsId);
			RequestCall rcall = getRequestCall(reqPayStatus,params);
			// The pay status comes back as a DtoGoods and is delivered through onGetGoods.
			// Asynchronous errors go to doRequestException, the same path as errors thrown while
			// building the call.
			rcall.execute (new GoodsCallback() {
				
				@Override
				public void onResponse(DtoGoods response) {
					if (lisServerResponse!=null) {
						lisServerResponse.onGetGoods(response);
					}				
				}
				
				@Override
				public void onError(Call call, Exception e) {	
					doRequestException(e);
				}
			});
		}catch(Exception e){
			this.doRequestException(e);
		}
	}
	
	/**
	 * 下载一张图片
	 * 
	 */
	public void getImageByPath(DtoImagePath dto,String toPath){
		// There is no try/catch here, so a null dto or a failure in getRequestCall throws straight
		// to the caller. It does not go through doRequestException.
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("imageId", dto.getId()+"");
		RequestCall rcall = getRequestCall(reqImageById,params);
		// The file callback is built from the caller's target path and the image's attachment URL.
		// Every download event is routed to downloadIf rather than to lisServerResponse.
		rcall.execute (new FileCallBack(toPath,dto.getAttachmentUrl()) {
			
			@Override
			public void onBefore(Request request) {
				// Each download hook catches and prints anything the download listener throws, so
				// a failing listener does not propagate out of the library's callback.
				try{
					if (downloadIf!=null) {
						downloadIf.onBeforeDownload(request);
					}
				}catch(Exception e){
					e.printStackTrace();
				}				
			}

			@Override
			public void inProgress(float progress) {
				try{
					if (downloadIf!=null) {
						downloadIf.inDownloadProgress(progress);
					}
				}catch(Exception e){
					e.printStackTrace();
				}		
			}

			@Override
			public void onError(Call call, Exception e) {
				try{
					if (downloadIf!=null) {
						downloadIf.onDownloadError(call, e);
					}
				}catch(Exception oe){
					oe.printStackTrace();
				}		
			}

			@Override
			public void onResponse(File file) {
				try{
					if (downloadIf!=null) {
						downloadIf.onDownloadResponse(file);
					}
				}catch(Exception e){
					e.printStackTrace();
				}		
				
			}

		});
		
	}
	
	/**
	 * 获取登陆用户的的信息
	 * 
	 */
	public void getLoginUserInfo(final boolean isShipper,String userName,String pwd){
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("username", userName);
		params.put("password", pwd);
		// The user type is "2" for a shipper and "1" otherwise. regist uses the same mapping.
		params.put("usertype", (isShipper?"2":"1"));
		RequestCall rcall = getRequestCall(reqLogin,params);
		rcall.execute (new UserCallback() {

			@Override
			public void onResponse(DtoUser response) {
				// The account is stored globally before the listener is told. This matters because
				// updatePushId only sends when BaseApp.dtoAccount is non-null.
				BaseApp.dtoAccount = response;
				if (lisServerResponse!=null) {
					lisServerResponse.onGetLoginUser(response);
				}
				// The push id is uploaded only for non-shipper logins whose result code is 0. A
				// failed login, or any shipper login, skips it.
				if (!isShipper && response.getResultCode() == 0) {
					updatePushId();
				}
			}

			@Override
			public void onError(Call call, Exception e) {
				if (lisServerResponse!=null) {
					// The check is an exact class comparison. A subclass of RequestException fails
					// it and gets wrapped like any other exception, with null for the first two
					// constructor arguments.
					if(e.getClass() == RequestException.class){
						RequestException re = (RequestException)e;
						lisServerResponse.onRequestError(re);
					}else{
						RequestException re = new RequestException(null, null, e);
						lisServerResponse.onRequestError(re);
					}
				}				
			}
		});	
	}
	
	/**
	 * 发货人仓库信息
	 * 
	 */
	public void getTurnOverInfo(Long userId){
		try{
			HashMap<String,String> params = new HashMap<String,String>();
			// With a null userId the parameter is left out entirely. A userId of 7 is sent as "7".
			if (userId!=null) {
				params.put("userId", userId+"");
			}
			RequestCall rcall = getRequestCall(reqTurnOverInfo,params);
			rcall.execute (new TurnOverCallback() {

				@Override
				public void onError(Call call, Exception e) {
					if(e.getClass() == RequestException.class){
						RequestException re = (RequestException)e;
						lisServerResponse.onRequestError(re);
					}else{
						RequestException re = new RequestException(null, null, e);
						lisServerResponse.onRequestError(re);
					}	
				}

				@Override
				public void onResponse(DtoTurnOver response) {
					if (lisServerResponse!=null) {
						lisServerResponse.onGetTurnOver(response);
					}				
				}
			});
		}catch(Exception e){
			this.doRequestException(e);
		}
	}
	
	/**
	 *  获取用户信息
	 * 
	 */
	public void getUserInfo(String userId){
		try{
			HashMap<String,String> params = new HashMap<String,String>();
			// The userId is passed through unchanged as text and left out when null.
			if (userId!=null) {
				params.put("userId", userId);
			}
			RequestCall rcall = getRequestCall(reqGetUser,params);
			rcall.execute (new UserCallback() {
				
				@Override
				public void onResponse(DtoUser response) {
					if (lisServerResponse!=null) {
						lisServerResponse.onGetUser(response);
					}				
				}
				
				@Override
				public void onError(Call call, Exception e) {
					if(e.getClass() == RequestException.class){
						RequestException re = (RequestException)e;
						lisServerResponse.onRequestError(re);
					}else{
						RequestException re = new RequestException(null, null, e);
						lisServerResponse.onRequestError(re);
					}					
				}
			});
		}catch(Exception e){
			this.doRequestException(e);
		}
	}
	
	
	/**
	 * 上传pushid
	 * 
	 */
	public void updatePushId(){
		try{
			// The push ids are sent only when both the push user id and a logged-in account exist;
			// otherwise the call silently does nothing. The channel id is read without a check of
			// its own.
			if (BaseApp.pushUserId!=null&&BaseApp.dtoAccount!=null) {
				HashMap<String,String> params = new HashMap<String,String>();
				params.put("bdPushUserId", BaseApp.pushUserId);
				params.put("bdPushChannelId", BaseApp.pushChannelId);
				doActionRequest(reqUpdatePushId, params);
			}
		}catch(Exception e){
			this.doRequestException(e);
		}
	}
	
	/**
	 * 认证
	 * 
	 */
	public void submitToVerify(){
		HashMap<String,String> params = new HashMap<String,String>();
		// This is a parameterless action request, so the map stays empty.
		doActionRequest(reqSubmitToVerify, params);
	}
	
	/**
	 *  认证记录
	 * 
	 */
	public void getApprovalList(){
		try{
			HashMap<String,String> params = new HashMap<String,String>();
			RequestCall rcall = getRequestCall(reqApprovalList,params);
			rcall.execute (new ApprovalListCallback() {

				@Override
				public void onResponse(List<DtoApproval> response) {
					if (lisServerResponse!=null) {
						lisServerResponse.onGetApprovalList(response);
					}					
				}
				
				@Override
				public void onError(Call call, Exception e) {
					if(e.getClass() == RequestException.class){
						RequestException re = (RequestException)e;
						lisServerResponse.onRequestError(re);
					}else{
						RequestException re = new RequestException(null, null, e);
						lisServerResponse.onRequestError(re);
					}					
				}
			});
		}catch(Exception e){
			this.doRequestException(e);
		}
	}
	
	
	/**
	 * 省份
	 * 
	 */
	public void getProvinceList(){
		try{
			HashMap<String,String> params = new HashMap<String,String>();
			RequestCall rcall = getRequestCall(reqProvinceList,params);
			rcall.execute (new ProvinceCallback() {

				@Override
				public void onResponse(List<DtoProvince> response) {
					if (lisServerResponse!=null) {
						lisServerResponse.onGetProvinceList(response);
					}					
				}
				
				@Override
				public void onError(Call call, Exception e) {
					if(e.getClass() == RequestException.class){
						RequestException re = (RequestException)e;
						lisServerResponse.onRequestError(re);
					}else{
						RequestException re = new RequestException(null, null, e);
						lisServerResponse.onRequestError(re);
					}										
				}
			});
		}catch(Exception e){
			this.doRequestException(e);
		}
	}
	
	/**
	 * 城市
	 */
	public void getCityList(){
		try{
			HashMap<String,String> params = new HashMap<String,String>();
			RequestCall rcall = getRequestCall(reqCityList,params);			
			rcall.execute (new CityCallback() {
				
				@Override
				public void onResponse(List<DtoCity> response) {
					if (lisServerResponse!=null) {
						lisServerResponse.onGetCityList(response);
					}					
				}
				
				@Override
				public void onError(Call call, Exception e) {	
					if(e.getClass() == RequestException.class){
						RequestException re = (RequestException)e;
						lisServerResponse.onRequestError(re);
					}else{
						RequestException re = new RequestException(null, null, e);
						lisServerResponse.onRequestError(re);
					}			
				}
			});			
		}catch(Exception e){			
			this.doRequestException(e);
		}		
	}
	
	/**
	 * 城镇 ,区
	 * 
	 */
	public void getDistrictList(){
		try{
			HashMap<String,String> params = new HashMap<String,String>();
			RequestCall rcall = getRequestCall(reqDistrictList,params);
			rcall.execute (new DistrictCallback() {
				
				@Override
				public void onResponse(List<DtoDistrict> response) {
					if (lisServerResponse!=null) {
						lisServerResponse.onGetDistrictList(response);
					}					
				}
				
				@Override
				public void onError(Call call, Exception e) {
					if (lisServerResponse!=null) {
						if(e.getClass() == RequestException.class){
							RequestException re = (RequestException)e;
							lisServerResponse.onRequestError(re);
						}else{
							RequestException re = new RequestException(null, null, e);
							lisServerResponse.onRequestError(re);
						}					
					}					
				}
			});
		}catch(Exception e){
			this.doRequestException(e);
		}
	}
	
	
	/**
	 * 发货人会员
	 * 
	 */
	public void getMemberInfoList(HashMap<String,String> params){
		try{
			// The caller's map is sent as-is, so the caller decides every parameter, including any
			// paging values.
			RequestCall rcall = getRequestCall(reqMemberInfoList,params);
			rcall.execute (new MemberPayedListCallback() {

				@Override
				public void onResponse(DtoMemberPayedPageList response) {
					if (lisServerResponse!=null) {
						lisServerResponse.onGetMemberPayedList(response);
					}					
				}
				
				@Override
				public void onError(Call call, Exception e) {
					if(e.getClass() == RequestException.class){
						RequestException re = (RequestException)e;
						lisServerResponse.onRequestError(re);
					}else{
						RequestException re = new RequestException(null, null, e);
						lisServerResponse.onRequestError(re);
					}					
				}
			});
		}catch(Exception e){
			this.doRequestException(e);
		}
	}
	
	
	/**
	 * 评分 仅承运人对发货人
	 * 
	 */
	public void rate(String goodsId,int score,String comment,String shipperId){
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("goodsId", goodsId);
		// The integer score is sent as decimal text, so a score of 5 becomes "score" = "5".
		params.put("score", score+"");
		params.put("comment", comment);
		params.put("shipperId", shipperId);
		doActionRequest(reqRate, params);
	}
	
	
	/**
	 * 修改密码
	 * 
	 */
	public void savePassword(String oldPwd,String newPwd){
		try{
			HashMap<String,String> params = new HashMap<String,String>();
			params.put("oldpassword", oldPwd);
			params.put("password", newPwd);
			doActionRequest(reqSavePwd, params);
		}catch(Exception e){
			this.doRequestException(e);
		}
	}
	
	/**
	 * 支付信息
	 * 
	 * @param account - 账户 支付宝-收款账号 ，微信-账户 ，银行-账户
	 * @param payName - 收款人
	 * @param payType - 账户类型 支付宝=1，微信=2，银行=3
	 */
	public void savePayAccount(String account, String payName, String payType) {
		try {
			HashMap<String,String> params = new HashMap<String,String>();
			params.put("payAccount", account);
			params.put("payName", payName);
			// The payment type is passed through unchanged. The method's own documentation gives
			// 1, 2 and 3 for the three account kinds.
			params.put("payType", payType);
			doActionRequest(reqSavePayAccount, params);
		} catch (Exception e) {
			this.doRequestException(e);
		}
	}
	
	/**
	 * 获取广播列表
	 * 
	 */
	public void getBroadcastList(){
		try{
			HashMap<String,String> params = new HashMap<String,String>();
			// The broadcast list is fetched under the news-list action name.
			RequestCall rcall = getRequestCall(reqNewsList,params);
			rcall.execute (new BroadcastListCallback() {

				@Override
				public void onResponse(List<DtoBroadcast> response) {
					if (lisServerResponse!=null) {
						lisServerResponse.onGetBroadcastList(response);
					}
				}
				
				@Override
				public void onError(Call call, Exception e) {
					if (lisServerResponse!=null) {
						if(e.getClass() == RequestException.class){
							RequestException re = (RequestException)e;
							lisServerResponse.onRequestError(re);
						}else{
							RequestException re = new RequestException(null, null, e);
							lisServerResponse.onRequestError(re);
						}					
					}					
				}
			});
		}catch(Exception e){
			this.doRequestException(e);
		}
	}
	

	/**
	 * 用户发送反馈意见
	 * 
	 */
	public void sendAdvice(int goodsId,String advice){
		try{
			HashMap<String,String> params = new HashMap<String,String>();
			// The integer goodsId is converted to text, so 12 becomes "12".
			params.put("goodsId", goodsId+"");
			params.put("advice", advice);
			doActionRequest(reqSendAdvice, params);
		}catch(Exception e){
			this.doRequestException(e);
		}
	}
	
	/**
	 * 注册
	 * 
	 */
	public void regist(String userName,String password,boolean isShipper){
		try{
			HashMap<String,String> params = new HashMap<String,String>();
			params.put("username", userName);
			params.put("password", password);
			params.put("usertype", isShipper?"2":"1");
			doActionRequest(reqRegist, params);
		}catch(Exception e){
			this.doRequestException(e);
		}
	}
	

	/**
	 * 获取图片集合
	 * 
	 */
	public void getImagePathList(ModuleType moduleType,String businessId){
		try{
			HashMap<String,String> params = new HashMap<String,String>();
			// The module type goes out as its toString() form, which for an enum is the constant
			// name unless it is overridden.
			params.put("moduleType", moduleType.toString());
			// The businessId is sent only when it has non-whitespace content, so null, "" and "  "
			// all leave the parameter out.
			if (businessId!=null&&businessId.trim().length()>0) {
				params.put("businessId", businessId);
			}			
			RequestCall rcall = getRequestCall(reqImagePathList,params);
			rcall.execute (new ImagePathCallback() {
				
				@Override
				public void onResponse(List<DtoImagePath> response) {
					if (lisServerResponse!=null) {
						lisServerResponse.onGetImagePathList(response);
					}					
				}
				
				@Override
				public void onError(Call call, Exception e) {
					if(e.getClass() == RequestException.class){
						RequestException re = (RequestException)e;
						lisServerResponse.onRequestError(re);
					}else{
						RequestException re = new RequestException(null, null, e);
						lisServerResponse.onRequestError(re);
					}	
				}
			});
		}catch(Exception e){
			this.doRequestException(e);
		}
	}
	
	/**
	 * 获取评分(承运人对发货人)
	 * 
	 */
	public void getRateList(Long userId,int currentPage){
		try{
			HashMap<String,String> params = new HashMap<String,String>();
			if (userId!=null) {
				// The user id is sent as "rateTarget", not "userId", and is left out when null.
				// The page number is always sent, so page 2 becomes "currentPage" = "2".
				params.put("rateTarget", userId+"");
			}
			params.put("currentPage", currentPage+"");
			RequestCall rcall = getRequestCall(reqRateList,params);
			rcall.execute (new RateListCallback() {

				@Override
				public void onError(Call call, Exception e) {
					if (e.getClass() == RequestException.class) {
						RequestException re = (RequestException)e;
						lisServerResponse.onRequestError(re);
					}else {
						RequestException re = new RequestException(null, null, e);
						lisServerResponse.onRequestError(re);
					}
				}

				@Override
				public void onResponse(DtoRatePageList response) {
					if (lisServerResponse!=null) {
						lisServerResponse.onGetRateList(response);
					}
				}
			});
		}catch(Exception e){
			this.doRequestException(e);
		}
	}
	
	/**
	 * 获取货物评分(发货人对承运人)
	 * 
	 */
	public void getGoodsRateList(String goodsId){
		try{
			HashMap<String,String> params = new HashMap<String,String>();
			// One goods id selects a single DtoGoodsRate result, delivered through
			// onGetDtoGoodsRate.
			params.put("goodsId", goodsId);
			RequestCall rcall = getRequestCall(reqGoodsRate,params);
			rcall.execute (new GoodsRateCallback() {

				@Override
				public void onError(Call call, Exception e) {
					if (e.getClass() == RequestException.class) {
						RequestException re = (RequestException)e;
						lisServerResponse.onRequestError(re);
					}else {
						RequestException re = new RequestException(null, null, e);
						lisServerResponse.onRequestError(re);
					}
				}

				@Override
				public void onResponse(DtoGoodsRate response) {
					if (lisServerResponse!=null) {
						lisServerResponse.onGetDtoGoodsRate(response);
					}
				}
			});
		}catch(Exception e){
			this.doRequestException(e);
		}
	}
	

	/**
	 * 获取货物状态
	 * 
	 */
	public void getGoodsStatusList(String goodsId) {
		try {
			HashMap<String,String> params = new HashMap<String,String>();
			// The goods id selects the list of status entries returned through
			// onGetGoodsStatusList.
			params.put("goodsId", goodsId);
			RequestCall rcall = getRequestCall(reqStatusList,params);
			rcall.execute (new GoodsStatusListCallback() {
				
				@Override
				public void onResponse(List<DtoGoodsStatus> response) {
					if (lisServerResponse!=null) {
						lisServerResponse.onGetGoodsStatusList(response);
					}
				}
				
				@Override
				public void onError(Call call, Exception e) {
					if(e.getClass() == RequestException.class){
						RequestException re = (RequestException)e;
						lisServerResponse.onRequestError(re);
					}else{
						RequestException re = new RequestException(null, null, e);
						lisServerResponse.onRequestError(re);
					}
				}
			});
		} catch (Exception e) {
			this.doRequestException(e);
		}
	}
	
	/**
	 * 获取系统配置
	 * 
	 */
	public void getSysConfigList() {
		try {
			HashMap<String,String> params = new HashMap<String,String>();
			RequestCall rcall = getRequestCall(reqSysConfigList,params);
			rcall.execute (new SysConfigListCallback() {
				
				@Override
				public void onResponse(List<DtoSysConfig> response) {
					if (lisServerResponse!=null) {
						lisServerResponse.onGetSysConfigList(response);
					}
				}

				// Asynchronous failures of this request are not forwarded anywhere, so the
				// listener hears nothing on error. Only exceptions thrown while building or
				// starting the call reach doRequestException.
				@Override
				public void onError(Call call, Exception e) {
					
				}
			});
		} catch (Exception e) {
			this.doRequestException(e);
		}
	}
	
}
