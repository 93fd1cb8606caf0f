/*
 * Drives the "more" tab: a push-notification toggle, a version check with an in-app APK download,
 * phone contact, cache clearing and links to the about and feedback pages. All tappable rows share
 * one UIImageViewTouchIF that branches on which image fired. Download state lives in the static
 * DownloadProgress, so it outlives any one instance: -1 means idle, and 0 to 1 means a download is
 * running. Download callbacks redraw whichever MoreActivity is BaseApp.topActivity, and initViews,
 * rerun on each onResume, redraws the download row from the same field.
 */
package com.jalrator.hyt.activity.common;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.baidu.BaiduCommon;
import com.baidu.android.pushservice.PushManager;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.jalrator.hyt.BaseApp;
import com.jalrator.hyt.R;
import com.jalrator.hyt.util.FileUtils;
import com.jalrator.libfhcprogress.NumberProgressBar;
import com.jalrator.libokhttp.OkHttpUtils;
import com.jalrator.libokhttp.callback.FileCallBack;
import com.jalrator.libokhttp.request.RequestCall;
import com.jalrator.libswitch.ShSwitchView;
import com.jalrator.libview.UIImageView;
import com.jalrator.libview.UIImageViewTouchIF;
import com.nineoldandroids.animation.Animator;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;

public class MoreActivity extends BaseActivity {

    TextView tvVersion,tvDownload;
    UIImageView imgNotice,imgVersion,imgContact, imgAbout,imgAdvice,imgClearCache;
    ShSwitchView swtNotice;//推送开关
    NumberProgressBar downloadPbar;

    /**
     * Shared by every instance; setProgress scales it to a percentage, e.g. 0.42 shows 42.
     */
    public static float DownloadProgress = -1f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAndInitContentView(R.layout.activity_more);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rerunning on each resume refreshes the switch, the version text and the download row,
        // e.g. after a download finished while another screen was on top.
        initViews();
    }

    @Override
    protected void findViews() {
        super.findViews();
        tvVersion = (TextView) findViewById(R.id.more_tvVersion);
        imgNotice = (UIImageView) findViewById(R.id.more_imgNotice);
        imgVersion = (UIImageView) findViewById(R.id.more_imgVersion);
        imgContact = (UIImageView) findViewById(R.id.more_imgContact);
        imgAbout = (UIImageView) findViewById(R.id.more_imgAbout);
        imgAdvice = (UIImageView) findViewById(R.id.more_imgAdvice);
        swtNotice = (ShSwitchView)findViewById(R.id.more_swtNotice);
        downloadPbar = (NumberProgressBar) findViewById(R.id.more_downloadPbar);
        tvDownload = (TextView) findViewById(R.id.more_tvDownload);
        imgClearCache = (UIImageView)findViewById(R.id.more_imgClearCache);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Defaults to on when the preference has never been saved.
        swtNotice.setOn(BaseApp.SP.getBoolean("spNotice", true), false);
        setTitleBarText(R.string.tab_more);
        // The toast repeats on every resume for as long as hasNewVersion stays true.
        if(BaseApp.instance.hasNewVersion())
            showToast("有新版本了:"+BaseApp.getSysConfigValue("android_version") +"\n点击版本检查立即更新吧!",true);
        tvVersion.setText(BaseApp.instance.getVersion(false));

        setTabSelected(3);
        setDownloadUI();
    }

    private void setDownloadUI(){
        // While a download runs, the progress bar and its label take the place of the version text
        // and image.
        if(DownloadProgress >= 0f){
            setProgress();
            downloadPbar.setVisibility(View.VISIBLE);
            tvDownload.setVisibility(View.VISIBLE);
            tvVersion.setVisibility(View.INVISIBLE);
            imgVersion.setVisibility(View.INVISIBLE);
        }else{
            downloadPbar.setVisibility(View.INVISIBLE);
            tvDownload.setVisibility(View.INVISIBLE);
            tvVersion.setVisibility(View.VISIBLE);
            imgVersion.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void addListeners() {
        UIImageViewTouchIF touchIF = new UIImageViewTouchIF() {

            @Override
            public void onActionUp(final UIImageView img) {
                if(img == imgClearCache){
                    FileUtils.deleteDirectory(new File(BaseApp.AppCachePath));

                    ImageLoader.getInstance().clearMemoryCache();
                    ImageLoader.getInstance().clearDiskCache();

                    showToast("缓存已清除",true);
                }else if (img == imgNotice) {
                    // The switch is flipped first, so the push start or stop and the saved
                    // preference both follow the new state.
                    swtNotice.setOn(!swtNotice.isOn(), true);
                    SharedPreferences.Editor editor = BaseApp.SP.edit();
                    if(swtNotice.isOn()){
                        BaiduCommon.initBaiduPush(BaseApp.instance);
                    }else{
                        PushManager.stopWork(BaseApp.instance);
                    }
                    editor.putBoolean("spNotice", swtNotice.isOn());
                    editor.apply();
                }else if (img == imgVersion) {
                    // With a newer version available the tap starts the download; otherwise the
                    // version text shakes and is rewritten from getVersion(true) once the
                    // animation ends.
                    if(BaseApp.instance.hasNewVersion()) {
                        download();
                    }else {
                        //版本检查
                        YoYo.with(Techniques.Shake).duration(2000).interpolate(new AccelerateDecelerateInterpolator()).withListener(
                                new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animator) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        tvVersion.setText(BaseApp.instance.getVersion(true));//版本检查
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animator) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {

                                    }
                                }
                        ).playOn(tvVersion);
                    }
                }else if (img == imgContact) {
                    // Dialing happens only when sys_tel is configured; ACTION_DIAL opens the
                    // dialer with the number filled in.
                    if (!isEmpty(BaseApp.getSysConfigValue("sys_tel"))) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + BaseApp.getSysConfigValue("sys_tel"));
                        intent.setData(data);
                        startActivity(intent);
                    }
                } else if (img == imgAbout) {
                    //关于
                    onStartActivity(AboutUsActivity.class);
                } else if (img == imgAdvice) {
                    //意见反馈
                    onStartActivity(AdviceActivity.class);
                }
            }
        };
        imgNotice.setTouchIf(touchIF);
        imgVersion.setTouchIf(touchIF);
        imgContact.setTouchIf(touchIF);
        imgAbout.setTouchIf(touchIF);
        imgAdvice.setTouchIf(touchIF);
        imgClearCache.setTouchIf(touchIF);
    }

    //更新进度条
    public void setProgress(){
        // The int cast truncates, so 0.999 shows 99.
        downloadPbar.setProgress((int)(100 * DownloadProgress));
    }

    private void download(){
        // A value of 0 or more means a download is already running, so a second tap does nothing.
        if(DownloadProgress >= 0f)
            return;
        String url = BaseApp.getSysConfigValue("apk_url");
        File file = new File(BaseApp.AppCachePath,"hyt.apk");
        // Removes any earlier copy before FileCallBack writes the new file under the same name.
        if(file.exists())
            file.delete();
        // Set before the request so the row switches to progress at once and the guard above
        // blocks re-entry.
        DownloadProgress = 0f;
        setDownloadUI();

        RequestCall call = OkHttpUtils.get().url(url).build();
        call.execute(new FileCallBack(BaseApp.AppCachePath, "hyt.apk") {

            @Override
            public void onBefore(Request request) {

            }

            @Override
            public void inProgress(float progress) {
                DownloadProgress = progress;
                try {
                    // Only an exact MoreActivity on top is redrawn, and any exception is swallowed
                    // so a stale view cannot stop the progress updates.
                    if(BaseApp.topActivity != null && BaseApp.topActivity.getClass() == MoreActivity.class){
                        MoreActivity act = (MoreActivity) BaseApp.topActivity;
                        act.setProgress();
                    }
                } catch (Exception e) { }
            }

            @Override
            public void onError(Call call, Exception e) {
                // Resetting to -1 restores the version row and allows a new download; the UI
                // update falls back to this instance when another activity is on top.
                DownloadProgress = -1f;
                MoreActivity act = BaseApp.topActivity instanceof MoreActivity ? (MoreActivity) BaseApp.topActivity : MoreActivity.this;
                act.setDownloadUI();
                showToast(R.string.err_download_failed,true);
            }

            @Override
            public void onResponse(File file) {
                DownloadProgress = -1f;
                MoreActivity act = BaseApp.topActivity instanceof MoreActivity ? (MoreActivity) BaseApp.topActivity : MoreActivity.this;
                act.setDownloadUI();
                // Installs the downloaded file, using the resolved activity as context.
                BaseApp.installApk(act,file);
            }
        });
    }
}
