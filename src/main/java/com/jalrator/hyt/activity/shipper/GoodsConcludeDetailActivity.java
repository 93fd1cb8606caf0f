/*
 * Shows a concluded goods order: quoted amount, send and close times, and the carrier's name and
 * phone. It fills these from the goods object first, then replaces the carrier details with a
 * fresh getUserInfo result. Touching the received image opens the single-image viewer. showPay
 * asks the server to sign an Alipay order built from the goods, then launches Alipay with that
 * signature and reacts to its result status.
 */
package com.jalrator.hyt.activity.shipper;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrator.hyt.BaseApp;
import com.jalrator.hyt.R;
import com.jalrator.hyt.activity.common.SingleTouchImageViewActivity;
import com.jalrator.hyt.dto.DtoCodeMsg;
import com.jalrator.hyt.dto.DtoUser;
import com.jalrator.hyt.request.CommonRequestUtil;
import com.jalrator.hyt.request.SimpleResponseListener;
import com.jalrator.libalipay.AlipayUtils;
import com.jalrator.libalipay.PayResult;
import com.jalrator.libfhcutil.AndroidUtil;

public class GoodsConcludeDetailActivity extends GoodsHistoryBaseActivity {

	TextView tvCAmount,tvCFromTime,tvCToTime,tvCarrierTel,tvCarrier;
	ImageView imgRecieved;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAndInitContentView(R.layout.activity_goods_conclude_detail);
		
	}

	@Override
	protected void findViews() {
		super.findViews();
		
		tvCAmount = (TextView)findViewById(R.id.goodsHis_tvCAmount);
		tvCFromTime = (TextView)findViewById(R.id.goodsHis_tvCSendTime);
		tvCToTime = (TextView)findViewById(R.id.goodsHis_tvCArrivedTime);
		tvCarrierTel=(TextView)findViewById(R.id.goodsHis_tvCarrierTel);
		imgRecieved=(ImageView)findViewById(R.id.goodsHis_imgRecieved);
		tvCarrier=(TextView)findViewById(R.id.goodsHis_tvCarrier);
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		
		tvCFromTime.setText(goods.getSendDateTime());
		tvCToTime.setText(goods.getCloseDealDateTime());
		// Concatenating with "" turns the numeric quote into display text.
		tvCAmount.setText(""+goods.getQuoteDto().getMyQuote());
		
		// These first values come from the carrier embedded in goods and are overwritten when
		// onGetUser returns.
		tvCarrier.setText(goods.getCarrier().getUsername());
		tvCarrierTel.setText(goods.getCarrier().getUserCarrier().getMobileNo());
		
		CommonRequestUtil req = new CommonRequestUtil(
				new SimpleResponseListener(baseAct) {
					public void onGetUser(DtoUser dto) {
						tvCarrierTel.setText(dto.getUserCarrier().getMobileNo());
						tvCarrier.setText(dto.getUsername());
					};
				});
		req.getUserInfo(goods.getCarrierId());//获取货车司机电话号码
		getHWImage();
	}
	
	
	@Override
	protected void addListeners() {
		super.addListeners();
		
		imgRecieved.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The viewer opens with an empty image path, and returning false lets the touch
				// event carry on to other handlers.
				Bundle bdl = SingleTouchImageViewActivity.getImageBundle("");
				onStartActivity(SingleTouchImageViewActivity.class, bdl,
						R.anim.zoomin, 0);
				return false;
			}
		});
	}
	
	@Override
	protected void showPay() {
		// Alipay is initialised with partner, seller and notify URL before the order string is
		// built.
		AlipayUtils.init("YOUR_ALIPAY_PARTNER_ID", "seller@shop.example", BaseApp.getAlipayNoticeUrl());
		// The order amount is the quote as text, and the order is keyed by the goods id.
		final String orderInfo = AlipayUtils.createOrderInfo(goods.getId(), goods.getGoodsName(), goods.getDescription(), ""+goods.getQuoteDto().getMyQuote());
		Log.e(">>>>>orderInfo", orderInfo);

		// The server signs orderInfo, and on result code 0 the signature arrives in resultMsg,
		// which is passed to startPay.
		CommonRequestUtil req = new CommonRequestUtil(new SimpleResponseListener(this) {
			public void onActionResult(DtoCodeMsg dto) {
				if(dto.getResultCode() == 0){
					// Payment starts only if the Alipay package is installed; otherwise a toast
					// asks the user to install it.
					if (AndroidUtil.isAppInstalled(baseAct, "com.eg.android.AlipayGphone")) {
						AlipayUtils.startPay(baseAct, orderInfo, dto.getResultMsg(), new AlipayUtils.OnPayListener() {
							public void onPayResult(PayResult payResult) {
								closeProcessing();
								// 注意事项：
								// 1、付款金额、购买内容需要做校验是否和请求支付时一致；
								// 2、根据 resultStatus 进行展示，注意处理交易完成的订单；
								String resultStatus = payResult.getResultStatus();
				 
								// Status 9000 is treated as success: payment status is refreshed
								// and the screen closes. Status 8000 shows that the result is
								// being confirmed, and any other status shows failure.
								if (TextUtils.equals(resultStatus, "9000")) {
									// 建议：支付成功可与后台通信，验证状态是否真实支付成功
									showToast("支付成功", true);
									getPayStatus();
									onFinish();
								} else if (TextUtils.equals(resultStatus, "8000")) {
									showToast("支付结果确认中", true);
								} else
									showToast("支付失败", true);
							}
						});
					} else
						showToast("支付失败:请先安装支付宝App", true);
				}else{
					showToast("支付失败:" + dto.getResultMsg(), true);
				}
			}
		});
		req.alipaySign(orderInfo);
	}
}
