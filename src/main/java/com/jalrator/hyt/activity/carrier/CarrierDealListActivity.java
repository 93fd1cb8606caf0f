/*
 * Shows a paged list of pay tasks (goods name, total and paid amounts, pay time and key) with
 * pull-to-refresh and load-more. findViews, initViews and addListeners wire up the list, the
 * adapter and the refresh callbacks, and addListeners also posts the first load. showShipperPayed
 * requests page currentPage. Its response callback either replaces or appends to mlistData, then
 * advances currentPage and enables load-more only while more pages remain. The adapter reads
 * mlistData directly, so every change is followed by notifyDataSetChanged.
 */
package com.jalrator.hyt.activity.carrier;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrator.hyt.R;
import com.jalrator.hyt.activity.adapter.BaseSelAdapter;
import com.jalrator.hyt.activity.common.BaseActivity;
import com.jalrator.hyt.dto.DtoPayTask;
import com.jalrator.hyt.dto.DtoPayTaskPageList;
import com.jalrator.hyt.request.CarrierRequestUtil;
import com.jalrator.hyt.request.RequestException;
import com.jalrator.hyt.request.SimpleResponseListener;
import com.jalrator.hyt.view.RefreshLayout;
import com.jalrator.libview.UIImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 货方 - 中标后提示
 */
public class CarrierDealListActivity extends BaseActivity {
	/**
	 * Kept as a field so it can be attached again after each page: setOnLoadListener(null) turns
	 * load-more off, and passing this listener back turns it on.
	 */
	RefreshLayout.OnLoadListener loadMoreLis;
	ListView mListView;
	RefreshLayout mRefreshLayout;
	private List<DtoPayTask> mlistData=new ArrayList<>();
	private ShipperPayedAdapter mAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAndInitContentView(R.layout.activity_dealinfo_list);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Once mlistData is null, a response that arrives later sees it and returns early instead
		// of touching the list.
		mAdapter=null;
		mlistData=null;
	}
	@Override
	protected void findViews() {
		super.findViews();
		mListView= (ListView) findViewById(R.id.dealinfo_listview);
		mRefreshLayout=(RefreshLayout) findViewById(R.id.dealinfo_refreshLayout);
		mRefreshLayout.setColorSchemeResources(R.color.titleBg);
	}
	@Override
	protected void initViews() {
		super.initViews();
		loadMoreLis=new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				showShipperPayed(true);
			}
		};
		
		
		setTitleBarText(R.string.info_tradenotice);
		setNoDataVisible(View.VISIBLE);
		showBack();
		
		mAdapter=new ShipperPayedAdapter();
		mListView.setAdapter(mAdapter);
	}
	@Override
	protected void addListeners() {
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				showShipperPayed(false);
			}
		});
		
		// Posted to the view's queue, so the first load and the refresh spinner start after the
		// current setup code has finished.
		mRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				currentPage=1;
				setNoDataVisible(View.VISIBLE);
				mRefreshLayout.setRefreshing(true);
				showShipperPayed(false);
			}
		});
	}
	private void showShipperPayed(final boolean isLoadMore){
		// A refresh always restarts at page 1. A load-more keeps currentPage, which the previous
		// response already advanced to the next page.
		if(!isLoadMore)currentPage=1;
		showProcessing();
		HashMap<String, String> paraMap=new HashMap<>();
		CarrierRequestUtil cReq=new CarrierRequestUtil(new SimpleResponseListener(this) {
			@Override
			public void onGetPayTaskList(DtoPayTaskPageList list) {
				closeProcessing();
				if (mlistData == null) return; // the screen was closed meanwhile
				if(isLoadMore){
					mlistData.addAll(list.getData());
					mRefreshLayout.setLoading(false);
					if(list.getPageCount()>=currentPage)mRefreshLayout.setOnLoadListener(null);
				}else{
					// On refresh the old rows are dropped and the adapter is notified before the
					// new page is added.
					mlistData.clear();
					mAdapter.notifyDataSetChanged();
					mlistData.addAll(list.getData());
					mRefreshLayout.setRefreshing(false);
				}
				
				// With pageCount 3, loading page 1 moves currentPage to 2 and enables load-more,
				// and page 2 moves it to 3. After page 3 it resets to 1 and load-more is removed.
				if(list.getPageCount()<=currentPage){
					currentPage=1;
					mRefreshLayout.setOnLoadListener(null);
				}else {
					++currentPage;
					mRefreshLayout.setOnLoadListener(loadMoreLis);
				}
				mAdapter.notifyDataSetChanged();
				// The no-data placeholder shows only when the list ends up empty after this
				// response.
				if (mlistData.size() == 0) {
					setNoDataVisible(View.VISIBLE);
				} else
					setNoDataVisible(View.INVISIBLE);
			}
			
			@Override
			public void onRequestError(RequestException e) {
				showErrorInfo();
				closeProcessing();
				mRefreshLayout.setRefreshing(false);
				mRefreshLayout.setLoading(false);
			}
		});
		// The page number is read here, after any reset to 1 at the top of the method.
		paraMap.put("currentPage", currentPage+"");
		cReq.getPayTaskList(paraMap);
	}
	
	class ShipperPayedAdapter extends BaseSelAdapter {
		@Override
		public int getCount() {
			return mlistData.size();
		}
		@Override
		public DtoPayTask getItem(int position) {
			return mlistData.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.list_item_carrier_payed, null);
				// The ViewHolder constructor stores itself as the row's tag, which the getTag call
				// below relies on.
				new ViewHolder(convertView);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			
			DtoPayTask item = getItem(position);
			holder.txtGoodName.setText(item.getGoodsName());
			holder.txtTotalAmount.setText(item.getTotalAmount()+"元");
			holder.txtPayAmount.setText(item.getPayAmount()+"元");
			// A null pay time shows placeholder text for the time and "--" for the key.
			if(item.getPayDateTime()!=null){
				holder.txtPayTime.setText(item.getPayDateTime());
				holder.txtPayKey.setText(item.getPayKey());				
			}else{
				holder.txtPayTime.setText("系统处理中");
				holder.txtPayKey.setText("--");
			}
			return convertView;
		}

		class ViewHolder {
			UIImageView imgShare;
			ImageView imgBig;
			TextView txtGoodName;
			TextView txtTotalAmount;
			TextView txtPayAmount;
			TextView txtPayTime;
			TextView txtPayKey;
			public ViewHolder(View view) {
				imgBig = (ImageView) view.findViewById(R.id.carrierPayed_imgHead);
				txtGoodName = (TextView) view.findViewById(R.id.carrierPayed_goodName);
				txtTotalAmount = (TextView) view.findViewById(R.id.carrierPayed_totalAmount);
				txtPayAmount = (TextView) view.findViewById(R.id.carrierPayed_payAmount);
				txtPayTime = (TextView) view.findViewById(R.id.carrierPayed_payTime);
				txtPayKey=(TextView) view.findViewById(R.id.carrierPayed_payKey);
				view.setTag(this);
			}
		}
	
	
	}
	
}
