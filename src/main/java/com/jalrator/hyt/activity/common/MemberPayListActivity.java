/*
 * Shows the member's payment records as a paged list, fetched through CommonRequestUtil and drawn
 * by the inner adapter. Every onResume empties the list and reloads page 1, and swipe-to-refresh
 * also reloads page 1. The load-more listener appends the page held in currentPage. currentPage,
 * mlistData and whether the load-more listener is attached are all changed in the response
 * callback, so each request's page number is fixed when it is sent. Once records exist, the
 * no-data hint is hidden and the title button text changes; both the hint icon and the title
 * button open MemberJoinActivity.
 */
package com.jalrator.hyt.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrator.hyt.R;
import com.jalrator.hyt.activity.adapter.BaseSelAdapter;
import com.jalrator.hyt.dto.DtoMemberPayed;
import com.jalrator.hyt.dto.DtoMemberPayedPageList;
import com.jalrator.hyt.request.CommonRequestUtil;
import com.jalrator.hyt.request.RequestException;
import com.jalrator.hyt.request.SimpleResponseListener;
import com.jalrator.hyt.util.PayType;
import com.jalrator.hyt.view.RefreshLayout;
import com.jalrator.libview.UIImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MemberPayListActivity extends BaseActivity {
    /**
     * Backing list read directly by the adapter; full reloads replace it and load-more appends to
     * it, so every change must be followed by notifyDataSetChanged.
     */
    private List<DtoMemberPayed> mlistData = new ArrayList<>();

    ListView mListView;
    RefreshLayout mRefreshLayout;
    /**
     * Attached to mRefreshLayout only while more pages remain, so reaching the end of the list
     * requests the next page.
     */
    RefreshLayout.OnLoadListener loadMoreLis;

    private MemberPayedAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAndInitContentView(R.layout.activity_memberinfo_list);
    }

    @Override
    protected void findViews() {
        super.findViews();

        mListView = (ListView) findViewById(R.id.member_listview);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.member_refreshLayout);
        mRefreshLayout.setColorSchemeResources(R.color.titleBg);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Built once so the response callback can attach and detach the same instance as paging
        // moves on.
        loadMoreLis = new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                showMemberPayed(true);
            }
        };
        setTitleBarText(R.string.info_member);
        setNoDataVisible(View.VISIBLE, "还不是会员？立即加入");
        showBack();

        mAdapter = new MemberPayedAdapter();
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing and notifying before the reload keeps old rows off the screen while the request
        // runs.
        mlistData.clear();
        mAdapter.notifyDataSetChanged();
        // Posting to the layout's queue starts the spinner and the request after the view is
        // attached, not during onResume itself.
        mRefreshLayout.post(new Runnable() {

            @Override
            public void run() {
                currentPage = 1;
                setNoDataVisible(View.VISIBLE);
                mRefreshLayout.setRefreshing(true);
                showMemberPayed(false);
            }
        });
    }

    @Override
    protected void addListeners() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                showMemberPayed(false);
            }
        });

        //无信息图标点击事件
        setNoDataImageClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(baseAct, MemberJoinActivity.class);
                startActivity(intent);
            }
        });

        //设置标题栏右按钮文本及点击事件
        setTitleRightImageText(null, R.string.action_join, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(baseAct, MemberJoinActivity.class);
                startActivity(intent);
            }
        });
    }

    //获取会员支付记录
    private void showMemberPayed(final boolean isLoadMore) {
        // A full reload always restarts at page 1, while load-more keeps currentPage, which the
        // previous response already advanced.
        if (!isLoadMore)
            currentPage = 1;

        showProcessing();
        HashMap<String, String> paraMap = new HashMap<>();

        CommonRequestUtil cReq = new CommonRequestUtil(new SimpleResponseListener(this) {
            @Override
            public void onGetMemberPayedList(DtoMemberPayedPageList list) {
                MemberPayListActivity.this.closeProcessing();
                if (isLoadMore) {
                    mlistData.addAll(list.getData());
                    mRefreshLayout.setLoading(false);
                    if (list.getPageCount() >= currentPage) {
                        mRefreshLayout.setOnLoadListener(null);
                    }
                } else {
                    // Clearing before adding makes a refresh replace the rows rather than append
                    // duplicates.
                    mlistData.clear();
                    mAdapter.notifyDataSetChanged();
                    mlistData.addAll(list.getData());
                    mRefreshLayout.setRefreshing(false);
                }
                // Example with a page count of 3: after page 1, currentPage becomes 2 and
                // load-more is attached; after page 3, 3 <= 3 resets currentPage to 1 and
                // load-more is detached.
                if (list.getPageCount() <= currentPage) {
                    currentPage = 1;
                    mRefreshLayout.setOnLoadListener(null);
                } else {
                    currentPage = currentPage + 1;
                    mRefreshLayout.setOnLoadListener(loadMoreLis);
                }
                mAdapter.notifyDataSetChanged();

                // An empty result, including an empty page 1 after a refresh, brings the join hint
                // back.
                if (mlistData.size() == 0) {
                    MemberPayListActivity.this.setNoDataVisible(View.VISIBLE);
                } else {
                    MemberPayListActivity.this.setNoDataVisible(View.INVISIBLE);
                    MemberPayListActivity.this.setTitleRightImageText(null, R.string.action_joinContinue, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(baseAct, MemberJoinActivity.class);
                            startActivity(intent);
                        }
                    });
                }
            }

            @Override
            public void onRequestError(RequestException re) {
                // Stops both spinners so the user can pull or scroll again; currentPage and the
                // load-more listener are left as they were, so a retry asks for the same page.
                showErrorInfo();
                MemberPayListActivity.this.closeProcessing();
                mRefreshLayout.setRefreshing(false);
                mRefreshLayout.setLoading(false);
            }
        });
        // The page number is read here, when the request is sent; the callback changes currentPage
        // only afterwards.
        paraMap.put("currentPage", "" + currentPage);
        cReq.getMemberInfoList(paraMap);
    }

    /**
     * Rows are read straight from mlistData by position, with the position also used as the item
     * id.
     */
    class MemberPayedAdapter extends BaseSelAdapter {

        @Override
        public int getCount() {
            return mlistData.size();
        }

        @Override
        public DtoMemberPayed getItem(int position) {
            return mlistData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.list_item_member_payed, null);
                holder = new ViewHolder(convertView);
            }
            // A freshly inflated view gets its holder as a tag in the ViewHolder constructor, so
            // reading the tag covers both new and recycled rows.
            holder = (ViewHolder) convertView.getTag();
            // The validity range keeps only the text before the first space of each date string,
            // so "A B" and "C D" show as "A ~ C".
            final DtoMemberPayed item = getItem(position);


            //设置控件值
            holder.tvValidDate.setText(item.getValidFromDate().split(" ")[0] + " ~ " + item.getValidToDate().split(" ")[0]);
            holder.tvPayAmount.setText(item.getAmount() + "元");
            holder.tvPayDate.setText("支付时间:" + item.getPayDate());
            holder.tvPayKey.setText("支付号:" + item.getPayKey());

            // The icon below compares the type code by string equality: "3" and "2" pick their own
            // drawables, and any other value, null included, shows the alipay image.
            holder.tvPayType.setText("支付方式:" + PayType.toPayType(item.getPayType()).toString());
            //设置支付方式图标
            if("3".equals(item.getPayType())){
                holder.imgBig.setImageResource(R.drawable.wechat);
            }else if("2".equals(item.getPayType())){
                holder.imgBig.setImageResource(R.drawable.unionpay);
            }else {
                holder.imgBig.setImageResource(R.drawable.alipay);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView imgBig;
            UIImageView imgShare;
            TextView tvName;
            TextView tvPayDate;
            TextView tvPayAmount;
            TextView tvPayKey;
            TextView tvPayType;
            TextView tvValidDate;               //有效期


            /**
             * Stores itself as the row's tag so later getView calls on a recycled row skip the
             * lookups.
             */
            public ViewHolder(View view) {

                imgBig = (ImageView)view.findViewById(R.id.memberPayed_imgHead);
                tvName = (TextView) view.findViewById(R.id.memberPayed_tvName);
                tvPayDate = (TextView) view.findViewById(R.id.memberPayed_tvPayDate);
                tvPayAmount = (TextView) view.findViewById(R.id.memberPayed_tvPayAmount);
                tvPayKey = (TextView) view.findViewById(R.id.memberPayed_tvPayKey);
                tvPayType = (TextView) view.findViewById(R.id.memberPayed_tvPayType);
                tvValidDate = (TextView) view.findViewById(R.id.memberPayed_tvValidDate);
                view.setTag(this);
            }
        }

    }
}
