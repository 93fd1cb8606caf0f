/*
 * Base class for the app's screens: it provides a shared title bar, an optional four-tab bottom
 * bar, a "no data" panel, a loading HUD, toasts and keyboard hiding. Subclasses call
 * setAndInitContentView, which inflates the layout and runs findViews, getTitleControl, initViews
 * and addListeners in that order, so overrides of those hooks see views that already exist.
 * onResume stores the activity in BaseApp.topActivity, finishes it when no user is logged in
 * (login and registration screens excepted) and sizes the status-bar spacer; onPause clears that
 * reference and hides the keyboard. The last chosen tab index is static, so every instance shares
 * it.
 */
package com.jalrator.hyt.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrator.hyt.BaseApp;
import com.jalrator.hyt.Constants;
import com.jalrator.hyt.R;
import com.jalrator.hyt.activity.adapter.BottomBarAdapter;
import com.jalrator.hyt.activity.carrier.CarrierToQuoteGoodsListActivity;
import com.jalrator.hyt.request.BaseRequestUtil;
import com.jalrator.hyt.request.ModuleType;
import com.jalrator.hyt.request.SimpleDownloadIf;
import com.jalrator.hyt.util.FileUtils;
import com.jalrator.libfhcprogress.ProgressHUD;
import com.jalrator.libview.BadgeView;
import com.jalrator.libview.OnTouchColorFilterListener;

import java.io.File;

public class BaseActivity extends FragmentActivity {
    /**
     * Loading HUD created by showProcessing and kept while it is showing; closeProcessing
     * dismisses it.
     */
    protected ProgressHUD viewLoading;
    /** 初始current页码首页为1。*/
    protected int currentPage = 1;
    /**
     * Set true in onCreate and set false in onResume once the login check passes, so it is true
     * only until the first completed resume.
     */
    protected boolean isOnCreating = true;

    /**
     * Points to this activity from onCreate on, so anonymous listeners and posted runnables (tab
     * clicks, hideKeyboard, setBadgeView) can reach it.
     */
    protected BaseActivity baseAct;
    protected LinearLayout bottom_LL, nodataLL;
    protected View vStatusBar;
    /**
     * Text read from the launching intent's extras under bdl_backFrom; showFromBack puts it beside
     * the back arrow, and it stays null when the extra is absent.
     */
    protected String backFrom;
    GridView gridView;
    TextView nodata_tv;

    FrameLayout flTitleLeft, flTitleRight;
    TextView tvTitle;
    TextView txtLeft, txtRight;
    protected ImageView title_imgLeft, title_imgRight;
    protected FrameLayout title_fl;
    protected InputMethodManager imm;
    protected boolean isShowKeyboard = false;

    /**
     * Parallel arrays of four entries (label, normal icon, selected icon), filled once per
     * instance by setTabSelected according to BaseApp.isShipper.
     */
    int[] tabTexts;
    int[] tabImages;
    int[] tabImagesSel;
    BadgeView badge1;

    /** 上一次选中的tab index，用于判断如果相同不切换。*/
    protected static int selTabIndex = 0;
    /**
     * Extra keys shared with subclasses for passing bundles; of these, only bdl_backFrom is read
     * in this class.
     */
    protected static String bdl_fromPoiInfo = "fromPoiInfo";
    protected static String bdl_toPoiInfo = "toPoiInfo";
    protected static String bdl_goods = "goods";
    protected static String bdl_flag = "flag";
    protected static String bdl_fromMap = "fromMap";
    protected static String bdl_backFrom = "backFrom";
    protected static String bdl_copyGoods = "copyGoods";

    /** 货主发货历史记录请求码。*/
    public static final int Req_Shipper_History = 8102;
    /** 删除货源信息成功返回值。*/
    public static final int Rlt_Delete_OK = 9100;
    /** 抢单成功返回值。*/
    public static final int Rlt_Quote_OK = 9101;
    /** 货主确认抢单成功返回值。*/
    public static final int Rlt_Conclude_OK = 9102;
    /** 提供支付成功返回值。*/
    public static final int Rlt_Pay_OK = 9103;
    /** 货主确认发货成功返回值。*/
    public static final int Rlt_Shipping_OK = 9104;
    /** 司机确认收货成功返回值。*/
    public static final int Rlt_Recieved_OK = 9105;
    /** 货主确认延迟收货成功返回值。*/
    public static final int Rlt_DelayRecieved_OK = 9106;
    /** 货主确认评价成功返回值。*/
    public static final int Rlt_Rate_OK = 9107;

    /**
     * Message.what codes from getModulesImage: HDL_USER_IMG when the file is JPG or PNG,
     * HDL_NO_IMG otherwise.
     */
    protected static int HDL_USER_IMG = 0;
    protected static int HDL_NO_IMG = 1;

    /**
     * Static cache shared by all activities; 0 means not measured yet, so a measurement of 0 is
     * retried on every call.
     */
    private static int statusBarHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isOnCreating = true;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            backFrom = bundle.getString(bdl_backFrom);
        }
        // Requesting the window feature has to come before setContentView, which subclasses call
        // later through setAndInitContentView after super.onCreate returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        baseAct = this;
    }

    /**
     * Adds the visible display frame's top to the content view's top offset, for example a frame
     * top of 48 and a content top of 0 gives 48. The value is only valid after layout, so onResume
     * calls this from a runnable posted to the spacer view.
     */
    private int getStatusBarHeight() {
        if (statusBarHeight == 0) {
            Rect rectgle = new Rect();
            Window window = getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
            statusBarHeight = rectgle.top;
            int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
            statusBarHeight += contentViewTop;
        }
        return statusBarHeight;
    }

    /**
     * The left and right title frames and the bottom bar start hidden; setTitleLeftImageText,
     * setTitleRightImageText and setTabSelected show them again. Any exception from inflation or
     * from a subclass hook is printed and then ignored, so the remaining steps after it are
     * skipped.
     */
    protected void setAndInitContentView(int viewId) {

        try {
            setContentView(viewId);
            findViews();
            getTitleControl();
            if (flTitleLeft != null) {
                flTitleLeft.setVisibility(View.GONE);
                flTitleRight.setVisibility(View.GONE);
            }
            if (bottom_LL != null) {
                bottom_LL.setVisibility(View.GONE);
            }
            initViews();
            addListeners();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // topActivity is set before the login check, so it is set even when the activity is about
        // to finish.
        BaseApp.topActivity = this;

        // 判断用户是否登录。不处于活动状态则结束此Activity
        if (!BaseApp.isLogin
                && getClass() != LoginActivity.class
                && getClass() != RegistActivity.class) {
            finish();
        }
        else {
            // Posting to the spacer defers the work until after layout, when the window's display
            // frame is measured. From KITKAT on, the spacer's height becomes the status bar
            // height, and its layout params must be LinearLayout.LayoutParams. On older versions
            // the spacer is hidden.
            isOnCreating = false;
            if (vStatusBar == null) {
                vStatusBar = this.findViewById(R.id.title_statusbar);
            }
            if (vStatusBar != null) {
                vStatusBar.post(new Runnable() {
                    public void run() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            LinearLayout.LayoutParams vlp = (LinearLayout.LayoutParams) vStatusBar
                                    .getLayoutParams();
                            vlp.height = getStatusBarHeight();
                            vStatusBar.setLayoutParams(vlp);
                        }
                        else {
                            vStatusBar.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }
    }

    /**
     * The lookups run only while title_fl is null; on a layout without title_fl they repeat on
     * every call and the fields stay null. The title setters below expect a layout that contains
     * these views.
     */
    protected void getTitleControl() {
        if (title_fl == null) {
            title_fl = (FrameLayout) findViewById(R.id.title_fl);
            tvTitle = (TextView) findViewById(R.id.title_tvTitle);
            flTitleLeft = (FrameLayout) findViewById(R.id.title_flLeft);
            flTitleRight = (FrameLayout) findViewById(R.id.title_flRight);
            txtLeft = (TextView) findViewById(R.id.title_txtLeft);
            txtRight = (TextView) findViewById(R.id.title_txtRight);
            title_imgLeft = (ImageView) findViewById(R.id.title_imgLeft);
            title_imgRight = (ImageView) findViewById(R.id.title_imgRight);
        }
    }

    protected void setTitleBarText(int titleId) {
        getTitleControl();
        tvTitle.setText(titleId);
    }

    protected void setTitleBarText(String title) {
        getTitleControl();
        tvTitle.setText(title);
    }

    /**
     * Shows the left frame. A null image id or null text hides that part, so image only, text only
     * or both can be shown.
     */
    protected void setTitleLeftImageText(Integer leftImgId, String leftTxt) {
        getTitleControl();
        flTitleLeft.setVisibility(View.VISIBLE);
        if (leftImgId != null) {
            title_imgLeft.setVisibility(View.VISIBLE);
            title_imgLeft.setImageResource(leftImgId);
        }
        else {
            title_imgLeft.setVisibility(View.GONE);
        }
        if (leftTxt != null) {
            txtLeft.setVisibility(View.VISIBLE);
            txtLeft.setText(leftTxt);
        }
        else {
            txtLeft.setVisibility(View.GONE);
        }

    }

    /**
     * Resolves the optional string resource and then delegates, so a null leftTxtId hides the
     * text.
     */
    protected void setTitleLeftImageText(Integer leftImgId, Integer leftTxtId, View.OnClickListener clkLis) {
        setTitleLeftImageTextStr(leftImgId,
                (leftTxtId == null ? null : getResources().getString(leftTxtId)), clkLis);
    }

    /**
     * The image's touch listener is built with the text view and the text's with the image, each
     * with Color.BLACK. Both views share the one click listener, so tapping either one triggers
     * clkLis.
     */
    protected void setTitleLeftImageTextStr(Integer leftImgId, String leftTxt, View.OnClickListener clkLis) {
        setTitleLeftImageText(leftImgId, leftTxt);
        OnTouchColorFilterListener otcf = new OnTouchColorFilterListener(Color.BLACK, txtLeft);
        title_imgLeft.setOnTouchListener(otcf);
        otcf = new OnTouchColorFilterListener(Color.BLACK, title_imgLeft);
        txtLeft.setOnTouchListener(otcf);

        title_imgLeft.setClickable(true);
        txtLeft.setClickable(true);
        title_imgLeft.setOnClickListener(clkLis);
        txtLeft.setOnClickListener(clkLis);
    }

    /**
     * Unlike the left side, the text here is a string resource id; null hides the text and null
     * rightImgId hides the image.
     */
    protected void setTitleRightImageText(Integer rightImgId, Integer rightTxtId) {
        getTitleControl();
        flTitleRight.setVisibility(View.VISIBLE);
        if (rightImgId != null) {
            title_imgRight.setVisibility(View.VISIBLE);
            title_imgRight.setImageResource(rightImgId);
        }
        else {
            title_imgRight.setVisibility(View.GONE);
        }
        if (rightTxtId != null) {
            txtRight.setVisibility(View.VISIBLE);
            txtRight.setText(rightTxtId);
        }
        else {
            txtRight.setVisibility(View.GONE);
        }
    }

    protected void setTitleRightImageText(Integer rightImgId, Integer rightTxtId, View.OnClickListener clkLis) {
        setTitleRightImageText(rightImgId, rightTxtId);
        OnTouchColorFilterListener otcf = new OnTouchColorFilterListener(Color.BLACK, txtRight);
        title_imgRight.setOnTouchListener(otcf);
        otcf = new OnTouchColorFilterListener(Color.BLACK, title_imgRight);
        txtRight.setOnTouchListener(otcf);

        title_imgRight.setClickable(true);
        txtRight.setClickable(true);
        title_imgRight.setOnClickListener(clkLis);
        txtRight.setOnClickListener(clkLis);
    }

    /**
     * Null-checked because it may run before getTitleControl has looked up the frames.
     */
    protected void hiddenLeft() {
        if (flTitleLeft != null) {
            flTitleLeft.setVisibility(View.GONE);
        }
    }

    protected void hiddenRight() {
        if (flTitleRight != null) {
            flTitleRight.setVisibility(View.GONE);
        }
    }

    protected void setTitleVisibility(int visibility) {
        if (title_fl != null) {
            title_fl.setVisibility(visibility);
        }
    }

    protected void setBottomVisibility(int visibility) {
        if (bottom_LL != null) {
            bottom_LL.setVisibility(visibility);
        }
    }

    /**
     * The returned listener finishes the given activity, which need not be this one.
     */
    protected OnClickListener getFinishActivityClickListener(final Activity act) {
        return new OnClickListener() {
            public void onClick(View v) {
                act.finish();
            }
        };
    }

    /**
     * Empty hook that subclasses may override.
     */
    protected void onSelectedTab(int selectedIndex) {

    }

    /**
     * Stores the index in the static selTabIndex and rebuilds the adapter with that tab
     * highlighted; gridView must already be set by initViews. A tap on the current tab does
     * nothing. Any other tap starts that tab's screen with no animation and finishes this one, so
     * the new tab screen replaces it. Example: on tab 2, tapping position 3 starts MoreActivity
     * and finishes the current screen. Position 0 opens the map for shippers and the goods list
     * for others.
     */
    protected void setTabSelected(int selectedIndex) {
        selTabIndex = selectedIndex;
        if (tabTexts == null) {
            if (BaseApp.isShipper) {
                tabTexts = new int[] {R.string.tab_map, R.string.tab_notice, R.string.tab_my, R.string.tab_more};
                tabImages = new int[] {R.drawable.tab_map, R.drawable.tab_notice, R.drawable.tab_my,
                        R.drawable.tab_more};
                tabImagesSel = new int[] {R.drawable.tab_map_sel, R.drawable.tab_notice_sel,
                        R.drawable.tab_my_sel, R.drawable.tab_more_sel};
            }
            else {
                tabTexts = new int[] {R.string.tab_shiplist, R.string.tab_notice, R.string.tab_my, R.string.tab_more};
                tabImages = new int[] {R.drawable.tab_shiplist, R.drawable.tab_notice, R.drawable.tab_my,
                        R.drawable.tab_more};
                tabImagesSel = new int[] {R.drawable.tab_shiplist_sel, R.drawable.tab_notice_sel,
                        R.drawable.tab_my_sel, R.drawable.tab_more_sel};
            }
        }
        BottomBarAdapter adapter = new BottomBarAdapter(this, tabTexts, tabImages, tabImagesSel, selectedIndex);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                if (selTabIndex != position) {
                    selTabIndex = position;
                    if (position == 0) {
                        if (BaseApp.isShipper) {
                            onStartActivity(BaiduMapActivity.class, 0, 0);
                        }
                        else {
                            onStartActivity(CarrierToQuoteGoodsListActivity.class, 0, 0);
                        }
                    }
                    else if (position == 1) {
                        onStartActivity(SysNoticeActivity.class, 0, 0);
                    }
                    else if (position == 2) {
                        onStartActivity(MyInfoActivity.class, 0, 0);
                    }
                    else if (position == 3) {
                        onStartActivity(MoreActivity.class, 0, 0);
                    }
                    BaseActivity.this.overridePendingTransition(0, 0);
                    baseAct.finish();
                }
            }

        });
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // Looked up again and shown, because setAndInitContentView hid the bar before the subclass
        // called this.
        bottom_LL = (LinearLayout) findViewById(R.id.bottom_LL);
        if (bottom_LL != null) {
            bottom_LL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Time of the last back press on a tab root screen; it drives the press-twice-to-exit check.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        try {
            // 如果是返回键
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0) {
                if (getClass() == BaiduMapActivity.class || getClass() == CarrierToQuoteGoodsListActivity.class
                        || getClass() == SysNoticeActivity.class
                        || getClass() == MyInfoActivity.class
                        || getClass() == MoreActivity.class) {
                    if (System.currentTimeMillis() - exitTime > 2000) {
                        exitTime = System.currentTimeMillis();
                        showToast("再按一次退出程序", true);
                        return true;
                    }
                    else {
                        onFinish();
                        return true;
                    }
                }
                else {
                    onFinish();
                    return true;
                }
            }
        } catch (Exception ex) {
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts the activity with enter and exit animations turned off.
     */
    protected void onStartActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
        this.overridePendingTransition(0, 0);
    }

    /**
     * Animations are applied only when both ids are non-null; passing 0 and 0 turns them off.
     */
    protected void onStartActivity(Class<?> cls, Integer enterAnim, Integer exitAnim) {
        startActivity(new Intent(this, cls));
        if (enterAnim != null && exitAnim != null) {
            overridePendingTransition(enterAnim, exitAnim);
        }
    }

    /**
     * A null bundle delegates to the version without extras.
     */
    protected void onStartActivity(Class<?> cls, Bundle bundle, Integer enterAnim, Integer exitAnim) {
        if (bundle == null) {
            onStartActivity(cls, enterAnim, exitAnim);
        }
        else {
            Intent intent = new Intent(this, cls);
            intent.putExtras(bundle);
            startActivity(intent);
            if (enterAnim != null && exitAnim != null) {
                overridePendingTransition(enterAnim, exitAnim);
            }
        }
    }

    /**
     * Back arrow labeled with backFrom; when backFrom is null, only the arrow is shown.
     */
    protected void showFromBack() {
        setTitleLeftImageTextStr(R.drawable.back, backFrom, new OnClickListener() {

            public void onClick(View v) {
                onFinish();
            }
        });
    }

    /**
     * Back arrow with a string resource label; tapping it calls onFinish.
     */
    protected void showBack(int backStrId) {
        setTitleLeftImageText(R.drawable.back, backStrId, new OnClickListener() {
            public void onClick(View v) {
                onFinish();
            }
        });
    }

    /**
     * Back arrow without text.
     */
    protected void showBack() {
        setTitleLeftImageText(R.drawable.back, null, new OnClickListener() {
            public void onClick(View v) {
                onFinish();
            }
        });
    }

    /**
     * Close icon in place of the back arrow, with the same onFinish behavior.
     */
    protected void showClose() {
        setTitleLeftImageText(R.drawable.xclose, null, new OnClickListener() {
            public void onClick(View v) {
                onFinish();
            }
        });
    }

    /**
     * Calling overridePendingTransition(0, 0) right after finish suppresses the closing animation.
     * The back key and all the title back buttons end here, so overriding this method changes all
     * of them.
     */
    protected void onFinish() {
        this.finish();
        overridePendingTransition(0, 0);
    }

    protected void onFinish(int enterAnim, int exitAnim) {
        this.finish();
        overridePendingTransition(enterAnim, exitAnim);
    }

    @Override
    protected void onPause() {
        // getCurrentFocus returns null when no view has focus; the exception from that is caught,
        // so the keyboard hide is simply skipped.
        try {
            BaseApp.topActivity = null;
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception ex) {
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Subclasses that override this should call super, because setBottomVisibility,
     * setNoDataVisible and onResume rely on these fields.
     */
    protected void findViews() {
        bottom_LL = (LinearLayout) findViewById(R.id.bottom_LL);
        nodataLL = (LinearLayout) findViewById(R.id.nodata_ll);
        vStatusBar = this.findViewById(R.id.title_statusbar);
    }

    /**
     * gridView is required by setTabSelected and setBadgeView.
     */
    protected void initViews() {
        gridView = (GridView) findViewById(R.id.bottom_gridView);
    }

    protected void addListeners() {
    }

    public void setNoDataVisible(int visible) {
        if (nodataLL != null)
            nodataLL.setVisibility(visible);
    }

    /**
     * The text is set only when the panel is being shown. nodata_tv is looked up once and then
     * reused.
     */
    protected void setNoDataVisible(int visible, int txtId) {
        if (nodataLL != null) {
            if (visible == View.VISIBLE) {
                if (nodata_tv == null) {
                    nodata_tv = (TextView) nodataLL.findViewById(R.id.nodata_tv);
                }
                nodata_tv.setText(txtId);
            }
            nodataLL.setVisibility(visible);
        }
    }

    protected void setNoDataVisible(int visible, String txt) {
        if (nodataLL != null) {
            if (visible == View.VISIBLE) {
                if (nodata_tv == null) {
                    nodata_tv = (TextView) nodataLL.findViewById(R.id.nodata_tv);
                }
                nodata_tv.setText(txt);
            }
            nodataLL.setVisibility(visible);
        }
    }

    /**
     * The touch listener is tied to nodata_tv, which is filled only after setNoDataVisible has
     * been called with VISIBLE.
     */
    protected void setNoDataImageClick(View.OnClickListener clkLis) {
        if (nodataLL != null) {
            ImageView nodata_img = (ImageView) nodataLL.findViewById(R.id.nodata_img);
            OnTouchColorFilterListener otcf = new OnTouchColorFilterListener(Color.BLACK, nodata_tv);
            nodata_img.setOnTouchListener(otcf);
            nodata_img.setClickable(true);
            nodata_img.setOnClickListener(clkLis);
        }
    }

    /**
     * Returns null when the file is missing, cannot be decoded, or any exception is thrown.
     */
    protected Bitmap getDiskBitmap(String pathString) {
        Bitmap bitmap = null;
        try {
            File file = new File(pathString);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(pathString);
            }
        } catch (Exception e) {

        }
        return bitmap;
    }

    public void showProcessing() {
        hideKeyboard();
        showProcessing(R.string.info_processing);
    }

    protected void hideKeyboard() {
        try {
            imm.hideSoftInputFromWindow(baseAct.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception ex) {
        }
    }

    /**
     * A msgId of 0 falls back to R.string.loading. A new HUD is created only when none is showing,
     * so repeated calls do not stack dialogs.
     */
    protected void showProcessing(Integer msgId) {
        if (msgId == 0)
            msgId = R.string.loading;
        if (viewLoading == null || !viewLoading.isShowing()) {
            viewLoading = ProgressHUD.show(this, getResources().getString(msgId), true, false, null);
        }
    }

    public void closeProcessing() {
        try {
            // Does nothing when no HUD exists or it is already hidden; errors from dismiss are
            // ignored.
            if (viewLoading != null && viewLoading.isShowing()) {
                viewLoading.dismiss();
            }
        } catch (Exception ex) {
        }
    }

    public void showToast(String message, boolean isLong) {
        if (isLong)
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        else
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId, boolean isLong) {
        if (isLong)
            Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
        else
            Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Places the toast with the given gravity and zero x and y offsets.
     */
    public void showToast(int resId, boolean isLong, int gravity) {
        Toast toast = null;
        if (isLong) {
            toast = Toast.makeText(this, resId, Toast.LENGTH_LONG);
            toast.setGravity(gravity, 0, 0);
        }
        else {
            toast = Toast.makeText(this, resId, Toast.LENGTH_SHORT);
            toast.setGravity(gravity, 0, 0);
        }
        toast.show();
    }

    /**
     * Example: at density 2.0, 10 dp gives 20 px; any fractional result is truncated by the int
     * cast.
     */
    public int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Keeps the first character and appends three asterisks, so "abc" becomes "a***". Text of
     * length 0 or 1 is returned unchanged, and null gives "".
     */
    public String securityText(String text) {
        if (text == null)
            return "";
        if (text.length() > 1) {
            return text.substring(0, 1) + "***";
        }
        else {
            return text;
        }
    }

    /**
     * Does nothing when the layout has no view with that id.
     */
    protected void setText(int resId, String text) {
        TextView v = (TextView) findViewById(resId);
        if (v != null) {
            v.setText(text);
        }
    }

    protected void setText(int resId, int resText) {
        TextView v = (TextView) findViewById(resId);
        if (v != null) {
            v.setText(resText);
        }
    }

    /**
     * Null, empty and whitespace-only strings all become "--".
     */
    protected String emptyToHyphen(String strFrom) {
        return (isEmpty(strFrom) ? "--" : strFrom);
    }

    protected String emptyTo(String strFrom, String to) {
        return (isEmpty(strFrom) ? to : strFrom);
    }

    /**
     * Trims before measuring, so "   " counts as empty.
     */
    protected boolean isEmpty(String text) {
        return (text == null || text.trim().length() == 0);
    }

    /**
     * For each module type, a non-empty file already in the user folder is used; otherwise the
     * file is downloaded to that same path. Either way, the handler gets one message per type
     * whose obj is Constants.LocalFile_Prefix plus the file path. what is HDL_USER_IMG for a JPG
     * or PNG file and HDL_NO_IMG otherwise. A downloaded file of length 0 is always reported as
     * HDL_NO_IMG.
     */
    protected void getModulesImage(final Handler imgHandler, ModuleType... moduleTypes) {
        for (ModuleType moduleType : moduleTypes) {
            String fileName = ModuleType.getFileName(moduleType);
            String filePath = BaseApp.getUserPath();
            File tofile = new File(filePath + File.separator + fileName);
            if (tofile.exists() && tofile.length() > 0) {// 读取本地文件
                Message msg = new Message();
                msg.obj = Constants.LocalFile_Prefix + tofile.getPath();
                if (FileUtils.isJpgPng(tofile)) {
                    msg.what = HDL_USER_IMG;
                }
                else {
                    msg.what = HDL_NO_IMG;
                }
                imgHandler.sendMessage(msg);
            }
            else {
                // 读取网络文件，保存至本地
                BaseRequestUtil req = new BaseRequestUtil();
                req.setDownloadIf(new SimpleDownloadIf() {

                    @Override
                    public void onDownloadResponse(File file) {
                        Message msg = new Message();
                        msg.obj = Constants.LocalFile_Prefix + file.getPath();
                        msg.what = HDL_NO_IMG;
                        if (file.length() > 0) {
                            if (FileUtils.isJpgPng(file)) {
                                msg.what = HDL_USER_IMG;
                            }
                        }
                        imgHandler.sendMessage(msg);
                    }

                });
                req.download(BaseRequestUtil.IMG_URL + moduleType.toString(),
                        filePath, fileName);
            }
        }
    }

    /**
     * Posted so that the grid's child views exist. It attaches a dot badge at the top-right of the
     * third tab's grid_Img icon, which requires child 2 to be a LinearLayout.
     */
    public void setBadgeView() {
        if (gridView != null) {
            gridView.post(new Runnable() {
                public void run() {
                    BadgeView view = new BadgeView(baseAct);
                    view.setAsPoint();
                    view.setBadgeMargin(0, 5, 5, 0);
                    // 设置Badge 位置为右上角
                    view.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
                    view.setTargetView(((LinearLayout) gridView.getChildAt(2)).findViewById(R.id.grid_Img));
                }
            });
        }
    }
}
