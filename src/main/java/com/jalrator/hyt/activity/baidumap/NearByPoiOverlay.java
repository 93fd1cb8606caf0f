/*
 * Draws POI search results as numbered markers on a Baidu map and turns a marker click into a POI
 * detail search. setData stores the PoiResult. getOverlayOptions builds one marker per POI that
 * has a location; each marker is tagged in a Bundle with its index in getAllPoi() and drawn from a
 * copy of imgPoint with that index painted on it. onMarkerClick reads the index back, looks up the
 * PoiInfo and passes its uid to the shared PoiSearch.
 */
package com.jalrator.hyt.activity.baidumap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.ArrayList;
import java.util.List;

/*
 * 提供给开发者的用于展示使用覆盖物,扩展自OverlayManager
 */

public class NearByPoiOverlay extends OverlayManager {

	private PoiResult poiResult = null;
	private PoiSearch poiSearch;
	private Drawable imgPoint;
	private BaiduMap baiduMap;
	/**
	 * 通过一个BaiduMap 对象构造
	 * @param baiduMap 该 Overlay 要显示的地图对象
	 */
	public NearByPoiOverlay(BaiduMap baiduMap,PoiSearch poiSearch,Drawable imgPoint) {
		super(baiduMap);
		this.baiduMap=baiduMap;
		this.poiSearch=poiSearch;
		this.imgPoint=imgPoint;
	}
	/**
	 * 设置POI数据
	 * @param result 设置POI数据
	 */
	public void setData(PoiResult result) {
		// setData must be called before markers are clicked, because onMarkerClick dereferences
		// poiResult without a null check.
		this.poiResult = result;
	}
	/**
	 * 覆写此方法以改变默认点击行为
	 * @param marker 被点击的marker，其附加信息中的index为poi在 {@link com.baidu.mapapi.search.poi.PoiResult#getAllPoi()} 中的索引
	 * @return true 事件被处理，false 事件未被处理
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		if (marker.getExtraInfo() != null) {
			// The index is the list position stored by getOverlayOptions, so it matches only while
			// the same PoiResult is held.
			int markerIndex=marker.getExtraInfo().getInt("index");
			PoiInfo poi = poiResult.getAllPoi().get(markerIndex);
			poiSearch.searchPoiDetail((new PoiDetailSearchOption()).poiUid(poi.uid));
			return true;
		}
		return false;
	}
	
	@Override
	public boolean onPolylineClick(Polyline polyline) {
		return false;
	}
	/**
	 * 覆写此方法以自定义Marker覆盖物
	 */
	@Override
	public List<OverlayOptions> getOverlayOptions() {
		// Returns null rather than an empty list when no result or no POI list has been set.
		List<OverlayOptions> overlayOptionses=null;
		if (this.poiResult != null && this.poiResult.getAllPoi() != null) {
			overlayOptionses=new ArrayList<>();
			for (int i = 0; i < this.poiResult.getAllPoi().size(); i++) {
				// A POI without a location gets no marker, but the loop index still advances.
				// Marker indices therefore keep matching getAllPoi() positions; for example, if
				// POI 1 has no location, the markers carry 0 and 2.
				if (this.poiResult.getAllPoi().get(i).location == null) {
					continue;
				}
				Bundle bundle=new Bundle();
				bundle.putInt("index", i);
				MarkerOptions mp = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(setNumToIcon(i))).extraInfo(bundle)
						.position(this.poiResult.getAllPoi().get(i).location);
				overlayOptionses.add(mp);
			}
		}
		return overlayOptionses;
	}
	
	
	/**
	 * 在poi marker图标上加poi的游标
	 * @param num
	 * @return
	 */
	private Bitmap setNumToIcon(int num){
		// The cast requires imgPoint to be a BitmapDrawable. The copy gives a mutable ARGB_8888
		// bitmap, so numbers are drawn on a fresh image each time instead of on the shared source.
		BitmapDrawable bd= (BitmapDrawable) imgPoint;
		Bitmap bitmap =bd.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas=new Canvas(bitmap);
		Paint paint=new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);//去锯齿
		int paddingX=0,paddingY=0;
		// One-digit numbers use size 30 text, offset 8 px left and 6 px down from the center.
		// Larger numbers use size 20, offset 11 px left with no vertical shift. On a 40x40 icon,
		// "3" starts at (12, 26).
		if(num<10){
			paint.setTextSize(30);
			paddingX=8;
			paddingY=6;
		}else {
			paint.setTextSize(20);
			paddingX=11;
		}
		canvas.drawText(String.valueOf(num), bitmap.getWidth()/2-paddingX, bitmap.getHeight()/2+paddingY, paint);
		return bitmap;
	}
}
