/*
 * Builds a rating dialog from a DtoGoodsRate that shows the current user's own rating and the
 * other party's rating, or a star bar and comment box when the user has not rated yet.
 * BaseApp.isShipper decides which list counts as the user's own: the shipper list for shippers and
 * the carrier list otherwise. Only the first entry of each list is shown. The constructors store
 * input and dto before initView reads them once. Confirm then either closes through onCancel when
 * a rating already exists, or sends the comment and star score to DialogRateIf.
 */
package com.jalrator.hyt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrator.hyt.BaseApp;
import com.jalrator.hyt.R;
import com.jalrator.hyt.dto.DtoGoodsRate;
import com.jalrator.hyt.dto.DtoRate;
import com.jalrator.libview.UIButton;

public class ViewDialogRate extends LinearLayout {
	
	Context context;	
	
	UIButton	btnCancel, btnConfirm;
	EditText edtInput;
	LinearLayout llMy, llRate, llUser;
	ViewStarScore ratingBar, starMyRate, starUserRate;
	TextView tvMyRate, tvUserRate;
	String input;
	/**
	 * This default instance keeps initView working for the layout constructors, which never assign
	 * dto.
	 */
	DtoGoodsRate dto = new DtoGoodsRate();
	public interface DialogRateIf{
		public void onCancel();
		public void onConfirm(String comment,int rate);
	}
	
	DialogRateIf dialogRateIf;
	
	public void setDialogRateIf(DialogRateIf dialogRateIf) {
		this.dialogRateIf = dialogRateIf;
	}

	public ViewDialogRate(Context context,AttributeSet attrs) {		
		super(context,attrs);
		initView(context);
	}
	/**
	 * Field initializers run before this body, so input and dto are set before initView reads
	 * them; the empty input clears the comment box.
	 */
	public ViewDialogRate(Context context,DtoGoodsRate dto) {
		super(context);
		input = "";
		this.dto=dto;
		initView(context);
	}

	public ViewDialogRate(Context context,DtoGoodsRate dto, String input) {
		super(context);
		this.input = input;
		this.dto=dto;
		initView(context);
	}
	
	public ViewDialogRate(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		initView(context);
	}
	
	/**
	 * Only usable after construction, which has already inflated edtInput.
	 */
	public void setInputText(String input) {
		this.input = input;
		edtInput.setText(input);
	}

	/**
	 * Reads this.input and dto. Built without a rate, as from a layout, dto stays empty and both
	 * parties show as unrated.
	 */
	private void initView(final Context context) {
		boolean hasShipperRate = false;
		boolean hasCarrierRate = false;
		inflate(context, R.layout.dialog_rate_layout, this);		
		
		btnCancel = (UIButton)findViewById(R.id.dialog_btnCancel);
		btnConfirm = (UIButton)findViewById(R.id.dialog_btnConfirm);
		llMy=(LinearLayout)findViewById(R.id.rate_llMy);
		starMyRate = (ViewStarScore)findViewById(R.id.rate_starMyRate);
		starMyRate.setEnabled(false);
		tvMyRate = (TextView)findViewById(R.id.rate_tvMyRate);
		llUser=(LinearLayout)findViewById(R.id.rate_llUser);
		starUserRate = (ViewStarScore)findViewById(R.id.rate_starUserRate);
		starUserRate.setEnabled(false);
		tvUserRate = (TextView)findViewById(R.id.rate_tvUserRate);
		llRate=(LinearLayout)findViewById(R.id.rate_llRate);
		
		ratingBar = (ViewStarScore)findViewById(R.id.rate_ratingBar);
		ratingBar.setScore(0);
		edtInput = (EditText)findViewById(R.id.rate_input);
		// A null input, as with the layout constructors, takes the layout's own text instead; any
		// non-null value, even an empty one, overwrites that text.
		if(this.input==null) {
			this.input = edtInput.getText().toString();
		} else {
			edtInput.setText(this.input);
		}
		
	
		//获取评价信息
		if(dto.getListShipper() != null && dto.getListShipper().size() > 0)
			hasShipperRate=true;
		if(dto.getListCarrier() != null && dto.getListCarrier().size() > 0)
			hasCarrierRate = true;		
		
		DtoRate rateShipper =null;
		DtoRate rateCarrier =null;
		if(hasCarrierRate)
			rateCarrier = dto.getListCarrier().get(0);
		if(hasShipperRate)
			rateShipper = dto.getListShipper().get(0);
		
		// Everything is reset to the unrated state first, so the branches below only have to
		// reveal what exists.
		llRate.setVisibility(View.GONE);
		llMy.setVisibility(View.GONE);		
		this.tvMyRate.setText("尚未评价");
		this.starMyRate.setScore(0);
		this.tvUserRate.setText("尚未评价");
		this.starUserRate.setScore(0);
		
		starMyRate.setVisibility(View.GONE);
		starUserRate.setVisibility(View.GONE);		
		
		// Having one's own rating hides the cancel button and keeps llRate gone, which turns
		// confirm into a plain close; without it, the input area is shown instead.
		if(BaseApp.isShipper == true)  //我是货主
		{					
			
			if(hasShipperRate){
				llMy.setVisibility(View.VISIBLE);
				tvMyRate.setText(rateShipper.getRateComment());
				// The int cast drops any fractional part of the level before it becomes a star
				// count.
				starMyRate.setScore((int)rateShipper.getRateLevel());
				starMyRate.setVisibility(View.VISIBLE);
				btnCancel.setVisibility(View.GONE);
			}else llRate.setVisibility(View.VISIBLE);
			
			if(hasCarrierRate){
				tvUserRate.setText(rateCarrier.getRateComment());
				starUserRate.setScore((int)rateCarrier.getRateLevel());
				starUserRate.setVisibility(View.VISIBLE);
			}
									
		}else {							
		
			if(hasCarrierRate){
				llMy.setVisibility(View.VISIBLE);
				tvMyRate.setText(rateCarrier.getRateComment());
				starMyRate.setScore((int)rateCarrier.getRateLevel());
				starMyRate.setVisibility(View.VISIBLE);
				btnCancel.setVisibility(View.GONE);
			}else llRate.setVisibility(View.VISIBLE);
			
			if(hasShipperRate){
				tvUserRate.setText(rateShipper.getRateComment());
				starUserRate.setScore((int)rateShipper.getRateLevel());
				starUserRate.setVisibility(View.VISIBLE);
			}						
		
		}		
		
		View.OnClickListener clkLis = new View.OnClickListener() {			
			@Override
			public void onClick(View arg) {

				// With no callback set, both buttons do nothing.
				if (dialogRateIf != null){
					if(arg == btnCancel) {	
						dialogRateIf.onCancel();			
					}
					else if(arg == btnConfirm)
					{				
						// A hidden llRate means the user has already rated, so confirm just
						// closes.
						if (llRate.getVisibility() == View.GONE)
						{
							dialogRateIf.onCancel();
							return;
						}
						
						// The comment needs at least 10 characters after trimming, so 9 letters
						// padded with spaces is rejected; the untrimmed text is what gets sent.
						// The star score is not checked and may still be 0 from setScore(0).
						if (edtInput.getText().toString().trim().length() <10)
						{
							Toast.makeText(context, "评价内容不能少于10个字哦", Toast.LENGTH_LONG).show();
							return;
						}
						dialogRateIf.onConfirm(edtInput.getText().toString(),ratingBar.getScore());
						
					}
				}
				
			}
		};
		
		btnCancel.setOnClickListener(clkLis);
		btnConfirm.setOnClickListener(clkLis);
	}
}
