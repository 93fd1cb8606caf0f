/*
 * Shows the carrier a list of goods that are open for bidding, either as a paged, pull-to-refresh
 * list or as map markers placed at each shipment's start point. Filter radio buttons and a
 * district picker feed showGoods, which builds the query and fetches a page. Its callback puts the
 * results into mlistData, the one list that the list adapter, the map markers and the map popup
 * all read by index. The isMap flag and the inherited currentPage decide whether a response
 * replaces or extends that list and which page comes next. The map and the location client are
 * created lazily, the first time map mode is opened.
 */
package com.jalrator.hyt.activity.carrier;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.BaiduCommon;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.jalrator.hyt.BaseApp;
import com.jalrator.hyt.Constants;
import com.jalrator.hyt.R;
import com.jalrator.hyt.activity.adapter.GoodsForQuoteAdapter;
import com.jalrator.hyt.activity.baidumap.ViewMapMarker;
import com.jalrator.hyt.activity.common.BaseActivity;
import com.jalrator.hyt.dto.DtoGoodsQuote;
import com.jalrator.hyt.dto.DtoGoodsQuotePageList;
import com.jalrator.hyt.request.CarrierRequestUtil;
import com.jalrator.hyt.request.RequestException;
import com.jalrator.hyt.request.SimpleResponseListener;
import com.jalrator.hyt.util.MapUtils;
import com.jalrator.hyt.util.MapUtilsListener;
import com.jalrator.hyt.view.RefreshLayout;
import com.jalrator.libfhcpicker.picker.AddressPicker;
import com.jalrator.libview.OnTouchColorFilterListener;
import com.jalrator.libview.UIButton;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 车主端，待竞价货源列表页
 */
public class CarrierToQuoteGoodsListActivity extends BaseActivity {
	
	MapView mMapView;
	BaiduMap mBaiduMap;
	LinearLayout llMapPop;
	/**
	 * Only one of these containers is visible at a time; the title bar's left button swaps them.
	 */
	FrameLayout flList, flMap;
	Button btnLocate, btnRefresh;
	
	TextView tvStartAddress ;
	ImageView imgDelStartAddress ;
	/**
	 * The last address the picker returned. A non-null _province means the picker should preselect
	 * it, so clearing _province alone is enough to drop that preselection.
	 */
	AddressPicker.Province _province;
	AddressPicker.City _city;
	AddressPicker.County _county;
	/**
	 * District id of the picked county. When non-empty it is sent as the startDistrictId filter.
	 */
	String startDistrictId;
	
	ListView mListView ;
	GoodsForQuoteAdapter mAdapter;
	/**
	 * The same instance is handed to the adapter and is changed in place with clear and addAll.
	 * Marker bundles and goodsIndex store positions in this list. It is set to null in onDestroy.
	 */
	List<DtoGoodsQuote> mlistData = new ArrayList<DtoGoodsQuote>();
	RefreshLayout mRefreshLayout;
	LinearLayout llFilter;
	RadioButton radoRouteAll, radoRouteMy;
	RadioButton radoFocusAll, radoMyFocus;
	RadioButton radoQuoteAll, radoHasQuote, radoNoQuote;
	UIButton btnSearch;
	View coverView;
	
	
	/**
	 * Chooses how showGoods applies a response. In map mode each response replaces the data with
	 * one page; in list mode a response either replaces the data or appends to it.
	 */
	boolean isMap =false;
	/**
	 * Position in mlistData of the last tapped marker. It stays -1 until a marker is tapped, and
	 * the popup that uses it is hidden whenever the markers are rebuilt.
	 */
	int goodsIndex = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAndInitContentView(R.layout.activity_goods_forquote_list) ;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulling the list lets a response that arrives after the screen closes return early
		// through the null check in the response callback.
		this.mlistData = null;
		if(mLocClient != null){
			mLocClient.stop();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The filter panel is hidden every time the screen comes back to the foreground.
		closeFilter(true);

        // The reload is posted to the refresh layout, so the spinner and the first-page request
        // run from its message queue instead of inside onResume.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
            	currentPage = 1;
            	setNoDataVisible(View.VISIBLE);
                mRefreshLayout.setRefreshing(true);
                showGoods(false);
            }
        });
	}
	
	/**
	 * Reloads from page 1. showGoods(false) also resets the page itself.
	 */
	public void refreshData(){
		currentPage = 1;
		showGoods(false);
	}
	
	@Override
	protected void findViews() {
		super.findViews();
    	mMapView=(MapView) findViewById(R.id.bmapView);
    	llMapPop = (LinearLayout) findViewById(R.id.llMapPop);
    	flList = (FrameLayout) findViewById(R.id.goodquote_flList);
    	flMap = (FrameLayout) findViewById(R.id.goodquote_flMap);
    	// The screen opens in list mode, matching isMap = false.
    	flMap.setVisibility(View.GONE) ;
    	llMapPop.setVisibility(View.GONE) ;
    	btnLocate = (Button) findViewById(R.id.map_btnlocate) ;
    	btnRefresh = (Button) findViewById(R.id.map_btnRefresh) ;
		
		tvStartAddress = (TextView) findViewById(R.id.goodquote_tvStartAddress);
		imgDelStartAddress = (ImageView) findViewById(R.id.goodquote_imgDelStartAddress);
		imgDelStartAddress.setVisibility(View.GONE);
		mListView = (ListView) findViewById(R.id.goodquote_listview);
		mRefreshLayout = (RefreshLayout) findViewById(R.id.goodquote_refreshLayout);
		mRefreshLayout.setColorSchemeResources(R.color.titleBg);
		
		llFilter = (LinearLayout) findViewById(R.id.goodquote_llFilter);
		radoRouteAll = (RadioButton) findViewById(R.id.goodquote_radoRouteAll);
		radoRouteMy = (RadioButton) findViewById(R.id.goodquote_radoRouteMy);
		radoFocusAll = (RadioButton) findViewById(R.id.goodquote_radoFocusAll);
		radoMyFocus = (RadioButton) findViewById(R.id.goodquote_radoMyFocus);
		radoQuoteAll = (RadioButton) findViewById(R.id.goodquote_radoQuoteAll);
		radoHasQuote = (RadioButton) findViewById(R.id.goodquote_radoHasQuote);
		radoNoQuote = (RadioButton) findViewById(R.id.goodquote_radoNoQuote);
		btnSearch = (UIButton) findViewById(R.id.goodquote_btnSearch);
		coverView = findViewById(R.id.goodquote_coverView);
		// Returning true consumes every touch on the cover, so touches never reach the views
		// beneath it. A press closes the filter panel.
		coverView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					llFilter.setVisibility(View.INVISIBLE);
				}
				return true;
			}
		});
	}

	@Override
	protected void initViews() {
		super.initViews();
		mAdapter = new GoodsForQuoteAdapter(baseAct, mlistData);
		mListView.setAdapter(mAdapter);
		setTitleBarText(R.string.tab_shiplist) ;
		setTabSelected(0);
		// The empty-state view stays visible until the first response arrives.
		setNoDataVisible(View.VISIBLE);
		//检索按钮
		setTitleRightImageText(R.drawable.search, null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the filter panel: visible becomes hidden, and hidden becomes visible.
				if(llFilter.getVisibility() == View.VISIBLE){
					closeFilter(true);
				}else{
					closeFilter(false);
		        }
			}
		});
		
		//列表与地图切换按钮
		setTitleLeftImageText(R.drawable.map_list, null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On entering map mode, the map is set up once and markers are drawn from whatever
				// mlistData currently holds. The popup is hidden on every switch because its index
				// may no longer match a marker.
				if(isMap){
					setTitleLeftImageText(R.drawable.map_list, null);
					flList.setVisibility(View.VISIBLE) ;
					flMap.setVisibility(View.GONE) ;
				}else{
					setTitleLeftImageText(R.drawable.list_map, null);
					flList.setVisibility(View.GONE) ;
					flMap.setVisibility(View.VISIBLE) ;
					initMap();
                    addMarker();
				}
				llMapPop.setVisibility(View.GONE) ;
				isMap = !isMap;
			}
		});
	}
	
	@Override
	protected void addListeners() {
		tvStartAddress.setOnTouchListener(new OnTouchColorFilterListener());
		tvStartAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					if(v.isEnabled()){
						// The filter panel is hidden while the picker is open. The dismiss
						// listener shows it again whether the user picks an address or cancels.
						llFilter.setVisibility(View.GONE);
						hideKeyboard();
						final AddressPicker picker = new AddressPicker(baseAct, BaseApp.listProvince);
						picker.setTextSize(16);
						picker.setTopLineVisible(false);
						picker.setAnimationStyle(0);
						picker.setOffset(2);
						picker.setHeaderView(R.layout.view_picker_titlebar, R.id.picker_btnCancel, R.id.picker_btnSubmit);
						if(_province != null){
							// Reopens the picker on the previously chosen province, city and
							// county names.
							picker.setSelectedItem(_province.getAreaName(), _city.getAreaName(), _county.getAreaName());
						}
						picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
							@Override
							public void onAddressPicked(AddressPicker.Province province, AddressPicker.City city, AddressPicker.County county) {
								CarrierToQuoteGoodsListActivity.this._province = province;
								CarrierToQuoteGoodsListActivity.this._city = city;
								CarrierToQuoteGoodsListActivity.this._county = county;
								// The label shows city plus county, without the province.
								tvStartAddress.setText(city.getAreaName()+county.getAreaName());

								startDistrictId = county.getAreaId();
								picker.dismiss();
								imgDelStartAddress.setVisibility(View.VISIBLE);
								llFilter.setVisibility(View.VISIBLE);
							}
						});
						picker.show();
						picker.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								llFilter.setVisibility(View.VISIBLE) ;
							}
						});
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		
		imgDelStartAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the label, the district filter and the preselection. The next search is
				// sent without startDistrictId.
				tvStartAddress.setText("----");
				startDistrictId = null;
				_province = null;
				imgDelStartAddress.setVisibility(View.GONE);
			}
		});
		
		llMapPop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the goods of the last tapped marker. The popup is only visible after a tap
				// has set goodsIndex.
				DtoGoodsQuote item = mlistData.get(goodsIndex);
				Intent intent = new Intent(baseAct, CarrierGoodsQuoteDetailActivity.class);
				intent.putExtra(bdl_goods, item) ;
				CarrierToQuoteGoodsListActivity.this.startActivity(intent);
			}
		});
		
		btnLocate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(myLocation == null) return; // no location fix yet
				LatLng ll = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				// myLocation holds only the first fix received, so this always recenters on that
				// first position.
				mBaiduMap.animateMapStatus(u);
			}
		});
		
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In map mode the current page is not reset, so each tap fetches the next page.
				// After the last page the count wraps back to 1.
				showGoods(true);
			}
		});
		
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				showGoods(false);
			}
		});
		
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs the query from page 1 with the current filter settings. The filter panel is
				// closed when the response arrives.
				showGoods(false);
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Marks the tapped row as selected in the adapter before opening the detail
				// screen.
				mAdapter.setSelIndex(position);
				mAdapter.notifyDataSetChanged();
				
				DtoGoodsQuote item = mlistData.get(position) ;
				Intent intent = new Intent(baseAct, CarrierGoodsQuoteDetailActivity.class);
				intent.putExtra(bdl_goods, item) ;
				CarrierToQuoteGoodsListActivity.this.startActivity(intent);
			}
		});

		setNoDataImageClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showGoods(false);
			}
		});
	}
	
	private void initMap() {
		// Runs only once. Later switches to map mode reuse the same map, listeners and location
		// client.
		if(mBaiduMap == null){
			mBaiduMap = mMapView.getMap();
			mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
				@Override
				public void onMapClick(LatLng latLng) {
					llMapPop.setVisibility(View.GONE) ;
				}
				@Override
				public boolean onMapPoiClick(MapPoi mapPoi) {
					llMapPop.setVisibility(View.GONE) ;
					return false;
				}
			});
			mMapView.showScaleControl(false);
			mMapView.showZoomControls(false);
			mMapView.removeViewAt(1);
			mBaiduMap.setMyLocationEnabled(true);
	        
	        mLocClient = new LocationClient(this);
	        mLocClient.registerLocationListener(new BDLocationListener() {
				@Override
				public void onReceiveLocation(BDLocation location) {
			        // Only the first fix is used. It is stored in myLocation, and the map animates
			        // to it at zoom 14; every later fix returns before anything is assigned.
			        if (location == null || mMapView == null || !isFirstLoc)
			        	return;
			        myLocation = location;
			        isFirstLoc = false;
			        
			        LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
	                MapStatus.Builder builder = new MapStatus.Builder();
	                builder.target(ll).zoom(14.0f);
	                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
				}
			});
	
	        LocationClientOption option = new LocationClientOption();
	        option.setIsNeedAddress(true);
	        option.setOpenGps(true);
	        // Asks for coordinates in Baidu's bd09ll latitude/longitude system, the same system
	        // the markers are placed in.
	        option.setCoorType("bd09ll");
	        mLocClient.setLocOption(option);
	        mLocClient.start();
		}
	}
	
	/**
	 * Reads the list position saved in the marker's bundle, fills the popup from it and centers
	 * the map on the marker. Returning true marks the click as handled.
	 */
	BaiduMap.OnMarkerClickListener markLis = new BaiduMap.OnMarkerClickListener() {
		@Override
		public boolean onMarkerClick(Marker marker) {
			goodsIndex = marker.getExtraInfo().getInt("goodsIndex");
			DtoGoodsQuote item = mlistData.get(goodsIndex);
			popupInfo(goodsIndex);
			LatLng ll = marker.getPosition();
			MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(ll);
            mBaiduMap.setMapStatus(status);
			return true;
		}
	};

	LocationClient mLocClient;
	BDLocation myLocation;

	boolean isFirstLoc = true;
	/**
	 * Rebuilds every marker from mlistData. The i-th marker stores i in its bundle, so a marker
	 * tap maps straight back to mlistData.get(i).
	 */
	private void addMarker() {
		mBaiduMap.removeMarkerClickListener(markLis);
		// Clearing the map removes all overlays, so no markers from the previous data are left
		// behind.
		mBaiduMap.clear();
		// The popup's goods index points into the data the old markers were built from.
		llMapPop.setVisibility(View.GONE);

		int i=0;
		for(DtoGoodsQuote goods : mlistData){
			final ViewMapMarker mk = new ViewMapMarker(this);
			String quoteScope = "尚无人竞价";
			boolean hasMyQuote = false;
			// With a minimum quote the label reads "已竞价:min ~ max", otherwise "尚无人竞价". The pin is
			// red only when there is a minimum quote and the carrier also has a quote of their
			// own; in every other case it is blue.
			if(goods.getQuoteDto() != null && goods.getQuoteDto().getMinQuote() != null){
				quoteScope = "已竞价:"+goods.getQuoteDto().getMinQuote()+" ~ "+goods.getQuoteDto().getMaxQuote();
				if(goods.getQuoteDto().getMyQuote() != null){
					hasMyQuote = true;
				}else{
					hasMyQuote = false;
				}
			}
			
			// Coordinates are parsed from strings. A null or non-numeric latitude or longitude
			// throws, and no markers are added after that item.
			MarkerOptions option = new MarkerOptions()
			.position(new LatLng(Double.parseDouble(goods.getStartLatitude()), Double.parseDouble(goods.getStartLongitude())))
			.icon(mk.getIcon(goods.getGoodsName(), quoteScope, hasMyQuote ? R.drawable.pin_red : R.drawable.pin_blue))
			.zIndex(9)
			.draggable(true);
			
			Marker marker = (Marker) mBaiduMap.addOverlay(option);
			Bundle bundle = new Bundle();
			bundle.putInt("goodsIndex", i++);
			marker.setExtraInfo(bundle);
		}
		mBaiduMap.setOnMarkerClickListener(markLis);
	}
	
	/**
	 * Passing true hides the panel, and false shows it. INVISIBLE keeps the panel's layout space,
	 * unlike GONE.
	 */
	private void closeFilter(boolean isClose){
		if(isClose == true){
			llFilter.setVisibility(View.INVISIBLE);
		}else{
			llFilter.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Attached to the refresh layout only while more pages remain. Its callback fetches the next
	 * page and appends it.
	 */
	RefreshLayout.OnLoadListener loadMoreLis = new RefreshLayout.OnLoadListener() {
		@Override
		public void onLoad() {
			showGoods(true);
		}
	};
	
	private void showGoods(final boolean isLoadMore){
		if(!isLoadMore){
			currentPage = 1;
		}
		
		// The progress indicator is closed in both the success callback and the error callback.
		showProcessing();
		HashMap<String, String> paraMap = new HashMap<String ,String>();
		CarrierRequestUtil cReq = new CarrierRequestUtil(new SimpleResponseListener(this) {
			@Override
			public void onGetUnConcludeGoodsList(DtoGoodsQuotePageList list) {
				if (mlistData == null) return; // the screen was closed meanwhile
				closeProcessing();
				closeFilter(true);
				setNoDataVisible(View.INVISIBLE);
				// Map mode shows one page at a time. Example with pageCount 3: page 1 moves
				// currentPage to 2, page 2 moves it to 3, and page 3 resets it to 1.
				if(isMap){
					mlistData.clear();
					mlistData.addAll(list.getData());
					mAdapter.notifyDataSetChanged();
					addMarker();
					if(list.getPageCount() > currentPage){
						currentPage++;
					}else{
						currentPage = 1;
					}
				}else{
					if(isLoadMore){
						mlistData.addAll(list.getData());
						mRefreshLayout.setLoading(false);
						
						if(list.getPageCount() >= currentPage){
							mRefreshLayout.setOnLoadListener(null);
						}
					}else{
						// Replacing the data: the list is emptied and the adapter notified before
						// the new page is added. The adapter is notified again further down.
						mlistData.clear();
						mAdapter.notifyDataSetChanged();
						
						mlistData.addAll(list.getData());
						mRefreshLayout.setRefreshing(false);
					}
					
					// Decides whether more pages can be loaded. Example with pageCount 2: after
					// page 1, currentPage becomes 2 and loadMoreLis is attached; after page 2,
					// currentPage goes back to 1 and load-more is turned off.
					if(list.getPageCount() <= currentPage){
						currentPage = 1;
						mRefreshLayout.setOnLoadListener(null);
					}else{
						currentPage++;
						mRefreshLayout.setOnLoadListener(loadMoreLis);	
					}
					mAdapter.notifyDataSetChanged();
					// The empty-state view reflects the merged list, not just the page that was
					// received.
					if(mlistData.size() == 0){
						setNoDataVisible(View.VISIBLE);
					}else{
						setNoDataVisible(View.INVISIBLE);
					}
				}
				
			}
			@Override
			public void onRequestError(RequestException e) {
				if(isMap){

				}
				// Shows the server's code message when the exception carries one, otherwise a
				// generic error. Either way every spinner and the filter panel are reset.
				if(e.getDtoCodeMsg() != null){
					showResultInfo(e.getDtoCodeMsg()) ;
				}else{
					showErrorInfo() ;
				}
				closeProcessing();
				closeFilter(true);
				mRefreshLayout.setRefreshing(false);
				mRefreshLayout.setLoading(false);
			}
		});
		
		// Paging uses the currentPage value as it stands when the request is built. The callbacks
		// above change it only after the response arrives.
		paraMap.put("currentPage", ""+currentPage);
		// quoteFlag is 2 for all goods, 1 for goods that have bids and 0 for goods without bids.
		// If none of the three buttons is checked, the parameter is left out.
		if(radoQuoteAll.isChecked()){
			paraMap.put("quoteFlag", "2");
		}else{
			if(radoHasQuote.isChecked()){
				paraMap.put("quoteFlag", "1");
			}else if(radoNoQuote.isChecked()){
				paraMap.put("quoteFlag", "0");
			}
		}
		
		// The route and focus filters are sent only when the "my" option is selected; the "all"
		// options send nothing.
		if(radoRouteMy.isChecked()){
			paraMap.put("myRouteFlag", "1");
		}
		if(radoMyFocus.isChecked()){
			paraMap.put("isFocus", "1");
		}
		
		if(this.startDistrictId != null && this.startDistrictId.length() > 0){
			paraMap.put("startDistrictId", this.startDistrictId);
		}
		
		// The distance reference is the location held by the BaiduCommon singleton, not this
		// screen's myLocation.
		paraMap.put("selfLatitude", ""+BaiduCommon.getInstance().getBDLocation().getLatitude());
		paraMap.put("selfLongitude", ""+BaiduCommon.getInstance().getBDLocation().getLongitude());
		cReq.getUnConcludeGoodsList(paraMap);
	}
	
	
	
	
	
	
	//------------地图模式的弹出信息-------------------
	protected void popupInfo(final int index) {
		// Fills the map popup for mlistData[index]. If the item has no cached distance from the
		// user, a driving route is requested and the result is stored on the item.
		llMapPop.setVisibility(View.VISIBLE);
		
		DtoGoodsQuote item = mlistData.get(index);
		BDLocation loc = BaiduCommon.getInstance().getBDLocation();
		LatLng toLatLng = new LatLng(loc.getLatitude(),loc.getLongitude());
		
		// The holder is built once and cached in the popup's tag, then reused for every later
		// marker tap.
		if(llMapPop.getTag() == null){
			ViewHolder viewHolder = new ViewHolder(llMapPop);
			llMapPop.setTag(viewHolder);
		}
		
		ViewHolder viewHolder = (ViewHolder)llMapPop.getTag();
		viewHolder.tvName.setText(item.getGoodsName());
		viewHolder.tvTransDistance.setText(item.getDistanceKm());
		// Drops the last three characters of the send time; for example "10:30:00" becomes
		// "10:30". A value shorter than three characters throws.
		viewHolder.tvSendTime.setText("发货时间:"+item.getSendDateTime().substring(0, item.getSendDateTime().length()-3));
		viewHolder.tvFromAddr.setText(item.getStartAddress());
		viewHolder.tvToAddr.setText(item.getStopAddress());
		// Missing quotes are shown as Constants.NULL_TEXT followed by "元".
		viewHolder.tvMinAmount.setText(item.getMinQuote(Constants.NULL_TEXT)+"元");
		viewHolder.tvMyAmount.setText(item.getMyQuote(Constants.NULL_TEXT)+"元");
		viewHolder.tvMaxAmount.setText(item.getMaxQuote(Constants.NULL_TEXT)+"元");
		viewHolder.tvGoodsAmount.setText(item.getAmountText());
		viewHolder.tvVolumnWeight.setText(joinString(R.string.quote_volumnWeight,":",item.getVolume(),"    ",item.getWeightText()));
		
		GoodsForQuoteAdapter.getImage(viewHolder.img, item, this);
		
		// A cached distance is shown directly. Otherwise a route from the goods' start point to
		// the user is planned, with index passed as the sequence.
		if(item.getDistanceMe() != null && item.getDistanceMe().length() != 0){
			viewHolder.tvDistanceMe.setText(item.getDistanceMe());
		}else{
			LatLng fromLatLng = new LatLng(Double.parseDouble(item.getStartLatitude()), Double.parseDouble(item.getStartLongitude()));
			MapUtils.drivingRoutePlan(fromLatLng, toLatLng, index, new MapUtilsListener() {
				@Override
				public void onGetDrivingRouteResult(int sequence, int distanceM, int seconds) {
					try{
						Log.e("getDistanceToMe", sequence+"  "+ distanceM+"   "+seconds);
						// Converts metres to kilometres rounded half-up to one decimal: 12345 m
						// gives 12.3, and 1250 m gives 1.3. The value is only cached on the item;
						// the popup text keeps "..." until the item is shown again.
						double distanceKm = new BigDecimal(distanceM/1000f).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
						mlistData.get(index).setDistanceMe(""+distanceKm);
					}catch(Exception e){
						e.printStackTrace();
						BaseApp.getLogger().error("getDistanceToMe", e);						
					}
				}
			});
			viewHolder.tvDistanceMe.setText("...");
		}
	}
	
	/**
	 * Appends each argument to the resource string in order; for example (id, ":", "2", "  ",
	 * "3t") gives the resource text followed by ":2  3t". A null array returns the resource string
	 * alone.
	 */
	protected String joinString(int strId, String... args){
    	String str = this.getResources().getString(strId);
    	if(args != null){
    		for(int i=0;i<args.length;i++){
    			str += args[i];
    		}
    	}
    	return str;
    }
	
	/**
	 * Holds the popup's child views so they are looked up only once. The constructor stores itself
	 * as the tag of the view it wraps.
	 */
	class ViewHolder{
		ImageView img;
		TextView tvName,tvTransDistance,tvDistanceMe,tvFromAddr, tvToAddr, tvMinAmount, tvMaxAmount, tvMyAmount,tvGoodsAmount,tvVolumnWeight,tvSendTime;
		public ViewHolder(View view){
			this.img = (ImageView) view.findViewById(R.id.goodquote_img);
			this.tvName = (TextView) view.findViewById(R.id.goodquote_tvName);
			this.tvTransDistance = (TextView) view.findViewById(R.id.goodquote_tvTransDistance);
			this.tvDistanceMe = (TextView) view.findViewById(R.id.goodquote_tvDistanceMe);
			this.tvFromAddr = (TextView) view.findViewById(R.id.goodquote_tvFromAddr);
			this.tvToAddr = (TextView) view.findViewById(R.id.goodquote_tvToAddr);
			this.tvMinAmount = (TextView) view.findViewById(R.id.goodquote_tvMinAmount);
			this.tvMaxAmount = (TextView) view.findViewById(R.id.goodquote_tvMaxAmount);
			this.tvMyAmount = (TextView) view.findViewById(R.id.goodquote_tvMyAmount);
			this.tvGoodsAmount = (TextView) view.findViewById(R.id.goodquote_tvGoodsAmount);
			this.tvVolumnWeight = (TextView) view.findViewById(R.id.goodquote_tvVolumnWeight);
			this.tvSendTime = (TextView) view.findViewById(R.id.goodquote_tvSendTime);
			view.setTag(this);
		}
	}
}
