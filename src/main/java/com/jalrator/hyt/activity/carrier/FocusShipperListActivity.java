/*
 * Shows the shipper accounts the carrier follows as a paged, swipeable list and lets the carrier
 * remove one. Pages come from CarrierRequestUtil.getFocusShipperList through showFocusShipper. A
 * pull-to-refresh replaces the contents of the shared mlistData, and a load-more appends to it.
 * The adapter holds the same list object, so every change is followed by notifyDataSetChanged. The
 * inherited currentPage holds the next page to ask for, and the load-more listener is attached
 * only while more pages remain. A delete from a row's swipe menu goes to the server first and
 * drops the row only when the result code is 0.
 */
package com.jalrator.hyt.activity.carrier;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrator.hyt.R;
import com.jalrator.hyt.activity.adapter.BaseSwipeAdapter;
import com.jalrator.hyt.activity.common.BaseActivity;
import com.jalrator.hyt.dto.DtoBase;
import com.jalrator.hyt.dto.DtoCodeMsg;
import com.jalrator.hyt.dto.DtoFocusShipper;
import com.jalrator.hyt.dto.DtoFocusShipperPageList;
import com.jalrator.hyt.request.CarrierRequestUtil;
import com.jalrator.hyt.request.RequestException;
import com.jalrator.hyt.request.SimpleResponseListener;
import com.jalrator.hyt.view.RefreshLayout;
import com.jalrator.hyt.view.ViewStarScore;
import com.jalrator.libfhcimage.CircularImageView;
import com.jalrator.libswipemenu.SwipeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注列表
 *
 */
public class FocusShipperListActivity extends BaseActivity {

    RefreshLayout mRefreshLayout;
    ListView mListView;

    /**
     * Same list object the adapter reads. onDestroy sets it to null, which is how late network
     * callbacks detect a closed screen.
     */
    List<DtoBase> mlistData = new ArrayList<>();
    ShipperAdapter mAdapter;

    /**
     * Kept in a field so showFocusShipper can attach it to mRefreshLayout while more pages remain,
     * and detach it by passing null after the last page.
     */
    RefreshLayout.OnLoadListener loadMoreLis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAndInitContentView(R.layout.activity_focus_shipper_list);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling these makes the null checks in the response callbacks return early instead of
        // touching a finished screen.
        mlistData = null;
        mAdapter = null;
    }

    @Override
    protected void findViews() {
        super.findViews();
        mListView = (ListView) findViewById(R.id.focusshipper_listview);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.focusshipper_refreshLayout);
        mRefreshLayout.setColorSchemeResources(R.color.titleBg);
    }

    @Override
    protected void initViews() {
        super.initViews();
        loadMoreLis = new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                showFocusShipper(true);
            }
        };
        setTitleBarText(R.string.title_myfocus);
        // The empty-state view shows until a response proves there are rows.
        setNoDataVisible(View.VISIBLE);
        showBack();
        // The adapter stores this same mlistData reference, so the activity fills the list itself
        // and only has to notify the adapter.
        mAdapter = new ShipperAdapter(baseAct, mlistData);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void addListeners() {

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                showFocusShipper(false);
            }
        });

        // Posting defers the first load to the refresh layout's message queue, where it shows the
        // spinner and requests page 1 as a refresh.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                currentPage = 1;
                setNoDataVisible(View.VISIBLE);
                mRefreshLayout.setRefreshing(true);
                showFocusShipper(false);
            }
        });

        // mAdapter is created in initViews, so that must have run before these listeners are set.
        mAdapter.setOnClickItemListener(new BaseSwipeAdapter.OnClickItemListener() {
            @Override
            public void onClickItem(int position) {
                Log.e("onClickItem", "onClickItem:" + position);
            }
        });

        mAdapter.setOnSwipeActionListener(new BaseSwipeAdapter.OnSwipeActionListener() {
            @Override
            public void onAction(final int position, int control) {
                // Only the delete control is handled; any other control id is ignored.
                if (control == R.id.itemRoute_delete) {
                    showProcessing();
                    // The item is captured now and later removed by identity, so the right row
                    // goes even if the list changed while the request was in flight.
                    final DtoFocusShipper item = (DtoFocusShipper) mlistData.get(position);
                    CarrierRequestUtil req = new CarrierRequestUtil(new SimpleResponseListener(baseAct) {
                        @Override
                        public void onRequestError(RequestException e) {
                            super.showErrorInfo();
                            closeProcessing();
                        }

                        @Override
                        public void onActionResult(DtoCodeMsg dto) {
                            closeProcessing();
                            super.showResultInfo(dto);
                            if (mlistData == null) return; // the screen was closed meanwhile
                            // Only result code 0 removes the row. Any other code leaves the list
                            // as it was, after the result message is shown.
                            if (dto.getResultCode() == 0) {
                                mlistData.remove(item);
                                mAdapter.notifyDataSetChanged();
                                if (mlistData.size() == 0) {
                                    setNoDataVisible(View.VISIBLE);
                                } else {
                                    setNoDataVisible(View.INVISIBLE);
                                }
                            }
                        }
                    });
                    // Nothing changes locally until onActionResult reports back.
                    req.focusShipper("", false, "" + item.getId());
                }
            }
        });

    }


    /**
     * 显示关注的货主
     */
    private void showFocusShipper(final boolean isLoadMore) {
        // A refresh always restarts at page 1. A load-more uses the page number left by the
        // previous response.
        if (!isLoadMore)
            currentPage = 1;
        showProcessing();
        CarrierRequestUtil cReq = new CarrierRequestUtil(new SimpleResponseListener(baseAct) {

            @Override
            public void onRequestError(RequestException e) {
                closeProcessing();
                mRefreshLayout.setRefreshing(false);
                mRefreshLayout.setLoading(false);
                showErrorInfo();
            }

            @Override
            public void onGetFocusShipperList(DtoFocusShipperPageList list) {
                closeProcessing();
                if (mlistData == null) return; // the screen was closed meanwhile
                // Load-more appends the new page and ends the loading footer. Refresh empties the
                // list, tells the adapter, then adds the first page and ends the spinner.
                if (isLoadMore) {
                    mlistData.addAll(list.getData());
                    mRefreshLayout.setLoading(false);
                } else {
                    mlistData.clear();
                    mAdapter.notifyDataSetChanged();
                    mlistData.addAll(list.getData());
                    mRefreshLayout.setRefreshing(false);
                }
                // Example with getPageCount() 3: a refresh asks for page 1, then moves currentPage
                // to 2 and turns load-more on. Load-more fetches page 2 and moves to 3. Fetching
                // page 3 hits 3 <= 3, so currentPage goes back to 1 and load-more is turned off.
                if (list.getPageCount() <= currentPage) {
                    currentPage = 1;
                    mRefreshLayout.setOnLoadListener(null);
                } else {
                    currentPage++;
                    mRefreshLayout.setOnLoadListener(loadMoreLis);
                }
                mAdapter.notifyDataSetChanged();

                // The empty-state view follows the list size after every successful load.
                if (mlistData.size() == 0) {
                    setNoDataVisible(View.VISIBLE);
                } else {
                    setNoDataVisible(View.INVISIBLE);
                }
            }
        });
        cReq.getFocusShipperList(currentPage);
    }

    /**
     * Builds rows for DtoFocusShipper items. Each row shows the name, order count and a star score
     * from the shipper's deal data, with a delete button in the swipe menu.
     */
    class ShipperAdapter extends BaseSwipeAdapter {
        public ShipperAdapter(Activity act, List<DtoBase> mlistData) {
            this.act = act;
            this.mlistData = mlistData;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflation happens only for new views. The ViewHolder constructor stores itself as
            // the view's tag, which the next line reads back for recycled views too.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.list_item_focus_shipper, null);
                new ViewHolder(convertView);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            DtoFocusShipper item = (DtoFocusShipper) getItem(position);
            setSwipeLayoutSelected(holder.swipe, position);
            holder.tvName.setText(item.getUserDto().getUserShipper().getUserrealname());
            holder.tvAllTimes.setText(item.getUserDto().getUserShipper().getDealDto().getOrderTimes());
            // The average is rounded to the nearest whole star: 3.5 becomes 4 and 3.49 becomes 3.
            double d = item.getUserDto().getUserShipper().getDealDto().getAverage();
            holder.starScore.setScore((int) Math.round(d));
            // The position is stored on the view and read back on click, so a recycled delete
            // button reports the row it now shows rather than the one it was built for.
            holder.imgDel.setTag(position);
            holder.imgDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int p = (int) view.getTag();

                    if (swipeActionListener != null) {
                        swipeActionListener.onAction(p, R.id.itemRoute_delete);
                    }
                }
            });

            // Clearing first keeps a recycled swipe layout from collecting listeners for every row
            // it has shown.
            holder.swipe.removeAllSwipeListener();
            holder.swipe.setTag(position);
            holder.swipe.addSwipeListener(new BaseSwipeListener(position));

            holder.swipe.setOnClickListener(new SwipeClickListener(position));
            return convertView;
        }
        class ViewHolder {
            CircularImageView imgHead;
            TextView tvName;
            TextView tvAllTimes;
            ViewStarScore starScore;
            ImageView imgDel;
            SwipeLayout swipe;
            public ViewHolder(View view) {
                imgHead = (CircularImageView) view.findViewById(R.id.itemShipper_imgHead);
                tvName = (TextView) view.findViewById(R.id.itemShipper_tvName);
                tvAllTimes = (TextView) view.findViewById(R.id.itemShipper_tvAllTimes);
                starScore = (ViewStarScore) view.findViewById(R.id.itemShipper_starScore);
                imgDel = (ImageView) view.findViewById(R.id.itemShipper_delete);
                swipe = (SwipeLayout) view.findViewById(R.id.itemShipper_swipe);
                view.setTag(this);
            }
        }
    }
}
