/*
 * Shows a reviewed history order using the setup of GoodsHistoryBaseActivity; after the base
 * initialisation, initViews calls showFull and then getHWImage, and showFull looks up the scroll
 * form and the last row layout by id.
 */
package com.jalrator.hyt.activity.shipper;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.jalrator.hyt.R;

/**
 * 历史订单页--已评价页
 */
public class GoodsReviewDetailActivity extends GoodsHistoryBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAndInitContentView(R.layout.activity_goods_review_detail);
	}

	@Override
	protected void findViews() {
		super.findViews();
	}

	@Override
	protected void initViews() {
		super.initViews();
		/**
		 * 显示完整内容
		 */
		showFull();
		getHWImage();
	}

	@Override
	protected void addListeners() {
		super.addListeners();
	}
	/**
	 * 显示完整内容
	 */
	protected void showFull(){
		ScrollView lv = (ScrollView) findViewById(R.id.goods_sclform);
		LinearLayout llLast = (LinearLayout) findViewById(R.id.goodsHis_lastLL);
	}
}
