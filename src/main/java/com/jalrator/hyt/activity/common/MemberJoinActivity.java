/*
 * Sells a monthly membership through Alipay. On a tap of the join button it builds an order and
 * asks the app server to sign it through alipaySign. The order's trade number joins the account
 * id, the member type and the current time. When the server answers with result code 0, its
 * message is used as the signature and Alipay payment starts with the same order. The returned
 * payment status picks the toast, and only a successful payment closes the screen.
 */
package com.jalrator.hyt.activity.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.jalrator.hyt.BaseApp;
import com.jalrator.hyt.R;
import com.jalrator.hyt.dto.DtoCodeMsg;
import com.jalrator.hyt.request.CommonRequestUtil;
import com.jalrator.hyt.request.SimpleResponseListener;
import com.jalrator.libalipay.AlipayUtils;
import com.jalrator.libalipay.PayResult;
import com.jalrator.libfhcutil.AndroidUtil;
import com.jalrator.libfhcutil.DateTimeUtil;

public class MemberJoinActivity extends BaseActivity {
    Button btnJoin;
    RadioButton rdoMonth;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAndInitContentView(R.layout.activity_memberjoin);
    }

    @Override
    protected void findViews() {
        super.findViews();
        btnJoin = (Button) findViewById(R.id.memberAdd_btnJoin);
        rdoMonth = (RadioButton) findViewById(R.id.memberAdd_rdoMonth);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitleBarText(R.string.info_memberAdd);
        showBack();
    }

    @Override
    protected void addListeners() {
        btnJoin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Configures the Alipay helper again on each tap, using BaseApp's member notify
                // URL as the callback address.
                AlipayUtils.init("YOUR_ALIPAY_PARTNER_ID", "seller@mail.example", BaseApp.getMemberAliPayNoticeUrl());
                String price = "";
                String memberType = "";
                // Only the monthly option sets a price and member type; when it is unchecked, both
                // stay empty strings and are sent as they are.
                if(rdoMonth.isChecked()){
                    price = "10";
                    memberType = "0";
                }
                // Example: account id 57 with type 0 gives a trade number made of 57_0_ followed
                // by the current time in yyyyMMddHHmmss form.
                final String orderInfo = AlipayUtils.createOrderInfo(BaseApp.dtoAccount.getId()+"_"+ memberType +"_"+
                                DateTimeUtil.getNow(DateTimeUtil.DateStyle.yyyyMMddHHmmss)
                        , getString(R.string.app_name) + "月会员费",
                        rdoMonth.getText().toString(), price);
                Log.e(">>>>>会员orderInfo",orderInfo);
                // The server signs this exact orderInfo string, and startPay receives the same
                // string, so both calls must use the identical value.
                CommonRequestUtil req = new CommonRequestUtil(new SimpleResponseListener(baseAct) {
                    @Override
                    public void onActionResult(DtoCodeMsg dto) {
                        if (dto.getResultCode() == 0) {
                            // The check for the Alipay app runs only after signing succeeds, so a
                            // signed order can still fail here.
                            if (AndroidUtil.isAppInstalled(MemberJoinActivity.this.baseAct, "com.eg.android.AlipayGphone")) {
                                AlipayUtils.startPay(MemberJoinActivity.this.baseAct, orderInfo, dto.getResultMsg(), new AlipayUtils.OnPayListener() {
                                    @Override
                                    public void onPayResult(PayResult payResult) {
                                        closeProcessing();
                                        String resultStatus = payResult.getResultStatus();
                                        // 判断resultStatus 为9000则代表支付成功
                                        if (TextUtils.equals(resultStatus, "9000")) {
                                            showToast("支付成功", true);
                                            MemberJoinActivity.this.onFinish();
                                        } else if (TextUtils.equals(resultStatus, "8000")) {
                                            // “8000”代表支付结果确认中
                                            showToast("支付结果确认中", true);
                                        } else {
                                            // 其他值就可以判断为支付失败
                                            showToast("支付失败,请稍后重新支付", true);
                                        }
                                    }
                                });
                            } else {
                                showToast("支付失败:请先安装支付宝后重新支付", true);
                            }
                        } else {
                            // A non-zero result shows the server's message as the reason for the
                            // failure.
                            showToast("支付失败:" + dto.getResultMsg() + "\n请稍后重新支付", true);
                        }
                    }
                });
                req.alipaySign(orderInfo);
            }
        });
    }
}
