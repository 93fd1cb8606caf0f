/*
 * Shows a license page in a WebView, with a confirm button that calls the listener's onConfirm.
 * The page is loaded from the request server, and on any load or HTTP error the view switches to
 * the copy bundled in the app's assets. A progress HUD shown at construction is dismissed when a
 * page finishes, on an error, or after 5 seconds, whichever comes first.
 */
package com.jalrator.hyt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.jalrator.hyt.R;
import com.jalrator.libfhcprogress.ProgressHUD;
import com.jalrator.libview.UIButton;

public class ViewLicense extends LinearLayout {
    UIButton btnConfirm;
    WebView webview;
    DialogLicenseIf dialogLicenseIf;
    Context context;
    ProgressHUD hud;

    public ViewLicense(Context context) {
        super(context);
        initView(context);
    }

    public ViewLicense(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ViewLicense(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    public void setDialogLicenseIf(DialogLicenseIf dialogLicenseIf) {
        this.dialogLicenseIf = dialogLicenseIf;
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_license, this);
        btnConfirm = (UIButton) findViewById(R.id.license_btnOk);
        webview = (WebView) findViewById(R.id.license_webview);
        // The HUD appears as soon as the view is built and stays up until one of the dismiss paths
        // below runs.
        hud = ProgressHUD.show(context, "", true, false, null);

        View.OnClickListener clkLis = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialogLicenseIf != null) {
                    dialogLicenseIf.onConfirm();
                }
            }
        };

        btnConfirm.setOnClickListener(clkLis);
        // Fallback timer, so the HUD goes away after 5000 ms even if no WebView callback arrives.
        webview.postDelayed(new Runnable() {
            @Override
            public void run() {
                hud.dismiss();
            }
        }, 5000);

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                hud.dismiss();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                hud.dismiss();
                // Falls back to the license page bundled in the app's assets, so the text still
                // shows without a server.
                webview.loadUrl("file:///android_asset/appLicense.html");
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                            WebResourceResponse errorResponse) {
                hud.dismiss();
                webview.loadUrl("file:///android_asset/appLicense.html");
            }
        });
        // The file name is appended directly, so this works only if SERVER ends with a path
        // separator.
        webview.loadUrl(com.jalrator.hyt.request.BaseRequestUtil.SERVER + "appLicense.html");
    }

    public interface DialogLicenseIf {
        void onConfirm();
    }
}
