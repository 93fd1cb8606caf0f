/*
 * Draws a tab strip of up to four titles, each with its own underline, and marks one as selected
 * by colouring its text and line. A title selects itself on ACTION_DOWN through setIndex, which
 * first notifies the listener and then recolours all four titles. setTitles hides the containers
 * beyond the title count and then selects the first title, so the listener must be set beforehand
 * to hear that first change.
 */
package com.jalrator.hyt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrator.hyt.R;

public class ViewPageIndicator extends LinearLayout {
    Context context;
    TextView tv1;
    TextView tv2;
    TextView tv3;
    TextView tv4;
    View line1;
    View line2;
    View line3;
    View line4;

    OnPageChangeListener onPageChangeListener;
    public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }
    public ViewPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ViewPageIndicator(Context context) {
        super(context);
        initView(context);
    }

    public ViewPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_page_indicator, this);
        this.context = context;
        tv1 = (TextView) findViewById(R.id.pageIndex_tv1);
        tv2 = (TextView) findViewById(R.id.pageIndex_tv2);
        tv3 = (TextView) findViewById(R.id.pageIndex_tv3);
        tv4 = (TextView) findViewById(R.id.pageIndex_tv4);
        line1 = (View) findViewById(R.id.quoteList_line1);
        line2 = (View) findViewById(R.id.quoteList_line2);
        line3 = (View) findViewById(R.id.quoteList_line3);
        line4 = (View) findViewById(R.id.quoteList_line4);

        // Returns false, so the touch is not consumed and the title's other touch and click
        // handling still runs.
        View.OnTouchListener clkLis = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (view == tv1) {
                        setIndex(0);
                    }
                    else if (view == tv2) {
                        setIndex(1);
                    }
                    else if (view == tv3) {
                        setIndex(2);
                    }
                    else if (view == tv4) {
                        setIndex(3);
                    }
                }

                return false;
            }
        };

        tv1.setOnTouchListener(clkLis);
        tv2.setOnTouchListener(clkLis);
        tv3.setOnTouchListener(clkLis);
        tv4.setOnTouchListener(clkLis);
    }

    public void setTitles(String[] titles, int index) {
        // One to three titles hide the unused containers; four or more fill all four titles and
        // ignore the rest. An empty array throws at titles[0].
        if (titles.length == 1) {
            findViewById(R.id.pageIndex_ll2).setVisibility(GONE);
            findViewById(R.id.pageIndex_ll3).setVisibility(GONE);
            findViewById(R.id.pageIndex_ll4).setVisibility(GONE);
            tv1.setText(titles[0]);
        } else if (titles.length == 2) {
            findViewById(R.id.pageIndex_ll3).setVisibility(GONE);
            findViewById(R.id.pageIndex_ll4).setVisibility(GONE);
            tv1.setText(titles[0]);
            tv2.setText(titles[1]);
        } else if (titles.length == 3) {
            findViewById(R.id.pageIndex_ll4).setVisibility(GONE);
            tv1.setText(titles[0]);
            tv2.setText(titles[1]);
            tv3.setText(titles[2]);
        } else {
            tv1.setText(titles[0]);
            tv2.setText(titles[1]);
            tv3.setText(titles[2]);
            tv4.setText(titles[3]);
        }

        // Selecting the first title here also sends position 0 to the listener.
        setIndex(0);
    }

    public void setIndex(int index) {
        // The selected colour is shared by text and underline, while unselected text and
        // unselected lines use different colours.
        int colorSel = getResources().getColor(R.color.titleBg);
        int colorLineUnSel = getResources().getColor(R.color.lightgray);
        int colorTextUnSel = getResources().getColor(R.color.black);

        // The listener is called on every call, even when the index is already selected or lies
        // outside 0 to 3, where no colour changes.
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageChange(this, index);
        }

        if (index == 0) {
            tv1.setTextColor(colorSel);
            tv2.setTextColor(colorTextUnSel);
            tv3.setTextColor(colorTextUnSel);
            tv4.setTextColor(colorTextUnSel);

            line1.setBackgroundColor(colorSel);
            line2.setBackgroundColor(colorLineUnSel);
            line3.setBackgroundColor(colorLineUnSel);
            line4.setBackgroundColor(colorLineUnSel);
        } else if (index == 1) {
            tv1.setTextColor(colorTextUnSel);
            tv2.setTextColor(colorSel);
            tv3.setTextColor(colorTextUnSel);
            tv4.setTextColor(colorTextUnSel);

            line1.setBackgroundColor(colorLineUnSel);
            line2.setBackgroundColor(colorSel);
            line3.setBackgroundColor(colorLineUnSel);
            line4.setBackgroundColor(colorLineUnSel);
        } else if (index == 2) {
            tv1.setTextColor(colorTextUnSel);
            tv2.setTextColor(colorTextUnSel);
            tv3.setTextColor(colorSel);
            tv4.setTextColor(colorTextUnSel);

            line1.setBackgroundColor(colorLineUnSel);
            line2.setBackgroundColor(colorLineUnSel);
            line3.setBackgroundColor(colorSel);
            line4.setBackgroundColor(colorLineUnSel);
        } else if (index == 3) {
            tv1.setTextColor(colorTextUnSel);
            tv2.setTextColor(colorTextUnSel);
            tv3.setTextColor(colorTextUnSel);
            tv4.setTextColor(colorSel);

            line1.setBackgroundColor(colorLineUnSel);
            line2.setBackgroundColor(colorLineUnSel);
            line3.setBackgroundColor(colorLineUnSel);
            line4.setBackgroundColor(colorSel);
        }
    }

    public interface OnPageChangeListener {
        void onPageChange(ViewPageIndicator pageIndicator, int position);
    }
}
