/*
 * Builds a standalone view showing a carrier's name, trade count and star score, plus a paged list
 * of rating entries; getViewCarrierRateList hands it out for embedding. The constructor inflates
 * the layout, hides the confirm/cancel bar and calls init. init wires pull-to-refresh, posts the
 * first page load and requests the turnover summary. showRate fetches one page at a time: a
 * refresh resets to page 1 and replaces the list, while a load-more appends to it. The response
 * handler then advances currentPage and attaches or removes the load-more listener depending on
 * whether more pages remain.
 */
package com.jalrator.hyt.view;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.jalrator.libfhcimage.CircularImageView;
import com.jalrator.libview.UIButton;

import java.util.ArrayList;
import java.util.List;

public class ViewCarrierRateList {

    DialogConcludeIf dialogConcludeIf;
    UIButton btnCancel;
    UIButton btnConfirm;
    View viewCarrierRateList;
    CircularImageView imgHead;
    TextView tvname;
    TextView tvorderTimes;
    ViewStarScore starScore;
    LinearLayout nodataLL;
    LinearLayout llscore;

    ListView mlistview;
    RefreshLayout mRefreshLayout;
    /**
     * Backing list for RateAdapter; cleared on a refresh and appended to on a load-more.
     */
    private List<DtoRate> mlistData = new ArrayList<DtoRate>();
    /**
     * Page number the next request asks for; the response handler advances it, or resets it to 1
     * after the last page.
     */
    int currentPage = 1;
    private RateAdapter mAdapter;
    DtoUser user;
    /**
     * Kept in a field so the same listener can be reattached while more pages exist and removed
     * when none remain.
     */
    RefreshLayout.OnLoadListener loadMoreLis;
    TextView nodata_tv;

    BaseActivity act;

    public ViewCarrierRateList(BaseActivity act, DtoUser user) {
        this.act = act;
        this.user = user;
        viewCarrierRateList = act.getLayoutInflater().inflate(R.layout.view_carrier_rate_list, null);

        imgHead = (CircularImageView) viewCarrierRateList.findViewById(R.id.carrierRate_imgHead);
        mlistview = (ListView) viewCarrierRateList.findViewById(R.id.carrierRate_lvRate);
        tvname = (TextView) viewCarrierRateList.findViewById(R.id.carrierRate_name);
        tvorderTimes = (TextView) viewCarrierRateList.findViewById(R.id.carrierRate_orderTimes);
        starScore = (ViewStarScore) viewCarrierRateList.findViewById(R.id.carrierRate_starScore);
        mRefreshLayout = (RefreshLayout) viewCarrierRateList.findViewById(R.id.carrierRate_refreshLayout);
        // The button bar stays hidden until setDialogConcludeIf receives a non-null callback.
        viewCarrierRateList.findViewById(R.id.dialog_llOkCancel).setVisibility(View.GONE);
        nodataLL = (LinearLayout) viewCarrierRateList.findViewById(R.id.nodata_ll);
        nodata_tv = (TextView) nodataLL.findViewById(R.id.nodata_tv);
        // Disabled so the score is display-only here.
        starScore.setEnabled(false);

        // Requires the user to carry a non-null carrier record, or construction fails here.
        tvname.setText(user.getUserCarrier().getUserrealname());
        init();
    }

    public void setDialogConcludeIf(final DialogConcludeIf concludeIf) {
        // Stores the callback and tests it in one step; passing null hides the bar again.
        if ((this.dialogConcludeIf = concludeIf) != null) {
            viewCarrierRateList.findViewById(R.id.dialog_llOkCancel).setVisibility(View.VISIBLE);
            btnCancel = (UIButton) viewCarrierRateList.findViewById(R.id.dialog_btnCancel);
            btnConfirm = (UIButton) viewCarrierRateList.findViewById(R.id.dialog_btnConfirm);
            btnConfirm.setText("确认交易");
            btnCancel.setText("继续看看");
            View.OnClickListener clklis = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Any clicked view other than the cancel button counts as confirm, which works
                    // because only these two buttons get this listener.
                    if (v == btnCancel) {
                        concludeIf.onCancel();
                    } else {
                        concludeIf.onConfirm();
                    }
                }
            };
            btnConfirm.setOnClickListener(clklis);
            btnCancel.setOnClickListener(clklis);
        } else {
            viewCarrierRateList.findViewById(R.id.dialog_llOkCancel).setVisibility(View.GONE);
        }
    }

    public static interface DialogConcludeIf {
        void onCancel();

        void onConfirm();
    }

    public View getViewCarrierRateList() {
        return viewCarrierRateList;
    }

    protected void init() {

        loadMoreLis = new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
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
        // Posted so that the refreshing spinner and the first page load start after the layout is
        // attached.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                currentPage = 1;
                mRefreshLayout.setRefreshing(true);
                showRate(false);
            }
        });
        // Tapping a row only moves the highlight; the adapter's selIndex decides which row getView
        // draws as selected.
        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mAdapter.setSelIndex(position);
                mAdapter.notifyDataSetChanged();
            }
        });

        // A separate request fills the trade count and star score; on an error both show
        // placeholder values.
        CommonRequestUtil req = new CommonRequestUtil(new SimpleResponseListener(act) {

            @Override
            public void onGetTurnOver(DtoTurnOver dto) {
                tvorderTimes.setText("交易次数:" + dto.getOrderTimes());
                starScore.setScore(dto.getUserStar());
            }

            @Override
            public void onRequestError(RequestException e) {
                tvorderTimes.setText("交易次数:--");
                starScore.setScore(0);
            }
        });
        req.getTurnOverInfo(user.getId());
    }

    private void showRate(final boolean isLoadMore) {
        // A refresh resets to page 1 before the request, while a load-more reuses currentPage as
        // the previous response left it; both handlers close the processing indicator.
        if (!isLoadMore) {
            currentPage = 1;
        }
        act.showProcessing();
        CommonRequestUtil cReq = new CommonRequestUtil(new SimpleResponseListener(act) {

            @Override
            public void onRequestError(RequestException e) {
                act.closeProcessing();
                mRefreshLayout.setRefreshing(false);
                mRefreshLayout.setLoading(false);
                showErrorInfo();
            }

            @Override
            public void onGetRateList(DtoRatePageList list) {
                act.closeProcessing();
                if (isLoadMore) {
                    mlistData.addAll(list.getData());
                    mRefreshLayout.setLoading(false);
                    if (list.getPageCount() >= currentPage) {
                        mRefreshLayout.setOnLoadListener(null);
                    }
                } else {
                    // The adapter is notified right after clearing, before the new page is added.
                    mlistData.clear();
                    mAdapter.notifyDataSetChanged();
                    mlistData.addAll(list.getData());
                    mRefreshLayout.setRefreshing(false);
                }
                // E.g. with pageCount 3, fetching page 2 sets currentPage to 3 and keeps
                // load-more; fetching page 3 resets it to 1 and removes the listener, so a later
                // refresh starts from page 1.
                if (list.getPageCount() <= currentPage) {
                    currentPage = 1;
                    mRefreshLayout.setOnLoadListener(null);
                } else {
                    currentPage = currentPage + 1;
                    mRefreshLayout.setOnLoadListener(loadMoreLis);
                }
                mAdapter.notifyDataSetChanged();
                // The empty-state panel follows the combined list; INVISIBLE rather than GONE
                // keeps its space in the layout.
                if (mlistData.size() == 0) {
                    nodataLL.setVisibility(View.VISIBLE);
                } else {
                    nodataLL.setVisibility(View.INVISIBLE);
                }
            }
        });
        cReq.getRateList(user.getId(), this.currentPage);
    }

    /**
     * Adapter over mlistData; BaseSelAdapter supplies selIndex and setViewSelected, which are used
     * here to highlight the tapped row.
     */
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
            // The ViewHolder constructor stores itself as the row's tag, so the tag read below
            // works for both new and recycled rows.
            if (convertView == null) {
                convertView = View.inflate(ViewCarrierRateList.this.act.getApplicationContext(), R.layout.list_item_rate, null);
                holder = new ViewHolder(convertView);
            }

            holder = (ViewHolder) convertView.getTag();
            DtoRate item = getItem(position);
            holder.tvcomment.setText(item.getRateComment());
            holder.tvdate.setText(item.getRateDate());
            // The rating level is cast to int for the star widget.
            holder.starScore.setScore((int) item.getRateLevel());

            if (selIndex == position) {
                this.setViewSelected(convertView, true);
            } else {
                this.setViewSelected(convertView, false);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView icon;
            ViewStarScore starScore;
            TextView tvdate;
            TextView tvcomment;

            public ViewHolder(View view) {
                icon = (ImageView) view.findViewById(R.id.itemRate_icon);
                starScore = (ViewStarScore) view.findViewById(R.id.itemRate_score);
                tvdate = (TextView) view.findViewById(R.id.itemRate_date);
                tvcomment = (TextView) view.findViewById(R.id.itemRate_comment);
                view.setTag(this);
            }
        }
    }
}
