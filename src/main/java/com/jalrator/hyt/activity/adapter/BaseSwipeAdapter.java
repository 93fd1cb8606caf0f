/*
 * Base adapter for swipe-to-reveal rows over a list of DtoBase items; it keeps a selected index
 * and highlights the selected row light blue. Subclasses attach a BaseSwipeListener and a
 * SwipeClickListener to each row. Opening a row registers its SwipeLayout, releasing a drag closes
 * every other registered one, and a click moves the highlight and closes a different open row. An
 * optional RefreshLayout is disabled while a row opens so that pull-to-refresh does not fire
 * mid-swipe. The listener interfaces pass the tapped position to the host, and for actions also a
 * button code.
 */
package com.jalrator.hyt.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalrator.hyt.R;
import com.jalrator.hyt.dto.DtoBase;
import com.jalrator.hyt.view.RefreshLayout;
import com.jalrator.libswipemenu.SwipeLayout;

import java.util.ArrayList;
import java.util.List;

public class BaseSwipeAdapter extends BaseAdapter {
    protected List<DtoBase> mlistData = new ArrayList<>();
    protected int lastSwipe = -1;
    protected int selIndex = -1;

    public void setRefreshLayout(RefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    protected RefreshLayout refreshLayout;
    protected SwipeLayout swipeCurent;

    /**
     * Closes the remembered open row only when its Integer tag names a different position. With a
     * null tag, or a tag equal to position, the row stays open.
     */
    public void closeSwipe(int position) {
        if (swipeCurent != null && swipeCurent.getTag() != null && ((int) swipeCurent.getTag()) != position) {
            swipeCurent.close(false, false);
            swipeCurent = null;
        }
    }

    /**
     * Hides the row, then posts the close and recolor to run later on the view's message queue.
     * The row is shown again only after it has been closed and painted for the current selIndex.
     */
    public void setSwipeLayoutSelected(final SwipeLayout swip, final int position) {
        swip.setVisibility(View.INVISIBLE);
        //通过post在消息队列中延后关闭并刷新该view
        swip.post(new Runnable() {
            @Override
            public void run() {
                swip.close(false, false);
                if (selIndex == position) {
                    selView = swip;
                    swip.setBackgroundResource(R.drawable.vline_lightblue);
                } else {
                    swip.setBackgroundResource(R.drawable.vline_white);

                }
                swip.setVisibility(View.VISIBLE);
            }
        });
    }

    public int getSelIndex() {
        return selIndex;
    }

    public int getSwipeIndex() {
        return lastSwipe;
    }

    @Override
    public int getCount() {
        // An empty list drops the remembered swipe state, so no stale row is closed later.
        if (mlistData.size() == 0) {
            lastSwipe = -1;
            swipeCurent = null;
        }
        return mlistData.size();
    }

    @Override
    public DtoBase getItem(int position) {
        return mlistData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        return null;
    }

    protected OnSwipeActionListener swipeActionListener;

    public void setOnSwipeActionListener(OnSwipeActionListener swipeActionListener) {
        this.swipeActionListener = swipeActionListener;
    }


    public OnClickItemListener clickItemListener;

    public void setOnClickItemListener(OnClickItemListener clickItemListener) {
        this.clickItemListener = clickItemListener;
    }

    public interface OnClickItemListener {
        void onClickItem(int position);
    }

    public interface OnSwipeActionListener {
        void onAction(int position, int btn);
    }

    /**
     * 实现左滑效果的事件
     */
    public class BaseSwipeListener implements SwipeLayout.SwipeListener {
        int position;

        public BaseSwipeListener(int position) {
            this.position = position;
        }

        @Override
        public void onStartOpen(SwipeLayout layout) {
            if (refreshLayout != null)
                refreshLayout.setEnabled(false);//拉动的时候手松开不要刷新页面
        }

        /**
         * Adds the opened layout only once; the identity check keeps recycled layouts from being
         * listed twice.
         */
        @Override
        public void onOpen(SwipeLayout layout) {
            //判断是否swipeLayout重复
            boolean isExist = false;
            for (SwipeLayout sl : mlistSwipeLayout) {
                if (sl == layout) {
                    isExist = true;
                }
            }
            if (!isExist) {
                mlistSwipeLayout.add(layout);
            }
        }

        @Override
        public void onClose(SwipeLayout layout) {
            if (refreshLayout != null)
                refreshLayout.setEnabled(true);//恢复刷新
        }

        @Override
        public void onStartClose(SwipeLayout layout) {

        }

        @Override
        public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

        }

        /**
         * When a drag is released, every other registered layout is closed with animation, leaving
         * the released row as the only registered one open.
         */
        @Override
        public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

            for (SwipeLayout sl : mlistSwipeLayout) {
                if (sl != layout) {
                    sl.close(true);
                }
            }

        }
    }

    public class SwipeClickListener implements View.OnClickListener {
        int position;

        public SwipeClickListener(int position) {
            this.position = position;
        }

        /**
         * The listener is called before selIndex changes, so getSelIndex inside onClickItem still
         * returns the previous selection. The old highlight is cleared only if a different view
         * was selected.
         */
        @Override
        public void onClick(View v) {
            if (clickItemListener != null) {
                clickItemListener.onClickItem(position);
            }
            selIndex = position;
            if (selView != null && selView != v) {
                selView.setBackgroundResource(R.drawable.vline_white);
            }
            closeSwipe(position);                   //关闭当前打开的item
            selView = v;
            selView.setBackgroundResource(R.drawable.vline_lightblue);
        }
    }


    /**
     * Layouts that have opened at least once; onHandRelease uses them to close the others.
     */
    protected List<SwipeLayout> mlistSwipeLayout = new ArrayList<>();

    /**
     * 字符串拼接
     */
    protected String joinString(int strId, String... args) {
        String str = act.getResources().getString(strId);
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                str += args[i];

            }
        }
        return str;
    }

    /**
     * Must be set by a subclass before joinString or formatString is called.
     */
    protected Activity act;

    protected String formatString(int strId, Object... args) {
        return String.format(act.getResources().getString(strId), args);
    }

    //选中 运单的颜色改变
    protected View selView;
}
