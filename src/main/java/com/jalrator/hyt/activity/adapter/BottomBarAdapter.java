/*
 * Grid adapter for a bottom tab bar: one cell per text id, showing that text and, for the cell at
 * selectedIndex, the selected image instead of the normal one.
 */
package com.jalrator.hyt.activity.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrator.hyt.R;
import com.jalrator.hyt.activity.common.BaseActivity;

/**
 * 底部标签栏，选中的标签显示选中图片
 */
public class BottomBarAdapter extends BaseAdapter {
    private BaseActivity act;
    /**
     * Parallel arrays indexed by position; textIds sets the count, so imageIds and selImageIds
     * must be at least as long.
     */
    private int[] textIds, imageIds, selImageIds;
    /**
     * Set only in the constructor, so showing another tab as selected means building a new
     * adapter.
     */
    private int selectedIndex;

    public BottomBarAdapter(BaseActivity act, int[] textIds, int[] imageIds, int[] selImageIds, int selectedIndex) {
        this.act = act;
        this.textIds = textIds;
        this.imageIds = imageIds;
        this.selImageIds = selImageIds;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return textIds.length;
    }

    @Override
    public Object getItem(int i) {
        return textIds[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        if (view == null) {
            // A recycled view is reused as it is; both image and text are set below, so nothing
            // from its earlier position remains.
            view = act.getLayoutInflater().inflate(R.layout.grid_item_bottom, parent, false);
        }
        ((ImageView) view.findViewById(R.id.grid_Img)).setImageResource(i == selectedIndex ? selImageIds[i] : imageIds[i]);
        ((TextView) view.findViewById(R.id.grid_Txt)).setText(textIds[i]);
        return view;
    }
}
