/*
 * Shows the carrier's routes as a paged list whose rows can be swiped open and deleted. A pull to
 * refresh, or the first run posted from addListeners, calls showRoute(false), which restarts at
 * page 1 and replaces the list; reaching the bottom calls showRoute(true) through loadMoreLis,
 * which appends the next page. The list mlistData is the same instance the RouteAdapter shows, so
 * each change to it is followed by notifyDataSetChanged. A new route is picked in
 * RouteAddActivity, shown at once, then sent to the server and taken out again if that fails.
 * Every server callback that touches the list first checks that onDestroy has not set mlistData to
 * null.
 */
package com.jalrator.hyt.activity.carrier;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrator.hyt.R;
import com.jalrator.hyt.activity.adapter.BaseSwipeAdapter;
import com.jalrator.hyt.activity.common.BaseActivity;
import com.jalrator.hyt.dto.DtoBase;
import com.jalrator.hyt.dto.DtoCarrierRoute;
import com.jalrator.hyt.dto.DtoCarrierRoutePageList;
import com.jalrator.hyt.dto.DtoCodeMsg;
import com.jalrator.hyt.request.CarrierRequestUtil;
import com.jalrator.hyt.request.RequestException;
import com.jalrator.hyt.request.SimpleResponseListener;
import com.jalrator.hyt.view.RefreshLayout;
import com.jalrator.libfhcchinaarea.DBCityHelper;
import com.jalrator.libfhcchinaarea.model.City;
import com.jalrator.libfhcchinaarea.model.District;
import com.jalrator.libfhcchinaarea.model.Province;
import com.jalrator.libswipemenu.SwipeLayout;

import java.util.ArrayList;
import java.util.List;

public class RouteActivity extends BaseActivity{

	/**
	 * Attached to the refresh layout only while the server reports further pages, and detached
	 * after the last page.
	 */
	RefreshLayout.OnLoadListener loadMoreLis;
	RefreshLayout mRefreshLayout;

	ListView mListView;
	RouteAdapter mAdapter;
	/**
	 * Shared by reference with mAdapter; onDestroy sets it to null, which the asynchronous
	 * callbacks use to tell that the screen is gone.
	 */
	List<DtoBase> mlistData=new ArrayList<DtoBase>();

	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setAndInitContentView(R.layout.activity_route);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mlistData = null;
		mAdapter = null;
	}
	@Override
	protected void findViews() {
		super.findViews();
		mListView=(ListView)this.findViewById(R.id.route_listview);
		mRefreshLayout=(RefreshLayout)findViewById(R.id.route_refreshLayout);
		mRefreshLayout.setColorSchemeResources(R.color.titleBg);
	}
	@Override
	protected void initViews() {
		super.initViews();
		loadMoreLis= new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				showRoute(true);
			}
		};
		this.setTitleBarText(R.string.title_route);
		// The add button opens the route picker for a result, which onActivityResult turns into a
		// new row.
		setTitleRightImageText(R.drawable.add_image, null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                Intent intent = new Intent(RouteActivity.this,RouteAddActivity.class);
                startActivityForResult(intent,RouteAddActivity.REQ_ADD_CODE);
                RouteActivity.this.overridePendingTransition(0, 0);
			}
		});
		this.showBack();
        mAdapter=new RouteAdapter(baseAct,mlistData);
        mListView.setAdapter(mAdapter);
	}
	@Override
	protected void addListeners() {
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			public void onRefresh() {
				showRoute(false);
			}
		});
		// Posted so that the first load and its spinner start once the refresh layout is ready,
		// not during setup.
		mRefreshLayout.post(new Runnable() {
		    @Override
		    public void run() {
		    	currentPage = 1;
        		setNoDataVisible(View.VISIBLE);
		    	mRefreshLayout.setRefreshing(true);
				showRoute(false);
		    }
		});
		mAdapter.setOnClickItemListener(new  BaseSwipeAdapter.OnClickItemListener(){
			@Override
			public void onClickItem(int position) {
				Log.e("onClickItem", "onClickItem:" + position);
			}
		});
		mAdapter.setOnSwipeActionListener(new BaseSwipeAdapter.OnSwipeActionListener() {
			@Override
			public void onAction(int position, int action) { 
				// Only the delete action is handled; any other action id does nothing.
				switch (action) {
				case R.id.itemRoute_delete:
						// The row object is captured rather than its position, so the removal
						// below still hits the right row if the list has shifted before the reply
						// comes.
						final DtoCarrierRoute item=(DtoCarrierRoute) mlistData.get(position);
						CarrierRequestUtil req=new CarrierRequestUtil(new SimpleResponseListener(baseAct) {
							@Override
							public void onActionResult(DtoCodeMsg dto) { 
								if (mlistData == null) return; // the screen was closed meanwhile
								Toast toast = Toast.makeText(baseAct, dto.getResultMsg(), Toast.LENGTH_LONG);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
								// Only a result code of 0 removes the row; any other code just
								// shows the server's message in the toast.
								if(dto.getResultCode()==0){
									mlistData.remove(item);
					            	mAdapter.notifyDataSetChanged();
					            	if(mlistData.size()==0){
					            		setNoDataVisible(View.VISIBLE);
					            	}else{
					            		setNoDataVisible(View.INVISIBLE); 
					            	}
								}
							}
							
						});
						req.deleteRoute(item.getId());
					
					break;
				}
			}
		});
	}

	/**
	 * Requests page currentPage; a refresh (isLoadMore false) restarts at page 1, a load-more asks
	 * for the page stored after the previous reply.
	 */
	private void showRoute(final boolean isLoadMore){
		if(!isLoadMore){
			currentPage=1;
		}
		showProcessing();
		CarrierRequestUtil cReq=new CarrierRequestUtil(new SimpleResponseListener(this) {
			@Override
			public void onGetRouteList(DtoCarrierRoutePageList list) {
				if (mlistData == null) return; // the screen was closed meanwhile
				closeProcessing();
				if(isLoadMore){
	            	mlistData.addAll(list.getData());
	            	mRefreshLayout.setLoading(false);
				}else{
					// A refresh swaps the whole list for page 1, while a load-more only appends.
					mlistData.clear(); 
			    	mAdapter.notifyDataSetChanged();
	                mlistData.addAll(list.getData());
					mRefreshLayout.setRefreshing(false);
				}
				// currentPage ends up holding the next page to ask for. With a page count of 3,
				// page 1 sets it to 2 and attaches loadMoreLis, page 2 sets it to 3, and page 3
				// meets 3 <= 3, so it goes back to 1 and load-more is detached.
				if(list.getPageCount()<=currentPage){
					currentPage=1;
					mRefreshLayout.setOnLoadListener(null);
				}else{
					currentPage++;
					mRefreshLayout.setOnLoadListener(loadMoreLis);
				}
            	mAdapter.notifyDataSetChanged();
            	if(mlistData.size()==0){
            		setNoDataVisible(View.VISIBLE);
            	}else{
            		setNoDataVisible(View.INVISIBLE); 
            	}				
			}
			@Override
			public void onRequestError(RequestException e) { 
				showErrorInfo();
				closeProcessing();
				mRefreshLayout.setRefreshing(false);
				mRefreshLayout.setLoading(false);
			}
		});
		cReq.getRouteList(currentPage); 
	}

	/**
	 * Builds an unsaved route from two districts: the ids and district names come straight from
	 * them, and the city and province names are looked up by id in DBCityHelper. The route id is
	 * left unset until the server returns one.
	 */
	private DtoCarrierRoute getRoute(District areaFrom,District areaTo){
		DtoCarrierRoute route=new DtoCarrierRoute();
		route.setStartProvinceId(areaFrom.getProvinceId());
		route.setStartCityId(areaFrom.getCityId());
		route.setStartAreaId(areaFrom.getDistrictId());
		
		route.setStopProvinceId(areaTo.getProvinceId());
		route.setStopCityId(areaTo.getCityId());
		route.setStopAreaId(areaTo.getDistrictId());

		route.setStartAreaName(areaFrom.getDistrictName());
		route.setStopAreaName(areaTo.getDistrictName());

		DBCityHelper.create(this);
		City cFrom=DBCityHelper.getCity(areaFrom.getCityId());
		City cTo=DBCityHelper.getCity(areaTo.getCityId());
		route.setStartCityName(cFrom.getCityName());
		route.setStopCityName(cTo.getCityName());

		Province pFrom=DBCityHelper.getProvince(areaFrom.getProvinceId());
		Province pTo=DBCityHelper.getProvince(areaTo.getProvinceId());
		route.setStartProvinceName(pFrom.getProvinceName());
		route.setStopProvinceName(pTo.getProvinceName());
		return route;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try{
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==RouteAddActivity.REQ_ADD_CODE){
			District areaFrom=(District) data.getExtras().get(RouteAddActivity.AreaFrom);
			District areaTo=(District) data.getExtras().get(RouteAddActivity.AreaTo);
			final DtoCarrierRoute route=this.getRoute(areaFrom, areaTo);
			this.setNoDataVisible(View.INVISIBLE);
			mlistData.add(route);
			mAdapter.notifyDataSetChanged();
			CarrierRequestUtil req=new CarrierRequestUtil(new SimpleResponseListener(baseAct) {
				@Override
				public void onActionResult(DtoCodeMsg dto) {
					if (mlistData == null) return; // the screen was closed meanwhile
					if (dto.getResultCode() == 0) {
						// On success the result message carries the new route's numeric id.
						route.setId(Integer.parseInt(dto.getResultMsg())); 
						RouteActivity.this.mAdapter.notifyDataSetChanged();
					} else {
						showResultInfo(dto);
						mlistData.remove(route);
		            	mAdapter.notifyDataSetChanged();
					} 
				}
				@Override
				public void onRequestError(RequestException e) {
					if (mlistData == null) return; // the screen was closed meanwhile
					mlistData.remove(route);
	            	mAdapter.notifyDataSetChanged(); 
				}
			});
			req.addRoute(route);
		}
		}catch(Exception e){e.printStackTrace();}
	}

	/**
	 * Adapter over the activity's own list; the delete button and the swipe row report back
	 * through the listeners set in addListeners.
	 */
	class RouteAdapter extends BaseSwipeAdapter{
		public RouteAdapter(Activity act, List<DtoBase> listData) { 
			this.act = act;
			this.mlistData = listData; 
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) { 
				// The ViewHolder constructor stores itself as the view's tag, so the getTag cast
				// below works for fresh and recycled rows alike.
				convertView = View.inflate(getApplicationContext(), R.layout.list_item_route, null);  
				new ViewHolder(convertView);
			}
			final ViewHolder holder = (ViewHolder) convertView.getTag();
			DtoCarrierRoute item = (DtoCarrierRoute)getItem(position);
			// The three place names are joined with no separator and put into the start or stop
			// string resource.
			holder.tvFrom.setText(formatString(R.string.route_start, item.getStartProvinceName()+item.getStartCityName()+item.getStartAreaName()));
			holder.tvTo.setText(formatString(R.string.route_stop, item.getStopProvinceName()+item.getStopCityName()+item.getStopAreaName()));
			// The click handler reads the position from the tag and sends it to the same delete
			// action as the swipe menu.
			holder.imgDel.setTag(position);
			holder.imgDel.setOnClickListener(new View.OnClickListener() { 
				@Override
				public void onClick(View v) {
					int position=(Integer)v.getTag();
					if(swipeActionListener!=null){
						swipeActionListener.onAction(position, R.id.itemRoute_delete);
					}
				}
			});
			setSwipeLayoutSelected(holder.swipe, position); 
	        // Old swipe listeners are dropped first, so a recycled row does not keep reporting the
	        // position it showed before.
	        holder.swipe.removeAllSwipeListener();
	        holder.swipe.setTag(Integer.valueOf(position)); 
	        holder.swipe.addSwipeListener(new BaseSwipeAdapter.BaseSwipeListener(position));
	        //增加相应的click事件
	        holder.swipe.setOnClickListener(new BaseSwipeAdapter.SwipeClickListener(position));   
			return convertView;
		}

		class ViewHolder {
			TextView tvFrom;
			TextView tvTo;
			ImageView imgDel;
			SwipeLayout swipe;
			public ViewHolder(View view) {
				tvFrom = (TextView) view.findViewById(R.id.itemRoute_tvFrom);
				tvTo = (TextView) view.findViewById(R.id.itemRoute_tvTo);
				swipe = (SwipeLayout) view.findViewById(R.id.itemRoute_swipe);
				imgDel = (ImageView) view.findViewById(R.id.itemRoute_delete);
				view.setTag(this);
			}
		}
	}
}
