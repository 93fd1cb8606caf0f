/*
 * Builds a menu item from an optional icon, text and background color, each given as a resource
 * id. A null icon or text id hides that child, and a null color id leaves the background
 * untouched. The attribute constructor sets no ids, so it ends with both the icon and the text
 * hidden.
 */
package com.jalrator.hyt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrator.hyt.R;

public class ViewSwipeMenuItem extends LinearLayout {
	ImageView img;
	TextView tx;
	LinearLayout ll;
	
	public interface SwipeMenuItemIf {
		/**
		 * 确定按钮事件
		 */
		void onConfirm(String tag);
		/**
		 * 取消按钮事件
		 */
		void onCancel(String tag);
	}

	Context context;
	Integer imgId,txtId,bgColorId;
	
	

	public ViewSwipeMenuItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * The ids must be assigned before initView, which reads them.
	 */
	public ViewSwipeMenuItem(Context context, Integer imgId, Integer txtId,Integer bgColorId) {
		super(context);
		this.imgId=imgId;
		this.txtId=txtId;
		this.bgColorId=bgColorId;
		
		initView(context);
	}

	private void initView(Context context) {
		View.inflate(context, R.layout.swipemenu_simple_item, this);
		// The item fills its parent in both directions.
		ViewGroup.LayoutParams llp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		setLayoutParams(llp);

		img = (ImageView) findViewById(R.id.swipeItem_img);
		if (imgId != null) {
			img.setImageResource(imgId);
			img.setVisibility(View.VISIBLE);
		} else {
			img.setVisibility(View.GONE);
		}
		tx = (TextView) findViewById(R.id.swipeItem_txt);
		if (txtId != null) {
			tx.setText(txtId);
			tx.setVisibility(View.VISIBLE);
		} else {
			tx.setVisibility(View.GONE);
		}
		ll = (LinearLayout) findViewById(R.id.swipeItem_layout);
		if (bgColorId != null) {
			// getColor turns the color resource id into the color value the background needs.
			ll.setBackgroundColor(context.getResources().getColor(bgColorId));
		}
	}
}
