/*
 * Shows a full-screen camera preview that decodes QR codes and hands the first decoded text back
 * to the activity that started it. onCreate keeps the screen on, inflates the layout and registers
 * this activity as the reader's listener. onResume starts the camera preview and an endless
 * scan-line animation, and onPause stops the preview again. When a code is read, the text goes
 * into an Intent extra, the result is set and the activity finishes with a zoom-out exit.
 */
package com.jalrator.hyt.activity.qrcode;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.jalrator.hyt.R;
import com.jalrator.hyt.activity.common.BaseActivity;

// 二维码扫描
public class QRCodeScanActivity extends BaseActivity implements
        QRCodeReaderView.OnQRCodeReadListener {
    public static final int Request_QRCodeScan=30001;
    /**
     * Result_QRCodeScan is the result code set in onQRCodeRead, and Result_QRCode is the extra key
     * under which the decoded text is returned.
     */
    public static final int Result_QRCodeScan=30002;
    public static final String Result_QRCode="resultQRCode";
    TextView myTextView;
    QRCodeReaderView mydecoderview;
    LinearLayout scan_llH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The screen stays on for as long as this window is shown, so it does not dim while
            // the user aims the camera.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            setAndInitContentView(R.layout.activity_qrcode_capture);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            mydecoderview = (QRCodeReaderView) findViewById(R.id.qrdecoderview);
            // Without this registration onQRCodeRead is never called and no result is ever
            // returned.
            mydecoderview.setOnQRCodeReadListener(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    protected void initViews() {
        scan_llH=(LinearLayout)findViewById(R.id.scan_llH);
    }
    // Called when a QR is decoded
    // "text" : the text encoded in QR
    // "points" : points where QR control points are placed
    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        // A null text shows the camera-failure toast, then becomes an empty string, so the caller
        // still receives a non-null extra.
        if(text==null){
            showToast(R.string.err_camera_failed, true);
            text = "";
        }
        Intent mIntent = new Intent();
        mIntent.putExtra(Result_QRCode, text);
        // 设置结果，并进行传送
        setResult(Result_QRCodeScan, mIntent);
        finish();
        // Called after finish(): 0 gives the next activity no enter animation, and zoomout
        // animates this one closing.
        overridePendingTransition(0, R.anim.zoomout);
    }
    @Override
    public void cameraNotFound() {

    }
    @Override
    public void QRCodeNotFoundOnCamImage() {

    }
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The preview is restarted on every resume because onPause stops it.
            mydecoderview.getCameraManager().startPreview();
            final ImageView line_image = (ImageView) findViewById(R.id.scan_line);
            // Posting to the view's queue builds the animation only after the scan-line view has
            // been attached and handled by the UI thread.
            line_image.post(new Runnable(){
                @Override
                public void run() {
                    // The line moves vertically from the parent's top (0) to its full height
                    // (1.0). With REVERSE and an INFINITE repeat count, it sweeps down for 2 s and up
                    // for 2 s, endlessly.
                    TranslateAnimation mAnimation = new TranslateAnimation(
                            TranslateAnimation.ABSOLUTE, 0f,
                            TranslateAnimation.ABSOLUTE, 0f,
                            TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                            TranslateAnimation.RELATIVE_TO_PARENT, 1f);
                    mAnimation.setDuration(2000);
                    mAnimation.setRepeatCount(Animation.INFINITE);
                    mAnimation.setRepeatMode(Animation.REVERSE);
                    mAnimation.setInterpolator(new LinearInterpolator());
                    line_image.setAnimation(mAnimation);
                    mAnimation.startNow();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Stops the camera while the screen is hidden; any failure is only logged.
            mydecoderview.getCameraManager().stopPreview();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
