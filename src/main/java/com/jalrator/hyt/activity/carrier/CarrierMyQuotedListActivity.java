/*
 * Lists the signed-in carrier's quotes under four segments (not over, in progress, over, not
 * dealt), fetched from the server one page at a time. showGoods is the only loader. Swipe refresh,
 * the first posted load, a segment change and a reload request from the review screen call it with
 * false, which restarts at page 1; the RefreshLayout load listener calls it with true to append
 * the next page. currentPage carries the next page number between calls, and the reply handler
 * advances or resets it. A tapped row opens CarrierQuoteReviewActivity, whose result either
 * reloads the list or patches that row's status in place.
 */
package com.jalrator.hyt.activity.carrier;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalrator.hyt.BaseApp;
import com.jalrator.hyt.R;
import com.jalrator.hyt.activity.adapter.BaseSelAdapter;
import com.jalrator.hyt.activity.common.BaseActivity;
import com.jalrator.hyt.dto.DtoGoods;
import com.jalrator.hyt.dto.DtoGoodsQuote;
import com.jalrator.hyt.dto.DtoGoodsQuotePageList;
import com.jalrator.hyt.request.CarrierRequestUtil;
import com.jalrator.hyt.request.RequestException;
import com.jalrator.hyt.request.SimpleResponseListener;
import com.jalrator.hyt.util.OrderStatus;
import com.jalrator.hyt.view.RefreshLayout;
import com.jalrator.libfhcsegment.SegmentedGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 我的竞价 */
public class CarrierMyQuotedListActivity extends BaseActivity {
	/**
	 * Whichever of these is checked gives the flag (0, 1, 2 or -1) used three ways: as the server
	 * filter, as the flag sent to the review screen, and to choose how rows show status and price.
	 */
	SegmentedGroup segGroup;
	RadioButton segNotOver, segDoing,segFailed, segOver;

	GoodsQuoteAdapter mAdapter;
	ListView	 mListView;
	/**
	 * The adapter reads this field directly, not a copy, so replacing the list (as swipe refresh
	 * does) still changes what is shown. onDestroy sets it to null, which the reply handler
	 * checks.
	 */
	List<DtoGoodsQuote>  mlistData = new ArrayList<DtoGoodsQuote>();
	RefreshLayout mRefreshLayout;
	/**
	 * Kept in a field so paging can be switched on and off: the reply handler installs it while
	 * more pages remain and removes it on the last page.
	 */
	RefreshLayout.OnLoadListener loadMoreLis;
	int checkedTypeId;
	final public static int Req_Carrier_History = 9002;
	/**
	 * Position of the last tapped row, which onActivityResult uses to patch that row; -1 until a
	 * row is tapped.
	 */
	int idxGoods = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAndInitContentView(R.layout.activity_carrier_quoted_list);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mAdapter = null;
		mlistData = null;
	}

	@Override
	protected void findViews() {
		super.findViews();
		loadMoreLis = new RefreshLayout.OnLoadListener(){
		    @Override
		    public void onLoad() {
		    	showGoods(true);
		    }
		};
		mListView = (ListView) findViewById(R.id.carrierHisList_listview);
		mRefreshLayout = (RefreshLayout) findViewById(R.id.carrierHisList_refreshLayout);
		segNotOver = (RadioButton) findViewById(R.id.carrierHis_segNotOver);
		segDoing = (RadioButton) findViewById(R.id.carrierHis_segDoing);
		segOver = (RadioButton) findViewById(R.id.carrierHis_segOver);
		
		segGroup = (SegmentedGroup) findViewById(R.id.carrierHis_segment);
		segFailed = (RadioButton) findViewById(R.id.carrierHis_segFailed);

	}

	@Override
	protected void initViews() {
		super.initViews();
		showBack();
		setTitleBarText(R.string.title_record);

		checkedTypeId = R.id.carrierHis_segNotOver;//未结束
		mAdapter = new GoodsQuoteAdapter(this, mlistData);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void addListeners() {
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A fresh list here is enough, because the page-1 reply clears it again before
				// refilling.
				mlistData = new ArrayList<DtoGoodsQuote>();
				showGoods(false);
			}
		});
		// Posted so that it runs after layout, when the refresh layout can show its spinner.
		mRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				setNoDataVisible(View.VISIBLE);
				mRefreshLayout.setRefreshing(true);
				showGoods(false);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				mAdapter.setSelIndex(position);
				mAdapter.notifyDataSetChanged();
				
				// The stored item is a DtoGoodsQuote, passed as the goods extra; the review screen
				// casts it back to that type.
				DtoGoods item = mlistData.get(position);
				idxGoods = position;
				Intent intent = new Intent(baseAct,CarrierQuoteReviewActivity.class);
				intent.putExtra(bdl_goods, item);
				// Uses the same segment-to-flag mapping as showGoods; the review screen uses this
				// flag to choose its status text and menu actions.
				if(segNotOver.isChecked()){
					intent.putExtra(bdl_flag, 0);
				}else if(segDoing.isChecked()){
					intent.putExtra(bdl_flag, 1);
				}else if(segOver.isChecked()){
					intent.putExtra(bdl_flag, 2);
				}else if(segFailed.isChecked()){
					intent.putExtra(bdl_flag, -1);
				}
				startActivityForResult(intent,Req_Carrier_History);
			}
		});

		RadioGroup.OnCheckedChangeListener chkLis = new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				currentPage = 1;
				mAdapter = new GoodsQuoteAdapter(baseAct,mlistData);
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged(); 
				showGoods(false);
			}
		};
		segGroup.setOnCheckedChangeListener(chkLis);
		// Checking the segment here fires chkLis, so a load starts at once, in addition to the
		// posted one.
		segNotOver.setChecked(true);
	}
 
	/** 按选中的分段加载报价记录 */
	private void showGoods(final boolean isLoadMore){
		if (isLoadMore == false)
			currentPage = 1;
		showProcessing();
		HashMap<String, String> paraMap = new HashMap<String, String>();
		CarrierRequestUtil cReq = new CarrierRequestUtil(new SimpleResponseListener(baseAct) {
			@Override
			public void onGetCarrierGoodsHisList(DtoGoodsQuotePageList list) {
				closeProcessing();
				if (mlistData == null) return; // the screen was closed meanwhile
				List<DtoGoodsQuote> listDto = list.getData();
				// Each quote is stamped with the signed-in account as its carrier, so the review
				// screen treats it as this carrier's own quote.
				for (DtoGoodsQuote dto : listDto) {
					dto.setCarrier(BaseApp.dtoAccount);
				}
				if(isLoadMore){//加载更多
					mlistData.addAll(listDto);
					mRefreshLayout.setLoading(false);//加载完成  
					if(list.getPageCount() >= currentPage)
						mRefreshLayout.setOnLoadListener(null);//加载完成
				}else{
					// The list is cleared and the adapter notified before the new page is added.
					mlistData.clear();
					mAdapter.notifyDataSetChanged(); 
					mlistData.addAll(listDto);
					mRefreshLayout.setRefreshing(false);
					// This answers page 1, whatever an earlier reply did to currentPage: opening the
					// screen asks for page 1 twice (the segment check and the posted first load).
					currentPage = 1;
				}
				
				// Example with 3 pages: after page 1, 3 <= 1 fails, so currentPage becomes 2 and
				// the load listener is installed; after page 3 arrives, 3 <= 3 holds, so
				// currentPage returns to 1 and loading more is switched off. A pageCount of 0 or 1
				// ends paging at once.
				if(list.getPageCount() <= currentPage){
					currentPage = 1; 
					mRefreshLayout.setOnLoadListener(null);//加载完成
				}else{
					currentPage++;
					mRefreshLayout.setOnLoadListener(loadMoreLis);
				}
				mAdapter.notifyDataSetChanged();
				if(mlistData.size() == 0)
					setNoDataVisible(View.VISIBLE);  
				else
					setNoDataVisible(View.INVISIBLE);
			}
			@Override
			public void onRequestError(RequestException e) {
				// Both spinners are stopped so the user can retry; the rows and currentPage are
				// left as they were.
				showErrorInfo();
				closeProcessing();
				mRefreshLayout.setRefreshing(false); 
				mRefreshLayout.setLoading(false);
			}
		});
		// The empty string goes to the server only if no segment is checked.
		String flag = "";
		if(segNotOver.isChecked()){
			flag = "0";
		}else if(segDoing.isChecked()){
			flag = "1";
		}else if(segOver.isChecked()){
			flag = "2";
		}else if(segFailed.isChecked()){
			flag = "-1";
		}

		paraMap.put("flag", flag);
		// Pages are 1-based with ten rows each.
		paraMap.put("currentPage", "" + currentPage); //从 1 开始
		paraMap.put("pageSize", "10");
		cReq.getCarrierGoodsHisList(paraMap);		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == Req_Carrier_History) {  
			// Rlt_Quote_OK comes from the review screen's onFinish, for example after a new quote;
			// the row changed on the server, so the list reloads from page 1.
			if (resultCode == Rlt_Quote_OK){
				mRefreshLayout.setRefreshing(true);
				showGoods(false);
			}else{
				DtoGoods goods = mlistData.get(idxGoods);
				// Code 4 is returned by the review screen after shipping has started, and the row
				// becomes Wait_Confirm without a reload. Code 6 marks the row Compelete in the
				// same way.
				if(resultCode == 4){
					if(goods.getStatus()!= OrderStatus.Wait_Confirm){
						mlistData.get(idxGoods).setStatus(OrderStatus.Wait_Confirm);
						mAdapter.notifyDataSetChanged();
					}
				}else if(resultCode == 6){
					if(goods.getStatus()!= OrderStatus.Compelete){
						mlistData.get(idxGoods).setStatus(OrderStatus.Compelete);
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		}
		
		} catch (Exception e) {
            e.printStackTrace(); 
        }
	}

	class GoodsQuoteAdapter extends BaseSelAdapter {
		/**
		 * The list argument is not stored; every method reads the activity's mlistData instead.
		 */
		public GoodsQuoteAdapter(Activity act, List<DtoGoodsQuote> list) {
			this.act = act;
		}

		@Override
		public int getCount() {
			return mlistData.size();
		}

		@Override
		public DtoGoodsQuote getItem(int position) {
			return mlistData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			View view = null;
			ViewHolder holder;
			// Rows are recycled: a newly inflated view gets a ViewHolder tagged onto it, and a
			// reused view gets its holder back through getTag.
			if (convertView == null) {
				view = View.inflate(act, R.layout.list_item_carrier_record, null);
				holder = new ViewHolder(view);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			final DtoGoodsQuote item = getItem(position);
			holder.tvGoodsName.setText(item.getGoodsName()); 
			holder.tvAmount.setText(item.getAmountText());
			// In the not-dealt segment a row shows the fixed text 未成交 and getMyAmount; the other
			// segments show getMyQuote and the order status text.
			if(segFailed.isChecked()){
				holder.tvStatus.setText("未成交");
				holder.tvQuote.setText(item.getMyAmount() + "元");
			}else{
				holder.tvQuote.setText(item.getMyQuote("") + "元");
				holder.tvStatus.setText(formatString(R.string.lv_item_status, OrderStatus.getOrderStatusText(item.getStatus()+"")));
			}
			holder.tvPublishTime.setText(formatString(R.string.lv_item_publishTime, item.getCreatedOn()));
			holder.tvShipper.setText(item.getShipper() == null ? "":"发货人:"+item.getShipper().getUsername());
			
			// Highlights the row last tapped, as set by setSelIndex in the click handler.
			if (selIndex == position) {
				setViewSelected(view, true);
			} else {
				setViewSelected(view, false);
			}
			return view;
		}

		class ViewHolder { 
			TextView tvQuote;
			TextView tvAcceptTime;
			TextView tvAmount;
			TextView tvShipper;
			TextView tvGoodsName;
			TextView tvPublishTime;
			TextView tvStatus;
			ImageView img;
			LinearLayout llQuote;

			public ViewHolder(View view) {
				img = (ImageView) view.findViewById(R.id.lvItem_record_img);
				tvQuote = (TextView) view.findViewById(R.id.lvItem_record_tvQuote);
				tvAmount = (TextView) view.findViewById(R.id.lvItem_record_tvAmount);
				tvShipper = (TextView) view.findViewById(R.id.lvItem_record_tvShipper);
				tvGoodsName = (TextView) view.findViewById(R.id.lvItem_record_tvGoodsName);
				tvPublishTime = (TextView) view.findViewById(R.id.lvItem_record_tvPublishTime);
				tvStatus = (TextView) view.findViewById(R.id.lvItem_record_tvStatus);  
				llQuote = (LinearLayout) view.findViewById(R.id.lvItem_record_llQuote);
				view.setTag(this);
			}
		}
	}
}
