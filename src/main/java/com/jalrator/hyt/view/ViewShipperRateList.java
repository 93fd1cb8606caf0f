/*
 * Builds a popup that shows a shipper's name, trade count and star score above a paged list of
 * ratings, with an optional two-button bar. showDialog creates an instance, wraps its root view in
 * a CustomViewDialog kept in a static field, and routes the buttons to a DialogInfoListener. The
 * constructor finds the views and calls init, which attaches the adapter and pull-to-refresh,
 * posts the first page load and requests the turnover figures. showRate fetches one page per call
 * using the shared currentPage; its callback replaces or appends to mlistData, then advances
 * currentPage and attaches or detaches the load-more listener from the page count.
 */
package com.jalrator.hyt.view;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrator.hyt.R;
import com.jalrator.hyt.activity.adapter.BaseSelAdapter;
import com.jalrator.hyt.activity.common.BaseActivity;
import com.jalrator.hyt.dto.DtoRate;
import com.jalrator.hyt.dto.DtoRatePageList;
import com.jalrator.hyt.dto.DtoTurnOver;
import com.jalrator.hyt.dto.DtoUser;
import com.jalrator.hyt.request.CommonRequestUtil;
import com.jalrator.hyt.request.RequestException;
import com.jalrator.hyt.request.SimpleResponseListener;
import com.jalrator.libfhcdialog.CustomViewDialog;
import com.jalrator.libfhcimage.CircularImageView;
import com.jalrator.libview.UIButton;

import java.util.ArrayList;
import java.util.List;

public class ViewShipperRateList {
	/**
	 * Page number sent with the next rate request; showRate resets it to 1 on refresh, and the
	 * success callback either advances it or resets it to 1 once the last page has arrived.
	 */
	int currentPage = 1;
	/**
	 * 生成查看报价dialog
	 */
	private static CustomViewDialog dialog;
	/**
	 * Data behind RateAdapter: a refresh clears it and a load-more appends to it.
	 */
	private List<DtoRate> mlistData = new ArrayList<DtoRate>();
	ListView mlistview;
	UIButton btnCancel;
	CircularImageView imgHead;

	UIButton btnConfirm;
	LinearLayout llscore;

	View viewCarrierRateList;
	BaseActivity act;
	DtoUser user;
	TextView tvname, tvorderTimes;
	ViewStarScore starScore;

	public ViewShipperRateList(BaseActivity act, DtoUser user) {
		this.act = act;
		this.user = user;

		viewCarrierRateList = act.getLayoutInflater().inflate(
				R.layout.view_carrier_rate_list, null);
		imgHead = (CircularImageView) viewCarrierRateList
				.findViewById(R.id.carrierRate_imgHead);
		mlistview = (ListView) viewCarrierRateList
				.findViewById(R.id.carrierRate_lvRate);
		tvname = (TextView) viewCarrierRateList
				.findViewById(R.id.carrierRate_name);
		tvorderTimes = (TextView) viewCarrierRateList
				.findViewById(R.id.carrierRate_orderTimes);
		starScore = (ViewStarScore) viewCarrierRateList
				.findViewById(R.id.carrierRate_starScore);
		mRefreshLayout = (RefreshLayout) viewCarrierRateList
				.findViewById(R.id.carrierRate_refreshLayout);
		nodataLL = (LinearLayout) viewCarrierRateList.findViewById(R.id.nodata_ll);
		nodata_tv = (TextView) nodataLL.findViewById(R.id.nodata_tv);
		
		// The button bar stays hidden unless setDialogInfoIf is later given a non-null listener.
		viewCarrierRateList.findViewById(R.id.dialog_llOkCancel).setVisibility(
				View.GONE);

		// The user must carry a shipper record, because getUserShipper is dereferenced here and
		// again in showRate.
		tvname.setText(user.getUserShipper().getUserrealname());
		
		// ViewStarScore only reacts to touches while enabled, so this makes the header score
		// display-only.
		starScore.setEnabled(false);
		// init uses every view found above, including mRefreshLayout and nodataLL, so it must run
		// last.
		init();
	}

	public static CustomViewDialog getDialog() {
		return dialog;
	}

	public static void showDialog(BaseActivity baseAct, DtoUser user,
			DialogInfoListener concludeIf, boolean isFocus) {
		ViewShipperRateList rateList = new ViewShipperRateList(baseAct, user);

		View viewCarrier = rateList.getViewCarrierRateList();
		dialog = CustomViewDialog.createDialog(baseAct, viewCarrier, false);

		// Width wraps the content while the height is fixed to the dialog_rate_height dimension.
		viewCarrier.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, baseAct.getResources()
						.getDimensionPixelSize(R.dimen.dialog_rate_height)));

		dialog.setCanceledOnTouchOutside(true);
		// The left label is fixed and the right label depends on isFocus; clicks go to
		// concludeIf.onLeftAction or onRightAction.
		rateList.setDialogInfoIf(concludeIf, "继续看看", isFocus ? "取消关注" : "我要关注");

		dialog.show();
	}

	/**
	 * 获取查看报价显示包装类
	 * 
	 * @return
	 */
	public View getViewCarrierRateList() {
		return viewCarrierRateList;
	}

	private RateAdapter mAdapter;

	RefreshLayout mRefreshLayout;
	LinearLayout nodataLL;
	TextView nodata_tv;

	/**
	 * Attached to mRefreshLayout only while more pages remain, because showRate's callback sets or
	 * clears it after each page.
	 */
	RefreshLayout.OnLoadListener loadMoreLis = new RefreshLayout.OnLoadListener() {
		@Override
		public void onLoad() {// 上拉加载更多
			showRate(true);
		}
	};

	protected void init() {
		loadMoreLis = new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {// 上拉加载更多
				showRate(true);
			}
		};
		mAdapter = new RateAdapter();
		mlistview.setAdapter(mAdapter);

		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				showRate(false);
			}

		});

		// Posted so it runs from the message queue after the constructor and showDialog have
		// returned, showing the refresh indicator while page 1 loads.
		mRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				currentPage = 1;
				// Kept visible until the first response decides whether any ratings exist.
				nodataLL.setVisibility(View.VISIBLE);
				mRefreshLayout.setRefreshing(true);
				showRate(false);// 加载数据
			}
		});
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The selection lives in the adapter and is compared against each row in getView,
				// so the list must be redrawn.
				mAdapter.setSelIndex(position);
				mAdapter.notifyDataSetChanged();
			}
		});

		// A separate request for the trade count and star score; on error only the count shows
		// "--" and the stars stay unset.
		CommonRequestUtil req = new CommonRequestUtil(new SimpleResponseListener(act){

			@Override
			public void onGetTurnOver(DtoTurnOver dto) {
				tvorderTimes.setText("交易次数:" + dto.getOrderTimes());
				starScore.setScore(dto.getUserStar());
			}

			@Override
			public void onRequestError(RequestException e) {
				tvorderTimes.setText("交易次数:" + "--");
			}});
		req.getTurnOverInfo(user.getId());
	}

	class RateAdapter extends BaseSelAdapter {
		@Override
		public int getCount() {
			return mlistData.size();
		}

		@Override
		public DtoRate getItem(int position) {
			return mlistData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// ViewHolder stores itself as the view's tag, so a recycled row reuses its looked-up
			// children.
			if (convertView == null) {
				convertView = View.inflate(ViewShipperRateList.this.act.getApplicationContext(),
						R.layout.list_item_rate, null);

				holder = new ViewHolder(convertView);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			DtoRate item = getItem(position);
			holder.tvcomment.setText(item.getRateComment());
			holder.tvdate.setText(item.getRateDate());
			// The rate level is truncated to an int: 7.8 becomes 7, which is above 5 and shows the
			// smile icon, while 5 shows the sad icon.
			int score = (int) item.getRateLevel();
			holder.starScore.setScore(score);
				holder.icon
						.setImageResource(score > 5 ? R.drawable.smile
								: R.drawable.sad);

			// Set on every bind because a recycled row may still carry the selection state of
			// another position.
			if (selIndex == position) {
				setViewSelected(convertView, true);
			} else {
				setViewSelected(convertView, false);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView icon;
			ViewStarScore starScore;
			TextView tvdate, tvcomment;

			public ViewHolder(View view) {
				icon = (ImageView) view.findViewById(R.id.itemRate_icon);
				starScore = (ViewStarScore) view.findViewById(R.id.itemRate_score);
				starScore.setEnabled(false);
				tvdate = (TextView) view.findViewById(R.id.itemRate_date);
				tvcomment = (TextView) view.findViewById(R.id.itemRate_comment);
				view.setTag(this);
			}
		}
	}

	/**
	 * With isLoadMore false the list is reloaded from page 1; with true it requests currentPage,
	 * which the previous success has already advanced.
	 */
	private void showRate(final boolean isLoadMore) {
		if (isLoadMore == false) {
			currentPage = 1;// 刷新时当前page重回第1页
		}
		act.showProcessing();

		CommonRequestUtil cReq = new CommonRequestUtil(
				new SimpleResponseListener(act) {
					@Override
					public void onGetRateList(DtoRatePageList list) {
						act.closeProcessing();
						if (isLoadMore) {
							mlistData.addAll(list.getData());
							mRefreshLayout.setLoading(false);
						} else {
							// A refresh discards all earlier pages before page 1 is added.
							mlistData.clear();
							mAdapter.notifyDataSetChanged();

							mlistData.addAll(list.getData());
							mRefreshLayout.setRefreshing(false);
						}
						// With 3 pages: after page 1, currentPage becomes 2 and load-more is
						// attached; after page 2 it becomes 3; page 3 gives 3 <= 3, so it resets
						// to 1 and load-more is removed.
						if (list.getPageCount() <= currentPage) {
							currentPage = 1;
							mRefreshLayout.setOnLoadListener(null);
						} else {
							// 说明要继续下拉加载了
							currentPage++;
							mRefreshLayout.setOnLoadListener(loadMoreLis);
						}
						mAdapter.notifyDataSetChanged();

						// INVISIBLE hides the empty-state text but keeps its space in the layout.
						if (mlistData.size() == 0) {
							nodataLL.setVisibility(View.VISIBLE);
						} else {
							nodataLL.setVisibility(View.INVISIBLE);
						}

					}

					// Both indicators are cleared because either a refresh or a load-more may have
					// started the request; currentPage is unchanged, so the next load-more asks
					// for the same page.
					@Override
					public void onRequestError(RequestException e) {
						act.closeProcessing();
						mRefreshLayout.setRefreshing(false);
						mRefreshLayout.setLoading(false);
						showErrorInfo();
					}
				});
		cReq.getRateList(user.getUserShipper().getMainId(), currentPage);
	}

	DialogInfoListener dialogInfoIf;

	/**
	 * A null listener hides the whole bar; a null label hides that button together with the
	 * divider.
	 */
	public void setDialogInfoIf(final DialogInfoListener dialogInfoIf,
			String leftButton, String rightButton) {
		this.dialogInfoIf = dialogInfoIf;
		if (dialogInfoIf != null) {
			viewCarrierRateList.findViewById(R.id.dialog_llOkCancel)
					.setVisibility(View.VISIBLE);
			btnCancel = (UIButton) viewCarrierRateList
					.findViewById(R.id.dialog_btnCancel);
			btnConfirm = (UIButton) viewCarrierRateList
					.findViewById(R.id.dialog_btnConfirm);
			View btnLine = viewCarrierRateList.findViewById(R.id.dialog_btnLine);
			if (rightButton == null) {
				btnLine.setVisibility(View.GONE);
				btnConfirm.setVisibility(View.GONE);
			} else {
				btnConfirm.setText(rightButton);
			}
			if (leftButton == null) {
				btnLine.setVisibility(View.GONE);
				btnCancel.setVisibility(View.GONE);
			} else {
				btnCancel.setText(leftButton);
			}
			View.OnClickListener clklis = new View.OnClickListener() {
				// 点击按钮触发的操作
				@Override
				public void onClick(View v) {
					// 取消按钮
					if (v == btnCancel) {
						dialogInfoIf.onLeftAction();

					} else {
						// 确定按钮
						dialogInfoIf.onRightAction();
					}
				}
			};
			btnConfirm.setOnClickListener(clklis);
			btnCancel.setOnClickListener(clklis);
		} else {
			viewCarrierRateList.findViewById(R.id.dialog_llOkCancel)
					.setVisibility(View.GONE);
		}
	}
}
