/*
 * Receives push SDK callbacks and hands each bind, message, click and arrival on to the listener
 * held by BaiduCommon, when one is set. On arrival it also reads pushType from the custom JSON. An
 * approval result updates the account's status and closes an open account screen, and a new-goods
 * notice refreshes the quote list when that screen is on top. Malformed custom JSON only prints a
 * stack trace, so forwarding still happens. Tag callbacks do nothing.
 */
package com.jalrator.hyt.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.baidu.BaiduCommon;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.jalrator.hyt.BaseApp;
import com.jalrator.hyt.activity.carrier.AccountCarrierActivity;
import com.jalrator.hyt.activity.carrier.CarrierToQuoteGoodsListActivity;
import com.jalrator.hyt.activity.shipper.AccountShipperActivity;
import com.jalrator.hyt.util.UserStatus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduPushMessageReceiver extends PushMessageReceiver {
    /**
     * TAG to Log
     */
    public static final String TAG = BaiduPushMessageReceiver.class
            .getSimpleName();


    /**
     * 绑定请求的结果通过onBind返回。
     *
     * @param context   BroadcastReceiver的执行Context
     * @param errorCode 绑定接口返回值，0 - 成功
     * @param appid     应用id
     * @param userId    应用user id
     * @param channelId 应用channel id
     * @param requestId 向服务端发起的请求id
     */
    @Override
    public void onBind(Context context, int errorCode, String appid,
                       String userId, String channelId, String requestId) {
        // Any nonzero code is a bind failure. It is logged, but the listener below is still told,
        // with whatever ids arrived.
        if (errorCode != 0) {
            // 绑定失败
            Log.e(TAG, "绑定失败");
        }
        // Code 10001 also shows a long toast telling the user how to let the app receive
        // notifications on one device family.
        if (errorCode == 10001)
            Toast.makeText(context, "无法接受通知。\n如果是小米手机,请关闭[神隐模式]\n设置->其他高级设置->电量和性能", Toast.LENGTH_LONG).show();

        // Forwarded regardless of errorCode, so the listener has to cope with a failed bind
        // itself.
        if (BaiduCommon.getInstance().getPushMessageReceiverListener() != null)
            BaiduCommon.getInstance().getPushMessageReceiverListener().onPushStarted(userId, channelId);
    }

    /**
     * 接收透传消息的函数。
     *
     * @param context             上下文
     * @param message             推送的消息
     * @param customContentString 自定义内容,为空或者json字符串
     */
    @Override
    public void onMessage(Context context, String message,
                          String customContentString) {
        String messageString = "透传消息 message=\"" + message
                + "\" customContentString=" + customContentString;
        Log.d(TAG, messageString);

        // 读取自定义内容中的mykey
        if (!TextUtils.isEmpty(customContentString)) {
            // Custom content is parsed only to look at mykey. A JSONException is printed and
            // swallowed, so the message still reaches the listener.
            JSONObject customJson = null;
            try {
                customJson = new JSONObject(customContentString);
                if (!customJson.isNull("mykey")) {
                    customJson.getString("mykey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // The listener gets the raw message and custom string, not the parsed JSON.
        if (BaiduCommon.getInstance().getPushMessageReceiverListener() != null)
            BaiduCommon.getInstance().getPushMessageReceiverListener().onMessage(message, customContentString);
    }

    /**
     * 接收通知点击的函数。
     *
     * @param context             上下文
     * @param title               推送的通知的标题
     * @param description         推送的通知的描述
     * @param customContentString 自定义内容，为空或者json字符串
     */
    @Override
    public void onNotificationClicked(Context context, String title,
                                      String description, String customContentString) {
        // 读取自定义内容中的mykey
        if (!TextUtils.isEmpty(customContentString)) {
            // Same parse as in onMessage. The click is forwarded below whether or not the JSON is
            // valid.
            JSONObject customJson = null;
            try {
                customJson = new JSONObject(customContentString);
                if (!customJson.isNull("mykey")) {
                    customJson.getString("mykey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (BaiduCommon.getInstance().getPushMessageReceiverListener() != null)
            BaiduCommon.getInstance().getPushMessageReceiverListener().onNotificationClicked(customContentString);
    }

    /**
     * 接收通知到达的函数。
     *
     * @param context             上下文
     * @param title               推送的通知的标题
     * @param description         推送的通知的描述
     * @param customContentString 自定义内容，为空或者json字符串
     */
    @Override
    public void onNotificationArrived(Context context, String title,
                                      String description, String customContentString) {

        // These defaults mean that a missing pushType, or bad JSON, triggers neither the approval
        // branch nor the goods branch below.
        String pushType = "";
        boolean approval = false;
        boolean isApproval = false;

        boolean isAddGoods = false;

        // 根据自定义内容中的pushType区分审核结果与新增货源
        if (!TextUtils.isEmpty(customContentString)) {
            JSONObject customJson = null;
            try {
                customJson = new JSONObject(customContentString);
                if (!customJson.isNull("pushType")) {
                    pushType = customJson.getString("pushType");
                    if ("approval".equals(pushType)) {
                        // getBoolean throws when approval is missing or unreadable, so isApproval
                        // is set only after it succeeds. For example, {"pushType":"approval"}
                        // alone leaves both flags false.
                        approval = customJson.getBoolean("approval");
                        isApproval = true;
                    } else if ("addGoods".equals(pushType)) {
                        isAddGoods = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The listener hears of every arrival before the local handling, including ones with an
        // unknown pushType.
        if (BaiduCommon.getInstance().getPushMessageReceiverListener() != null) {
            BaiduCommon.getInstance().getPushMessageReceiverListener().onNotificationArrived(customContentString);
        }

        if (isAddGoods) {
            // The class check is exact, so only that quote list screen, when it is the top
            // activity, reloads its data.
            if (BaseApp.topActivity != null && BaseApp.topActivity.getClass() == CarrierToQuoteGoodsListActivity.class) {
                CarrierToQuoteGoodsListActivity act = (CarrierToQuoteGoodsListActivity) BaseApp.topActivity;
                act.refreshData();
            }
        }
        // Nothing is updated when no account is held. The role flag picks which part of the
        // account gets the new status: approval true sets Verified, and false sets UnVerified.
        if (isApproval && BaseApp.dtoAccount != null) {
            if (BaseApp.isShipper) {
                BaseApp.dtoAccount.getUserShipper().setStatus(approval ? UserStatus.Verified.toString() : UserStatus.UnVerified.toString());
            } else {
                BaseApp.dtoAccount.getUserCarrier().setStatus(approval ? UserStatus.Verified.toString() : UserStatus.UnVerified.toString());
            }
            // An open account screen would show the old status, so it is finished. A toast built
            // from the notification description then asks the user to look at their details again.
            if (BaseApp.topActivity != null && BaseApp.topActivity.getClass() == AccountCarrierActivity.class) {
                AccountCarrierActivity act = (AccountCarrierActivity) BaseApp.topActivity;
                act.finish();
                act.showToast(description + "\n请重新查看个人信息", true);
            } else if (BaseApp.topActivity != null && BaseApp.topActivity.getClass() == AccountShipperActivity.class) {
                AccountShipperActivity act = (AccountShipperActivity) BaseApp.topActivity;
                act.finish();
                act.showToast(description + "\n请重新查看个人信息", true);
            }
        }
    }

    /**
     * setTags() 的回调函数。
     *
     * @param context       上下文
     * @param errorCode     错误码
     * @param successTags   设置成功的tag
     * @param failTags      设置失败的tag
     * @param requestId     请求的id
     */
    @Override
    public void onSetTags(Context context, int errorCode,
                          List<String> successTags, List<String> failTags, String requestId) {
    }

    /**
     * delTags() 的回调函数。
     *
     * @param context       上下文
     * @param errorCode     错误码
     * @param successTags   成功删除的tag
     * @param failTags      删除失败的tag
     * @param requestId     请求的id
     */
    @Override
    public void onDelTags(Context context, int errorCode,
                          List<String> successTags, List<String> failTags, String requestId) {
    }

    /**
     * listTags() 的回调函数。
     *
     * @param context   上下文
     * @param errorCode 错误码
     * @param tags      当前应用设置的所有tag。
     * @param requestId 请求的id
     */
    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
                           String requestId) {
    }

    /**
     * 解绑的回调函数。
     *
     * @param context   上下文
     * @param errorCode 错误码。0表示解绑定成功
     * @param requestId 请求的id
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        // Only a successful unbind is logged; failures pass silently.
        if (errorCode == 0) {
            // 解绑定成功
            Log.d(TAG, "解绑成功");
        }

    }


}
