/*
 * Base list adapter that tracks one selected row by index and paints it light blue while
 * unselected rows are white. Subclasses supply the count, items and row views, and call
 * setViewSelected when binding so that recycled rows follow selIndex. The three-argument
 * setSelIndex recolors a tapped row at once. The string helpers read resources through act, which
 * a subclass must set first.
 */
package com.jalrator.hyt.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.jalrator.hyt.R;

public class BaseSelAdapter extends BaseAdapter {
    protected Activity act;

    public int getSelIndex() {
        return selIndex;
    }

    public void setSelIndex(int selIndex) {
        this.selIndex = selIndex;
    }

    protected int selIndex = -1;
    View oldSelView;

    /**
     * Unhighlights the last row first. It then finds the on-screen child by its offset from the
     * first visible row (position 12 with row 10 at the top gives child 2) and rebinds it before
     * highlighting it.
     */
    public void setSelIndex(AdapterView<?> parent, int position, long id) {
        setViewSelected(oldSelView, false);
        selIndex = position;
        int visiblePosition = parent.getFirstVisiblePosition();
        View viewRow = parent.getChildAt(position - visiblePosition);
        parent.getAdapter().getView(position, viewRow, parent);
        setViewSelected(viewRow, true);
        oldSelView = viewRow;
    }

    public void setViewSelected(View view, boolean isSel) {
        if (view != null)
            view.setBackgroundResource(isSel ? R.drawable.vline_lightblue : R.drawable.vline_white);
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        return null;
    }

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

    protected String formatString(int strId, Object... args) {
        return String.format(act.getResources().getString(strId), args);
    }
}
