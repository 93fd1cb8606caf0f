/*
 * Shows one goods item the carrier has quoted on and offers the actions allowed by its segment
 * flag and order status. onCreate reads the flag sent by CarrierMyQuotedListActivity and casts the
 * inherited goods to DtoGoodsQuote. initViews then fills the status, carrier and price fields, and
 * setLeftRightMenu chooses the title-bar menu. A new quote ends with result Rlt_Quote_OK and a
 * started shipment with result 4; the list screen reloads on the first and marks the row
 * Wait_Confirm on the second.
 */
package com.jalrator.hyt.activity.carrier;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalrator.hyt.BaseApp;
import com.jalrator.hyt.R;
import com.jalrator.hyt.activity.common.SingleTouchImageViewActivity;
import com.jalrator.hyt.activity.shipper.GoodsHistoryBaseActivity;
import com.jalrator.hyt.dto.DtoCodeMsg;
import com.jalrator.hyt.dto.DtoGoodsQuote;
import com.jalrator.hyt.request.CarrierRequestUtil;
import com.jalrator.hyt.request.RequestException;
import com.jalrator.hyt.request.SimpleResponseListener;
import com.jalrator.hyt.util.OrderStatus;
import com.jalrator.hyt.view.MenuPopWindow;
import com.jalrator.hyt.view.ViewDialogInput;
import com.jalrator.libfhcdialog.CustomViewDialog;

/**
 * 司机已出价货源
 */
public class CarrierQuoteReviewActivity extends GoodsHistoryBaseActivity {
	ViewDialogInput viewDialogQuote;
	ImageView imgRecieved;
	DtoGoodsQuote goodsQuote;
	int flag = 0;// 0 未结束 1 进行中 2 已结束 -1 未成交
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no extras the flag stays 0, the not-over case.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			flag = bundle.getInt(bdl_flag);
		}
		// goodsQuote is the same object as goods, cast so that quote fields such as my, min and
		// max quote can be read.
		goodsQuote = (DtoGoodsQuote) goods;
		setAndInitContentView(R.layout.activity_carrier_quote_review);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		goodsQuote = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void findViews() {
		super.findViews();

	}

	@Override
	protected void initViews() {
		super.initViews();
		// With no carrier, only a deleted item is marked, and its second page and tab are dropped,
		// leaving only the shipping-info page.
		if(goods.getCarrier()== null){
			if(goods.isDelete()){
				setText(R.id.goodsHis_tvStatus, "已删除");
				mPageView.removePage(1);
				mPageInd.setTitles(new String[]{"发货信息"},0); 
			}
		}else{
			// The carrier's name and phone, masked through securityText, appear only when the
			// carrier is someone other than the signed-in account.
			if(BaseApp.dtoAccount.getId().equals(goods.getCarrier().getId())){
				findViewById(R.id.goodsHis_carrierNameTel).setVisibility(View.GONE);		
			}else{
				findViewById(R.id.goodsHis_carrierNameTel).setVisibility(View.VISIBLE);
				setText(R.id.goodsHis_tvCarrier, securityText(goods.getCarrier().getUsername()));
				setText(R.id.goodsHis_tvCarrierTel, securityText(goods.getCarrier().getUserCarrier().getMobileNo()));
			}
			// Status text is chosen in this order: not dealt first, then overdue, then the order
			// status.
			if (flag == -1) {//已失效
				setText(R.id.goodsHis_tvStatus, "未成交");
			}else{
				if(goods.isOverdue())
					setText(R.id.goodsHis_tvStatus, "已过期");
				else
					setText(R.id.goodsHis_tvStatus, OrderStatus.getOrderStatusText(goods.getStatus()+""));
			} 
			
			setText(R.id.goodsHis_tvCSendTime, emptyToHyphen(goods.getSendDateTime()));
			setText(R.id.goodsHis_tvCArrivedTime, emptyToHyphen(goods.getCloseDealDateTime()));
			setText(R.id.goodsHis_tvCAmount, goodsQuote.getMyQuote("") + "元");
			// imgRecieved is looked up only when a carrier is set, and addListeners attaches its
			// touch handler only when getCarrierId is non-null.
			imgRecieved = (ImageView) findViewById(R.id.goodsHis_imgRecieved);
		}

		// Carrier accounts also see the shipper's name.
		if(!BaseApp.isShipper){
			findViewById(R.id.goodsHis_llShipper).setVisibility(View.VISIBLE);
			setText(R.id.goodsHis_tvShipper,goods.getShipper().getUsername());
		}
		getHWImage();
	}

	@Override
	protected void  setLeftRightMenu(){
		// Only these cases get a menu: flag 0 with Wait_Accept offers a new quote, flag 1 with
		// Wait_Shipping offers starting the shipment, and flag 2 with Rated or Compelete shows the
		// rating menu. Flag -1 hides the status list instead.
		if(flag == 0){//未完成
			if(goods.getStatus() == OrderStatus.Wait_Accept){//已出价
				final MenuPopWindow menu = new MenuPopWindow(baseAct, null, new int[] { R.string.action_reQuote });
				setTitleRightImageText(R.drawable.menu, null, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						menu.showOnRight(title_fl);
						// The click handler is set each time the menu opens; the menu has a single
						// entry, so position is not checked.
						menu.setMenuClickIf(new MenuPopWindow.PopupMenuIf() {
							@Override
							public void onMenuClick(int position) {
								reQuote();
								menu.dismiss();
							}
						});
					}
				});
			}
		}else if(flag == 1){
			if(goods.getStatus() == OrderStatus.Wait_Shipping){//装车完成->开始运输
				final MenuPopWindow menu = new MenuPopWindow(baseAct, null, new int[] { R.string.action_shipping });
				setTitleRightImageText(R.drawable.menu, null, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						menu.showOnRight(title_fl);
						menu.setMenuClickIf(new MenuPopWindow.PopupMenuIf() {
							@Override
							public void onMenuClick(int position) {
								carrierShipping();
								menu.dismiss(); 
							}
						});
					}
				});
			}else if(goods.getStatus() == OrderStatus.Wait_Confirm){ //运输中 -> 完成运输
				
			}
		}else if(flag == 2){
			if(goods.getStatus() == OrderStatus.Rated)
				showRateMenu();
			else if (goods.getStatus() == OrderStatus.Compelete)
				showRateMenu();
		}else if(flag == -1){
			mListView = (ListView) findViewById(R.id.goodsHis_lvStatus);
			if(mListView != null)
				mListView.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	protected void addListeners() {
		super.addListeners();  
		if(goods.getCarrierId()!= null){ 
			imgRecieved.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning false leaves the touch event unconsumed, so other handlers still
					// receive it.
					Bundle bdl = SingleTouchImageViewActivity.getImageBundle("");
					onStartActivity(SingleTouchImageViewActivity.class, bdl, R.anim.zoomin, 0);
					return false;
				}
			});
		}
	}
	
	private void reQuote(){
		// The dialog opens with the current quote filled in; input is numeric and at most 8
		// characters long.
		viewDialogQuote = new ViewDialogInput(baseAct, goodsQuote.getMyQuote(""), InputType.TYPE_CLASS_NUMBER);
		viewDialogQuote.getInput().setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});//最大长度 8
		viewDialogQuote.getInput().setHint("请输入您的出价");
		viewDialogQuote.showInputMoreImage(false,null,null);
		String info = "注意:出价后不可取消,可重新出价";
		// With no min quote, no price range is known, so only the warning is shown; otherwise the
		// existing min and max quotes come before it.
		if(isEmpty(goodsQuote.getMinQuote("")))
			viewDialogQuote.showInputNotice(info);
		else
			viewDialogQuote.showInputNotice(String.format("已有报价范围：%s ~ %s\n\n"+info, goodsQuote.getMinQuote(""), goodsQuote.getMaxQuote("")));
		
		final CustomViewDialog dialog = CustomViewDialog.createDialog(baseAct,viewDialogQuote);
		dialog.setTitle(R.string.quote_myAmount);
		dialog.show();
		viewDialogQuote.setDialogInputIf(new ViewDialogInput.DialogInputIf() {
			@Override
			public void onConfirm(String input) { 
				try {
					showProcessing();
					hideKeyboard();
					CarrierRequestUtil cReq = new CarrierRequestUtil(new SimpleResponseListener(baseAct) {
						@Override 
						public void onActionResult(DtoCodeMsg dto) {
							closeProcessing();
							// Result code 0 means the quote was accepted: onFinish returns
							// Rlt_Quote_OK so the list reloads. Any other code keeps the dialog
							// open and shows the server's message.
							if (dto.getResultCode() == 0) {
								showToast("报价成功,请等待货主应价",true);
								onFinish();
								dialog.dismiss();
							} else
								showResultInfo(dto);
						}

						@Override
						public void onRequestError(RequestException e) {
							closeProcessing();
							showErrorInfo();
						}
					});
			
					cReq.carrierQuote(goods.getId(), input);
				} catch (Exception e) {
					e.printStackTrace(); 
					closeProcessing();
				}
			}
			@Override
			public void onCancel(String input) { 
				dialog.dismiss();
			}
		});
	}
	@Override
	protected void onFinish() {
		// Each finish through onFinish reports Rlt_Quote_OK, which makes
		// CarrierMyQuotedListActivity reload from page 1.
		Intent mIntent = new Intent();  
		this.setResult(Rlt_Quote_OK, mIntent);
		super.onFinish();
	}
	
	/** 司机 运输中 -> 货物到达*/
	private void carrierArrived(){
		
	}
	/** 司机已出价 -> 运输中*/
	private void carrierShipping(){
		CarrierRequestUtil req = new CarrierRequestUtil(new SimpleResponseListener(baseAct) {
			@Override
			public void onActionResult(DtoCodeMsg dto) {
				// showResultInfo runs for both outcomes; only code 0 closes the screen with result
				// 4, which the list answers by marking the row Wait_Confirm without a reload.
				showResultInfo(dto);
				if(dto.getResultCode() == 0){
					Intent mIntent = new Intent(); 
					setResult(4, mIntent);
					finish();
				}
			}

			@Override
			public void onRequestError(RequestException e) {
				showErrorInfo();
			}
		});
		req.carrierShipping(goods.getId());
	}
}
