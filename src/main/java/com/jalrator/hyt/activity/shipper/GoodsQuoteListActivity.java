/*
 * Lists the carriers' quotes for one goods order and lets the shipper accept one and pay for it.
 * The goods object, currentPage and the page indicator mPageInd come from
 * GoodsHistoryBaseActivity. showQuotes pages the quotes for goods.getId() into mlistData, which
 * QuoteAdapter reads directly. Tapping a quote opens a carrier rating dialog; confirming calls
 * concludeQuote, marks the goods Wait_Pay and passes control to showPay, which gets a server
 * signature and starts the Alipay payment. onFinish turns the goods status into the result code
 * that the calling list, such as GoodsHistoryListActivity, uses to drop the row.
 */
package com.jalrator.hyt.activity.shipper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrator.hyt.BaseApp;
import com.jalrator.hyt.R;
import com.jalrator.hyt.activity.adapter.BaseSelAdapter;
import com.jalrator.hyt.dto.DtoCodeMsg;
import com.jalrator.hyt.dto.DtoQuote;
import com.jalrator.hyt.dto.DtoQuotePageList;
import com.jalrator.hyt.request.CommonRequestUtil;
import com.jalrator.hyt.request.RequestException;
import com.jalrator.hyt.request.ShipperRequestUtil;
import com.jalrator.hyt.request.SimpleResponseListener;
import com.jalrator.hyt.util.OrderStatus;
import com.jalrator.hyt.view.RefreshLayout;
import com.jalrator.hyt.view.ViewCarrierRateList;
import com.jalrator.hyt.view.ViewStarScore;
import com.jalrator.libalipay.AlipayUtils;
import com.jalrator.libalipay.PayResult;
import com.jalrator.libfhcdialog.CustomViewDialog;
import com.jalrator.libfhcutil.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

public class GoodsQuoteListActivity extends GoodsHistoryBaseActivity {
    private List<DtoQuote> mlistData= new ArrayList<DtoQuote>();
    private QuoteAdapter mAdapter;
    ListView lvQuote;
    RefreshLayout mRefreshLayout;
    RefreshLayout.OnLoadListener loadMoreLis;
    View viewCarrier;
    /**
     * Stays true until the first quote response or error, which then selects indicator tab 0 once.
     */
    boolean isInitView = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAndInitContentView(R.layout.activity_goods_quotelist);
	}

	/**
	 * 初始化视图
	 */
	@Override
	protected void findViews() {
		super.findViews();
        lvQuote = (ListView) findViewById(R.id.goodsHis_lvQuote);
        mRefreshLayout= (RefreshLayout) findViewById(R.id.goodsHis_refreshLayoutQuote);
        mRefreshLayout.setColorSchemeResources(R.color.titleBg);
    }

	@Override
	protected void initViews() {
        super.initViews();
        // Two indicator tabs, goods information and quote list, with index 0 selected at start.
        mPageInd.setTitles(new String[]{"发货信息","报价列表"}, 0);
        loadMoreLis  = new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                showQuotes(true);
            }
        };
        // QuoteAdapter is an inner class that reads this activity's mlistData, so list changes
        // only need notifyDataSetChanged.
        mAdapter =new QuoteAdapter();
        lvQuote.setAdapter(mAdapter);
        getHWImage();
	}

    /**
     * 事件处理
     */
    @Override
    protected void addListeners() {
        super.addListeners();
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                showQuotes(false);
            }
        });//设置下拉刷新监听器
        // Posted so the first load runs once the layout is attached; currentPage is reset here as
        // well as in showQuotes(false).
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                currentPage = 1;
                setNoDataVisible(View.VISIBLE);
                mRefreshLayout.setRefreshing(true);
                showQuotes(false);
            }
        });

        lvQuote.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                //未逾期的发货单才可以选择
                //单选 显示背景色
                mAdapter.setSelIndex(position);
                mAdapter.notifyDataSetChanged();
                // Taps on overdue goods only move the highlight. A status value above Wait_Accept
                // means a quote has already been concluded, so no other quote can be accepted.
                if(!goods.isOverdue()){
                    if(goods.getStatus()>OrderStatus.Wait_Accept){
                        showToast("该发货单已达成交易,不可操作",true);
                        return;
                    }
                    // Captured as final so the confirm callback and showPay act on the tapped
                    // quote even if the list is refreshed while the dialog is open.
                    final DtoQuote quote=mlistData.get(position);
                    // The dialog shows the rating list of the carrier who made this quote; its
                    // height comes from the dialog_rate_height dimension, and a tap outside closes
                    // it.
                    ViewCarrierRateList rateList=new ViewCarrierRateList(baseAct,mlistData.get(position).getUserDto());
                    viewCarrier=rateList.getViewCarrierRateList();
                    final CustomViewDialog dialog= CustomViewDialog.createDialog(baseAct,viewCarrier,false);
                    viewCarrier.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.dialog_rate_height)));
                    dialog.setCanceledOnTouchOutside(true);
                    ViewCarrierRateList.DialogConcludeIf concludeIf=new ViewCarrierRateList.DialogConcludeIf() {
                        @Override
                        public void onConfirm() {
                            showProcessing();
                            ShipperRequestUtil req=new ShipperRequestUtil(new SimpleResponseListener(baseAct){
                                @Override
                                public void onActionResult(DtoCodeMsg dto) {
                                    closeProcessing();
                                    // A non-zero result code means the server refused the
                                    // conclusion, and its message is shown. On 0 the local goods
                                    // status becomes Wait_Pay before paying, so onFinish reports
                                    // Rlt_Conclude_OK even if the payment does not complete.
                                    if(dto.getResultCode()!=0){
                                        showResultInfo(dto);
                                    }else{
                                        goods.setStatus(OrderStatus.Wait_Pay);
                                        showPay(quote);
                                    }
                                }

                                @Override
                                public void onRequestError(RequestException e) {
                                    showErrorInfo();
                                    closeProcessing();
                                }
                            });
                            req.concludeQuote(quote.getId(), quote.getQuoteDateTime());
                            // The dialog closes as soon as the request is sent, without waiting
                            // for the answer; showProcessing covers the wait.
                            dialog.dismiss();
                        }
                        @Override
                        public void onCancel() {
                            dialog.dismiss();
                        }
                    };
                    rateList.setDialogConcludeIf(concludeIf);
                    dialog.show();
                }
            }
        });
    }

    /*********************** 支付 ************************************/

    protected void showPay(final DtoQuote quote) {
            // The payment library is set up with account identifiers and the notification URL from
            // BaseApp before each order string is built.
            AlipayUtils.init("ALIPAY_PARTNER_ID", "seller@mail.example", BaseApp.getAlipayNoticeUrl());
            // The order string combines the goods id, name and description with the accepted
            // quote's amount, made into text by string concatenation.
            final String orderInfo = AlipayUtils.createOrderInfo(goods.getId(), goods.getGoodsName(), goods.getDescription(), quote.getAmount() + "");
            Log.e(">>>>>orderInfo", orderInfo);
            // The signature comes from the server: alipaySign sends orderInfo, and on result code
            // 0 dto.getResultMsg() carries the sign that is passed to startPay.
            CommonRequestUtil req = new CommonRequestUtil(new SimpleResponseListener(this) {
                @Override
                public void onActionResult(DtoCodeMsg dto) {
                    if (dto.getResultCode() == 0) {
                        // Payment starts only when the app with this package is installed;
                        // otherwise a toast asks the user to install it and the screen finishes.
                        if (AndroidUtil.isAppInstalled(baseAct, "com.eg.android.AlipayGphone")) {
                            AlipayUtils.startPay(baseAct, orderInfo, dto.getResultMsg(), new AlipayUtils.OnPayListener() {
                                @Override
                                public void onPayResult(PayResult payResult) {
                                    closeProcessing();
                                    String resultStatus = payResult.getResultStatus();
                                    // 判断resultStatus 为9000则代表支付成功
                                    if (TextUtils.equals(resultStatus, "9000")) {
                                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                                        showToast("支付成功", true);
                                        //刷新
                                        getPayStatus();
                                        // After a reported success, getPayStatus() runs and then
                                        // the screen finishes; onFinish picks the result code from
                                        // the goods status at that moment.
                                        onFinish();
                                    } else {
                                        // 判断resultStatus 为非“9000”则代表可能支付失败
                                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                                        if (TextUtils.equals(resultStatus, "8000")) {
                                            // A pending result leaves the screen open without
                                            // calling onFinish.
                                            showToast("支付结果确认中", true);
                                        } else {
                                            // 其他值就可以判断为支付失败，包括用户主动取消支付，
                                            // 或者系统返回的错误
                                            showToast("支付失败,请稍后重新支付", true);
                                            onFinish();
                                        }
                                    }
                                }
                            });
                        } else {
                            showToast("支付失败:请先安装支付宝后重新支付", true);
                            onFinish();
                        }
                    } else {
                        // A signing failure shows the server message and finishes, which reports
                        // Rlt_Conclude_OK because the goods are already Wait_Pay.
                        showToast("支付失败:" + dto.getResultMsg() + "\n请稍后重新支付", true);
                        onFinish();
                    }
                }
            });
            req.alipaySign(orderInfo);
    }

    /**
     * 获取报价列表
     */
    private void  showQuotes(final boolean isLoadMore){
        // A refresh requests page 1 and replaces mlistData; a load-more appends the page that
        // currentPage points to.
        if(!isLoadMore){
            currentPage=1;
        }
        showProcessing();
        ShipperRequestUtil cReq = new ShipperRequestUtil(new SimpleResponseListener(baseAct){
            @Override
            public void onGetQuoteList(DtoQuotePageList list) {
                closeProcessing();
                if(isLoadMore){
                    mlistData.addAll(list.getData());
                    mRefreshLayout.setLoading(false);
                }else{
                    mlistData.clear();
                    mAdapter.notifyDataSetChanged();
                    mlistData.addAll(list.getData());
                    mRefreshLayout.setRefreshing(false);
                }
                // Example: with pageCount 2, loading page 1 moves currentPage to 2 and attaches
                // loadMoreLis; loading page 2 finds 2 <= 2, resets currentPage to 1 and detaches
                // the listener.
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
                // The same check runs on success and on error, so whichever response comes first
                // selects indicator tab 0, and it happens once.
                if(isInitView){
                    mPageInd.setIndex(0);
                    isInitView=false;
                }
            }

            @Override
            public void onRequestError(RequestException e) {
                closeProcessing();
                showErrorInfo();
                mRefreshLayout.setRefreshing(false);
                mRefreshLayout.setLoading(false);
                if(isInitView){
                    mPageInd.setIndex(0);
                    isInitView=false;
                }
            }
        });
        cReq.getQuoteList(goods.getId(), currentPage);
    }

    @Override
    protected void onFinish()
    {
        // Wait_Shipping gives Rlt_Pay_OK, Wait_Pay gives Rlt_Conclude_OK, and any other status
        // finishes without setting a result; GoodsHistoryListActivity removes the row for either
        // of those codes.
        if( goods.getStatus() == OrderStatus.Wait_Shipping){
            Intent mIntent = new Intent();
            setResult(Rlt_Pay_OK, mIntent);
            super.onFinish();
        }else if(goods.getStatus() == OrderStatus.Wait_Pay){
            Intent mIntent = new Intent();
            setResult(Rlt_Conclude_OK, mIntent);
            super.onFinish();
        }else{
            super.onFinish();
        }
    }

    class QuoteAdapter extends BaseSelAdapter {
        @Override
        public int getCount() {
            return mlistData.size();
        }

        @Override
        public DtoQuote getItem(int position) {
            return mlistData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A row is inflated only when there is no view to recycle; the ViewHolder
                // constructor stores itself as the view's tag, which getTag reads back below.
                convertView = View.inflate(getApplicationContext(), R.layout.list_item_quote, null);
                new ViewHolder(convertView);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            DtoQuote item = getItem(position);
            holder.txtName.setText(item.getUserDto().getUsername());
            holder.txtAmount.setText("货主报价：" + item.getAmount() + "元");
            // The carrier's average deal score is cut to whole stars, for example 4.7 shows as 4.
            holder.vwScore.setScore((int) item.getUserDto().getUserCarrier().getDealDto().getAverage());
            // selIndex is set through setSelIndex in the click handler. Both branches are needed
            // because a recycled view may still carry another row's selection.
            if(selIndex == position){
                setViewSelected(convertView,true);
            }else{
                setViewSelected(convertView,false);

            }
            return convertView;
        }

        class ViewHolder {
            ImageView imgIcon;
            TextView txtName;
            TextView txtAmount;
            ViewStarScore vwScore;

            public ViewHolder(View view) {
                imgIcon = (ImageView) view.findViewById(R.id.itemQuote_icon);
                txtName = (TextView) view.findViewById(R.id.itemQuote_name);
                txtAmount = (TextView) view.findViewById(R.id.itemQuote_amount);
                vwScore = (ViewStarScore) view.findViewById(R.id.itemQuote_score);
                // Disabled so the star view only shows the score and cannot be changed from the
                // list.
                vwScore.setEnabled(false);
                view.setTag(this);
            }
        }
    }
}
