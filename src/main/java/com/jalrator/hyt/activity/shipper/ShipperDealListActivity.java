/*
 * Shows the shipper's paid transactions in a pull-to-refresh list that loads further pages on
 * demand. showShipperPayed requests the page in the inherited currentPage field, which is reset to
 * 1 on a refresh. On reply it replaces or extends mlistData, then either advances currentPage and
 * attaches the load-more listener or, on the last page, resets currentPage and detaches the
 * listener. addListeners posts the first refresh, so it runs after the refresh layout has been
 * laid out.
 */
package com.jalrator.hyt.activity.shipper;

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
import com.jalrator.hyt.dto.DtoShipperPayed;
import com.jalrator.hyt.dto.DtoShipperPayedPageList;
import com.jalrator.hyt.request.RequestException;
import com.jalrator.hyt.request.ShipperRequestUtil;
import com.jalrator.hyt.request.SimpleResponseListener;
import com.jalrator.hyt.util.PayType;
import com.jalrator.hyt.view.RefreshLayout;
import com.jalrator.libview.UIImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 支付成功后的交易信息列表
 */
public class ShipperDealListActivity extends BaseActivity {

	private List<DtoShipperPayed> mlistData = new ArrayList<DtoShipperPayed>();

	private ShipperPayedAdapter mAdapter;

	ListView mListView;

	// 下拉刷新 ，上拉加载需要此实体
	RefreshLayout mRefreshLayout;
	/**
	 * Kept as a field so the same listener can be attached and detached with setOnLoadListener as
	 * pages run out.
	 */
	RefreshLayout.OnLoadListener loadMoreLis;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAndInitContentView(R.layout.activity_dealinfo_list);
	}

	@Override
	protected void findViews() {
		super.findViews();
		mListView = (ListView) findViewById(R.id.dealinfo_listview);
		mRefreshLayout = (RefreshLayout) findViewById(R.id.dealinfo_refreshLayout);
		mRefreshLayout.setColorSchemeResources(R.color.titleBg);
	}

	@Override
	protected void initViews() {
		super.initViews();

		// 上拉加载
		loadMoreLis = new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				showShipperPayed(true);
			}
		};

		setTitleBarText(R.string.info_tradenotice);
		// The no-data view stays visible until the first reply fills the list.
		setNoDataVisible(View.VISIBLE);
		showBack();

		mAdapter = new ShipperPayedAdapter();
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

		// 手动刷新
		mRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				currentPage = 1;
				setNoDataVisible(View.VISIBLE);
				// Turning on the spinner by hand shows it for this first load, which the user did
				// not start with a pull gesture.
				mRefreshLayout.setRefreshing(true);
				showShipperPayed(false);
			}
		});
	}

	/**
	 * 显示交易信息
	 */
	private void showShipperPayed(final boolean isLoadMore) {
		if (!isLoadMore) {
			currentPage = 1; // 默认查询第一页，非当前页
		}

		showProcessing();

		HashMap<String, String> paraMap = new HashMap<String, String>();
		ShipperRequestUtil cReq = new ShipperRequestUtil(
				new SimpleResponseListener(this) {
					@Override
					public void onGetShipperPayedList(
							DtoShipperPayedPageList list) {
						closeProcessing();
						// Load-more keeps the rows already shown and appends the new page.
						if (isLoadMore) {
							mlistData.addAll(list.getData());
							mRefreshLayout.setLoading(false);
							// Whatever this check removes is attached again further down when more
							// pages remain, so the page check below decides whether loading stays
							// enabled.
							if (list.getPageCount() >= currentPage) {
								mRefreshLayout.setOnLoadListener(null);
							}
						} else {
							// The list is cleared and the adapter notified before the new rows are
							// added, so a refresh replaces the old rows rather than appending to
							// them.
							mlistData.clear();
							mAdapter.notifyDataSetChanged();
							mlistData.addAll(list.getData());
							mRefreshLayout.setRefreshing(false);
						}

						// 页码数加1
						if (list.getPageCount() <= currentPage) {
							currentPage = 1;
							mRefreshLayout.setOnLoadListener(null);
						} else {
							currentPage++;
							// 有新页面时，添加上拉操作
							mRefreshLayout.setOnLoadListener(loadMoreLis);
						}

						mAdapter.notifyDataSetChanged();
						if (mlistData.size() == 0) {
							setNoDataVisible(View.VISIBLE);
						} else {
							setNoDataVisible(View.INVISIBLE);
						}
					}

					// Both the refresh and loading indicators are cleared, so a failed request
					// from either gesture stops its spinner.
					@Override
					public void onRequestError(RequestException e) {
						showErrorInfo();
						closeProcessing();
						mRefreshLayout.setRefreshing(false);
						mRefreshLayout.setLoading(false);
					}
				});
		// currentPage is read here, when the request is sent; the callback above changes it only
		// after the reply.
		paraMap.put("currentPage", "" + currentPage);
		cReq.getShipperDealList(paraMap);
	}

	class ShipperPayedAdapter extends BaseSelAdapter {
		@Override
		public int getCount() {
			// The adapter reads mlistData directly, so its count follows every change to the list
			// once notifyDataSetChanged is called.
			return mlistData.size();
		}

		@Override
		public DtoShipperPayed getItem(int position) {
			return mlistData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.list_item_shipper_payed, null);
				holder = new ViewHolder(convertView);
			}
			holder = (ViewHolder) convertView.getTag();
			DtoShipperPayed item = getItem(position);

			holder.txtGoodName.setText(item.getGoodsName());
			holder.txtMyAmount.setText(item.getAmount() + "元");
			holder.txtCarrierAmount.setText(item.getQuote() + "元");
			// The payment label comes from PayType, mapped from the item's pay type code.
			holder.txtPayType.setText(PayType.toPayType(item.getPayType()).toString());
			holder.txtPayKey.setText(item.getPayKey());
			
			// Code "3" shows the WeChat icon and "2" shows the UnionPay icon; any other value,
			// null included, falls back to the Alipay icon.
			if("3".equals(item.getPayType())){
				holder.imgBig.setImageResource(R.drawable.wechat);
			}else if("2".equals(item.getPayType())){
				holder.imgBig.setImageResource(R.drawable.unionpay);
			}else{
				holder.imgBig.setImageResource(R.drawable.alipay);
			}

			return convertView;
		}

		class ViewHolder {

			ImageView imgBig;
			TextView txtGoodName;
			TextView txtMyAmount;
			TextView txtCarrierAmount;
			TextView txtPayType;
			TextView txtPayKey;

			UIImageView imgShare;

			public ViewHolder(View view) {
				imgBig = (ImageView) view
						.findViewById(R.id.shipperPayed_imgHead);
				txtGoodName = (TextView) view
						.findViewById(R.id.shipperPayed_goodName);
				txtMyAmount = (TextView) view
						.findViewById(R.id.shipperPayed_myAmount);
				txtCarrierAmount = (TextView) view
						.findViewById(R.id.shipperPayed_carrierAmount);
				txtPayType = (TextView) view
						.findViewById(R.id.shipperPayed_payType);
				txtPayKey = (TextView) view
						.findViewById(R.id.shipperPayed_payKey);
				// Storing the holder as the tag lets getView fetch it from both new and recycled
				// rows.
				view.setTag(this);
			}
		}
	}
}
