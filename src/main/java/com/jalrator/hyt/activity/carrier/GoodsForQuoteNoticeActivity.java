/*
 * Shows a full-screen panel with a wrap-content-height ViewPager and a line indicator. Tapping the
 * back area closes the panel without a transition animation.
 */
package com.jalrator.hyt.activity.carrier;

import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.jalrator.hyt.R;
import com.jalrator.hyt.activity.adapter.GoodsNoticeFragmentPagerAdapter;
import com.jalrator.hyt.activity.common.BaseActivity;
import com.jalrator.libview.UIButton;
import com.jalrator.libviewpager.WrapContentHeightViewPager;
import com.jalrator.libviewpager.viewpagerindicator.LinePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class GoodsForQuoteNoticeActivity extends BaseActivity {


    UIButton btnQuote;
    UIButton btnMore;

    WrapContentHeightViewPager vPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAndInitContentView(R.layout.activity_push_shipper);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // The window is placed at the top-left and sized to the display's full width and height,
        // so the panel fills the screen.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.x = 0;
        lp.y = 0;
        Point pt = new Point();
        display.getSize(pt);
        lp.width = pt.x;
        lp.height = pt.y;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void findViews() {
        super.findViews();
        btnQuote = (UIButton) findViewById(R.id.push_btnQuote);
        btnMore = (UIButton) findViewById(R.id.push_btnMore);
        LinearLayout llBack = (LinearLayout) findViewById(R.id.push_llBack);
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // Passing 0 for both animations closes the panel without an exit transition.
                overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    protected void initViews() {
        vPager = (WrapContentHeightViewPager) findViewById(R.id.push_pager);
        // The pager gets five strings, "0--" through "4--", which are handed to
        // GoodsNoticeFragmentPagerAdapter.
        List<String> data = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            data.add(i + "--");
        }
        GoodsNoticeFragmentPagerAdapter mAdapter = new GoodsNoticeFragmentPagerAdapter(getSupportFragmentManager(), data);
        vPager.setAdapter(mAdapter);
        // The indicator is bound only after the pager has its adapter, so it follows the pager's
        // pages.
        LinePageIndicator mIndicator = (LinePageIndicator) findViewById(R.id.push_indicator);
        mIndicator.setViewPager(vPager);
    }

    @Override
    protected void addListeners() {

    }
}
