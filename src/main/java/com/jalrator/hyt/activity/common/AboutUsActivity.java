/*
 * Shows the about page in a WebView under a title bar whose back control finishes the activity. A
 * progress indicator opens before the load and is closed by whichever comes first: the page
 * finishing, a load or HTTP error, or a 5-second timer.
 */
package com.jalrator.hyt.activity.common;

import android.os.Bundle;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalrator.hyt.R;

/**
 * AboutUsActivity 关于我们
 *
 */
public class AboutUsActivity extends BaseActivity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAndInitContentView(R.layout.activity_about);
    }

    @Override
    protected void findViews() {
        webView = (WebView) findViewById(R.id.about_webview);
    }

    @Override
    protected void initViews() {
        setTitleBarText(R.string.more_about);
        setTitleLeftImageText(R.drawable.back, R.string.tab_my, this.getFinishActivityClickListener(this));
        showProcessing();
        // Hide the progress indicator after 5 seconds even if the page has not finished loading
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeProcessing();
            }
        }, 5000);
        // Each of the three callbacks closes the indicator, so a failed load does not leave it
        // showing; together with the timer, closeProcessing can run more than once per load.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                closeProcessing();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                closeProcessing();
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                closeProcessing();
            }
        });
        // The client is set before this call, so its callbacks apply to this first load.
        webView.loadUrl(com.jalrator.hyt.request.BaseRequestUtil.AboutUsUrl);
    }

    @Override
    protected void addListeners() {

    }


}
