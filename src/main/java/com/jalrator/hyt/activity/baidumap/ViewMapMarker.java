/*
 * A layout view inflated from view_map_marker whose title, detail and image are filled in and then
 * rendered into a BitmapDescriptor for use as a map marker icon. Every constructor inflates the
 * layout into this view through initView. getIcon sets the texts and the optional image, then
 * returns a bitmap of the view's current state.
 */
package com.jalrator.hyt.activity.baidumap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.jalrator.hyt.R;

/**
 * 百度地图图标
 */
public class ViewMapMarker extends LinearLayout{
	
	ImageView img;
	TextView tvDetail,tvTitle;
	
	/**
	 * Assigned only by the three-argument constructor; the other two constructors leave it null.
	 */
	Context context;
	public ViewMapMarker(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	
	public ViewMapMarker(Context context) {
		super(context);
		initView(context);
	}


	public ViewMapMarker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		initView(context);
	}

	private void initView(Context context) {
		View.inflate(context, R.layout.view_map_marker, this);
		tvTitle= (TextView) findViewById(R.id.marker_tvTitle);
		tvDetail=(TextView) findViewById(R.id.marker_tvDetail);
		img=(ImageView) findViewById(R.id.marker_img);
	}
	
	/**
	 * 获取 marker图标
	 * @param title
	 * @param detail
	 * @param imgId 图片资源id，为null时不设置
	 * @return 由当前 view 生成的图标
	 */
	public BitmapDescriptor getIcon(String title,String detail,Integer imgId){
		tvDetail.setText(detail);
		tvTitle.setText(title);
		if(imgId!=null)img.setImageResource(imgId);
		// The descriptor is a snapshot of the view as it stands now, so one instance can produce
		// icons for different markers by calling getIcon again with new values.
		return BitmapDescriptorFactory.fromView(this);//当前自定义 view
	}
	
	
	
}
