/*
 * Shows the shipper's goods orders in four tabs and opens a tapped order in a detail screen chosen
 * by its status. showGoods asks ShipperRequestUtil for one page, using the checked tab's flag and
 * the inherited currentPage. On refresh it replaces the contents of mlistData, and on load-more it
 * appends to them; the adapter reads that same list. Pull-to-refresh, tab changes and the first
 * posted load all request page 1, and the load listener stays attached only while more pages
 * remain. The tapped row is kept in idxGoods, so onActivityResult can remove or update it from the
 * returned result code.
 */
package com.jalrator.hyt.activity.shipper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jalrator.hyt.R;
import com.jalrator.hyt.activity.adapter.GoodsAdapter;
import com.jalrator.hyt.activity.common.BaseActivity;
import com.jalrator.hyt.dto.DtoGoods;
import com.jalrator.hyt.dto.DtoGoodsShipperPageList;
import com.jalrator.hyt.request.RequestException;
import com.jalrator.hyt.request.ShipperRequestUtil;
import com.jalrator.hyt.request.SimpleResponseListener;
import com.jalrator.hyt.util.OrderStatus;
import com.jalrator.hyt.view.RefreshLayout;
import com.jalrator.hyt.view.ViewDialogRate;
import com.jalrator.libfhcsegment.SegmentedGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoodsHistoryListActivity extends BaseActivity{
    /****************************** 初始化view************************************/

    int checkedTypeId;
    ListView mListView;
    GoodsAdapter mAdapter;
    List<DtoGoods> mlistData=new ArrayList<DtoGoods>();
    RefreshLayout mRefreshLayout;
    SegmentedGroup segGroup;
    RadioButton segNotOver, segDoing, segOver, segFailed;
    ViewDialogRate viewDialogRate;
    RefreshLayout.OnLoadListener  loadMoreLis;
    int idxGoods=-1;//哪个发货单需要更新 包括 去支付，投诉，删除
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAndInitContentView(R.layout.activity_goods_history_list);

    }

    /**
     * 初始化View
     */
    @Override
    protected void findViews() {
        super.findViews();
        // Built here so that showGoods can attach and detach this one instance as each page
        // arrives; it is first attached when a response reports more than one page.
        loadMoreLis  = new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                showGoods(true);
            }
        };
        mListView = (ListView) findViewById(R.id.shipperHis_listview);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.shipperHis_refreshLayout);
        segNotOver = (RadioButton) findViewById(R.id.shipperHis_segNotOver);
        segDoing = (RadioButton) findViewById(R.id.shipperHis_segDoing);
        segOver = (RadioButton) findViewById(R.id.shipperHis_segOver);
        segFailed = (RadioButton) findViewById(R.id.shipperHis_segFailed);
        segGroup = (SegmentedGroup) findViewById(R.id.shipperHis_segment);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initViews() {
        super.initViews();
        showBack();
        setTitleBarText(R.string.title_record);
        checkedTypeId = R.id.shipperHis_segNotOver;//未完成
        // The adapter wraps the same mlistData list, so showGoods changes the list in place and
        // only has to call notifyDataSetChanged.
        mAdapter =new GoodsAdapter(this, mlistData);
        mListView.setAdapter(mAdapter);
    }

    /**
     * 添加事件监听器
     */
    @Override
    protected void addListeners() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                showGoods(false);
            }
        });//设置下拉刷新监听器
        // Posted so it runs once the layout is attached; setRefreshing(true) shows the spinner for
        // the first load, and the no-data view stays visible until a response with rows hides it.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                setNoDataVisible(View.VISIBLE);
                mRefreshLayout.setRefreshing(true);
                showGoods(false);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                mAdapter.setSelIndex(position);
                mAdapter.notifyDataSetChanged();
                DtoGoods dto = mlistData.get(position);
                // Saved for onActivityResult, which applies the returned result code to this row.
                idxGoods = position;
                Intent intent = null;
                // Wait_Quote opens the review screen and Wait_Accept opens the quote list; the
                // payment, shipping, confirmation, rated and complete statuses all open the
                // conclude detail screen. The goods object goes in the intent under bdl_goods.
                if (dto.getStatus() == OrderStatus.Wait_Quote) {
                    intent = new Intent(baseAct, GoodsReviewDetailActivity.class);
                } else if (dto.getStatus() == OrderStatus.Wait_Accept) {
                    intent = new Intent(baseAct, GoodsQuoteListActivity.class);
                } else if (dto.getStatus() == OrderStatus.Wait_Pay || dto.getStatus() == OrderStatus.Wait_Shipping) {
                    intent = new Intent(baseAct, GoodsConcludeDetailActivity.class);
                } else if (dto.getStatus() == OrderStatus.Wait_Confirm || dto.getStatus() == OrderStatus.Delay_Confirm) {
                    intent = new Intent(baseAct, GoodsConcludeDetailActivity.class);
                } else if (dto.getStatus() == OrderStatus.Rated || dto.getStatus() == OrderStatus.Compelete) { //已经投诉
                    intent = new Intent(baseAct, GoodsConcludeDetailActivity.class);
                }
                intent.putExtra(bdl_goods, dto);
                startActivityForResult(intent, Req_Shipper_History);
            }
        });

        RadioGroup.OnCheckedChangeListener chkLis = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Switching tabs starts again from page 1; the new adapter wraps the same
                // mlistData, so the previous tab's rows stay on screen until the response clears
                // them.
                currentPage=1;
                mAdapter = new GoodsAdapter(baseAct, mlistData);
                mListView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
                showGoods(false);
            }
        };
        // The listener is registered before the default tab is checked, so checking it below can
        // start a load through chkLis when the checked state changes.
        segGroup.setOnCheckedChangeListener(chkLis);
        segNotOver.setChecked(true);//默认未完成
    }


    /**
     * 获取货物列表
     */
    private void  showGoods(final boolean isLoadMore){
        // Only a refresh resets the page; a load-more reuses the currentPage that the previous
        // response advanced.
        if(!isLoadMore){
            currentPage=1;
        }
        showProcessing();
        HashMap<String, String> paraMap = new HashMap<String, String>();
        ShipperRequestUtil cReq = new ShipperRequestUtil(new SimpleResponseListener(this){
            @Override
            public void onGetShipperGoodsHisList(DtoGoodsShipperPageList list) {
                closeProcessing();
                if(isLoadMore){
                    mlistData.addAll(list.getData());
                    mRefreshLayout.setLoading(false);
                    // When this clears the load listener while more pages remain, the branch below
                    // attaches loadMoreLis again.
                    if(list.getPageCount()>=currentPage){
                        mRefreshLayout.setOnLoadListener(null);
                    }
                }else{
                    // The list is cleared and the adapter notified before the new page is added,
                    // so no rows from the previous tab or refresh are drawn with the new data.
                    mlistData.clear();
                    mAdapter.notifyDataSetChanged();
                    mlistData.addAll(list.getData());
                    mRefreshLayout.setRefreshing(false);
                }
                // Paging example: with pageCount 3, the refresh of page 1 moves currentPage to 2
                // and attaches loadMoreLis. Loading page 2 moves it to 3. Loading page 3 finds 3
                // <= 3, resets currentPage to 1 and detaches the listener, so no further page is
                // requested.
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
        // The flag comes from the segment checked when the request is built, and it is sent
        // together with the page number as strings in paraMap.
        String flag="";
        if(segNotOver.isChecked()){
            flag="0";//未完成
        }else if(segDoing.isChecked()){
            flag="1";//摘单
        }else if(segOver.isChecked()){
            flag="2";//完成
        }else if(segFailed.isChecked()){
            flag="-1";//流单
        }
        paraMap.put("flag", flag);
        paraMap.put("currentPage", currentPage+"");
        cReq.getShipperGoodsHisList(paraMap);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The catch covers mlistData.get(idxGoods) throwing when idxGoods is still -1 or past the
        // end of the list; the exception is logged and the list is left unchanged.
        try{
            super.onActivityResult(requestCode, resultCode, data);
            // Delete, conclude, pay and received results remove the row and clear the selection.
            // Delayed-receipt and rate results keep the row and only change its status.
            if (requestCode == Req_Shipper_History) {
                DtoGoods goods=mlistData.get(idxGoods);
                if(resultCode== Rlt_Delete_OK){
                    mAdapter.setSelIndex(-1);
                    mlistData.remove(idxGoods);
                    mAdapter.notifyDataSetChanged();
                }else if(resultCode==Rlt_Conclude_OK){
                    mAdapter.setSelIndex(-1);
                    mlistData.remove(idxGoods);
                    mAdapter.notifyDataSetChanged();
                }else if(resultCode==Rlt_Pay_OK){
                    mAdapter.setSelIndex(-1);
                    mlistData.remove(idxGoods);
                    mAdapter.notifyDataSetChanged();
                }else if(resultCode==Rlt_Recieved_OK){
                    mAdapter.setSelIndex(-1);
                    mlistData.remove(idxGoods);
                    mAdapter.notifyDataSetChanged();
                }else if(resultCode==Rlt_DelayRecieved_OK){
                    mlistData.get(idxGoods).setStatus(OrderStatus.Delay_Confirm);
                    mAdapter.notifyDataSetChanged();
                }else if(resultCode==Rlt_Rate_OK){
                    mlistData.get(idxGoods).setStatus(OrderStatus.Rated);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
