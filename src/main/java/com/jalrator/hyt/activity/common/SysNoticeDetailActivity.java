/*
 * Shows one notice as a web page: the id from the Intent is appended to the news URL and loaded
 * into the WebView of the about layout.
 */
package com.jalrator.hyt.activity.common;

import android.os.Bundle;
import android.webkit.WebView;

import com.jalrator.hyt.R;
import com.jalrator.hyt.request.BaseRequestUtil;

/**
 * 公告详情：显示服务器上的公告页面，Intent参数"newId"为公告id
 */
public class SysNoticeDetailActivity extends BaseActivity {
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
        setTitleBarText(R.string.info_broadcast);
        setTitleLeftImageText(R.drawable.back, R.string.info_broadcast, this.getFinishActivityClickListener(this));
        // Without a newId extra, id 0 is loaded.
        webView.loadUrl(BaseRequestUtil.NEWS_URL + getIntent().getLongExtra("newId", 0));
    }

    @Override
    protected void addListeners() {

    }
}
