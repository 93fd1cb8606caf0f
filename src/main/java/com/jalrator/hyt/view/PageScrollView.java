/*
 * Horizontal scroller that snaps between pages one screen wide, all held in a single LinearLayout
 * child. Pages are added through addPage or resized by setChildLayout, and mBaseScrollX records
 * the left edge of the current page. onInterceptTouchEvent locks each gesture to horizontal or
 * vertical once it passes the touch slop, so vertical drags can still reach the children. On
 * finger-up, onTouchEvent snaps forward, back or to the same page depending on how far past the
 * base the scroll went. baseSmoothScrollTo derives the page index from the target offset and
 * notifies the listener only when that index changes.
 */
package com.jalrator.hyt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class PageScrollView extends HorizontalScrollView {
    private int mPageCount;
    private int mScreenWidth;
    private int mScreenHeight;
    private LinearLayout mContainer;
    /**
     * Scroll offset in px of the current page's left edge; a snap moves it by one screen width,
     * and setPage sets it directly.
     */
    private int mBaseScrollX;
    /**
     * A release must be dragged past a third of the screen width to change page; e.g. a 1080 px
     * wide screen gives 360 px.
     */
    private int mSnapDistance;
    private float mLastMotionX;
    private float mLastMotionY;
    private int mTouchSlop;
    private static final int TOUCH_REST = 0;
    private static final int TOUCH_H_SCROLLING = 1;
    private static final int TOUCH_V_SCROLLING = -1;
    /**
     * Gesture lock for the current touch sequence: TOUCH_REST until movement passes the slop, then
     * horizontal or vertical until the next down, up or cancel.
     */
    private int mTouchState = TOUCH_REST;

    /**
     * Last page index reported, compared in baseSmoothScrollTo so the listener fires only on a
     * change.
     */
    private long oldPage = 0;//初始始第一页
    OnPageChangeListener onPageChangeListener;

    public PageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //使用通用方法可获取完整屏幕尺寸
        DisplayMetrics dm = context.getApplicationContext().getResources()
                .getDisplayMetrics();
        // Screen size comes from the application context's display metrics, and every page added
        // through addPage gets exactly this size.
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        mSnapDistance = mScreenWidth / 3;
        //滚动最小距离
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();

    }

    public void addPage(View page) {
        addPage(page, -1);
    }

    /**
     * Set by the first addPage call so the container is looked up only once; this view must
     * already hold its LinearLayout child at that point.
     */
    boolean containerFound = false;

    public void addPage(View page, int index) {
        if (containerFound == false) {
            mContainer = (LinearLayout) this.getChildAt(0);
            containerFound = true;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mScreenWidth, mScreenHeight);
        // An index of -1 appends the page at the end; any other value inserts it at that position.
        if (index == -1) {
            mContainer.addView(page, params);
        } else {
            mContainer.addView(page, index, params);
        }
        mPageCount++;
    }

    /**
     * Recounts the pages from the container and forces each child's width to the screen width
     * while keeping its height. It then posts a scroll back to the current base so that scroll
     * runs after layout.
     */
    public void setChildLayout() {
        if (this.mContainer == null)
            this.mContainer = (LinearLayout) this.getChildAt(0);
        mPageCount = this.mContainer.getChildCount();
        for (int i = 0; i < mPageCount; i++) {
            ViewGroup.LayoutParams llp = this.mContainer.getChildAt(i).getLayoutParams();
            llp.width = mScreenWidth;
            this.mContainer.getChildAt(i).setLayoutParams(llp);
        }
        post(new Runnable() {
            @Override
            public void run() {
                baseSmoothScrollTo(0);
            }
        });
    }

    public void setPage(int index) {
        this.oldPage = index;
        // Uses the view's own width rather than the screen width; e.g. page 2 in a 1080 px wide
        // view gives a base of 2160. The page listener is not called from here.
        this.mBaseScrollX = (int) (this.getWidth() * this.oldPage);
        this.smoothScrollTo((int) ((this.getWidth() * this.oldPage)), 0);
    }

    public void removePage(int index) {
        // Out-of-range indexes are ignored; removing a page leaves mBaseScrollX and oldPage
        // unchanged.
        if ((mPageCount < 1) || (index < 0) || (index > (mPageCount - 1))) {
            return;
        }
        mContainer.removeViewAt(index);
        mPageCount--;
    }

    /**
     * 当前展示页面数
     */
    public int getPageCount() {
        return mPageCount;
    }

    /**
     * 获得当前页面的偏移量
     */
    private int getBaseScrollX() {
        // Positive when the content has scrolled past the current page toward the next one,
        // negative toward the previous one.
        return getScrollX() - mBaseScrollX;
    }

    private void baseSmoothScrollTo(int x) {
        smoothScrollTo(mBaseScrollX + x, 0);

        Log.e("baseSmoothScrollTo", (mBaseScrollX + x) + "  All:" + mContainer.getWidth());
        // The page index is the target offset divided by the average page width, rounded; e.g. a
        // 3240 px container with 3 pages and a target of 2160 gives page 2.
        double pageW = (mContainer.getWidth() * 1.0) / (this.mPageCount * 1.0);
        long newPage = Math.round(((mBaseScrollX + x) * 1.0) / pageW);
        if (oldPage != newPage) {
            oldPage = newPage;
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageChange(this, (int) oldPage);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        boolean result = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mTouchState = TOUCH_REST;
                // must record our ACTION_DOWN state or we will interpret a noop as a non-touch event!
                mLastMotionY = ev.getY();
                mLastMotionX = ev.getX();
                // the event is a down event, so let our base do whatever it wants
                result = super.onInterceptTouchEvent(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // an UP/CANCEL finishes the current sequence
                mTouchState = TOUCH_REST;
                result = super.onInterceptTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a gesture is locked horizontal, every later move is intercepted from the
                // children; once it is locked vertical, none is.
                if (mTouchState == TOUCH_H_SCROLLING) {
                    // we are already tracking a touch, so we are going to keep tracking
                    return true;
                } else if (mTouchState == TOUCH_V_SCROLLING) {
                    // we are already tracking a vertical touch, so we are going to ignore
                    return false;
                }

                float x = ev.getX();
                final int xDiff = (int) Math.abs(x - mLastMotionX);
                boolean xMoved = xDiff > mTouchSlop;
                float y = ev.getY();
                final int yDiff = (int) Math.abs(y - mLastMotionY);
                boolean yMoved = yDiff > mTouchSlop;
                // lock to horizontal scrolling when the X movement dominates
                if (xMoved) {
                    if (xDiff >= yDiff) {
                        mTouchState = TOUCH_H_SCROLLING;
                    }
                    mLastMotionX = x;
                }
                // lock to vertical scrolling when the Y movement dominates
                if (yMoved) {
                    if (yDiff > xDiff) {
                        mTouchState = TOUCH_V_SCROLLING;
                    }
                    mLastMotionY = y;
                }
                // call our base, since we really want to be tracking the behavior of the underlying scroll view
                result = super.onInterceptTouchEvent(ev);
                break;

            default:
                // pass the event on
                result = super.onInterceptTouchEvent(ev);
                break;
        }

        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP: {
                int scrollX = getBaseScrollX();
                // Snapping is decided by the distance from the base; with a 1080 px screen and a
                // 360 px snap, 400 goes to the next page, 200 or -200 stays, and -400 goes back.
                if (scrollX > mSnapDistance) {
                    baseSmoothScrollTo(mScreenWidth);
                    // The base is moved only after baseSmoothScrollTo has already used the old
                    // base plus one width as its target.
                    mBaseScrollX += mScreenWidth;
                } else if (scrollX > 0) {
                    baseSmoothScrollTo(0);
                } else if (scrollX > -mSnapDistance) {
                    baseSmoothScrollTo(0);
                } else {
                    baseSmoothScrollTo(-mScreenWidth);
                    mBaseScrollX -= mScreenWidth;
                }
                // The up event is consumed without passing it to the base class, so the base fling
                // does not run and only this snap moves the view.
                result = true;
                break;
            }
            default:
                result = super.onTouchEvent(ev);
                break;
        }

        return result;
    }


    public interface OnPageChangeListener {
        void onPageChange(PageScrollView view, int page);
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.onPageChangeListener = listener;
    }
}
