/*
 * List adapter over string pairs shown in the platform's two-line row; getItem returns the
 * matching extra object when there is one, so click handlers get that object instead of the
 * strings.
 */
package com.jalrator.hyt.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 两行的列表：row[0]标题，row[1]详情；extra与行同序（可为null）
 */
public class CommonTitleDetailAdapter extends BaseSelAdapter {
    private List<String[]> rows;
    private List<?> extra;

    public CommonTitleDetailAdapter(Activity act, List<String[]> rows, List<?> extra) {
        this.act = act;
        this.rows = rows;
        this.extra = extra;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int i) {
        // Falls back to the row's string array when extra is null or shorter than rows.
        return extra != null && i < extra.size() ? extra.get(i) : rows.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = act.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, viewGroup, false);
        }
        String[] row = rows.get(i);
        ((TextView) view.findViewById(android.R.id.text1)).setText(row[0]);
        ((TextView) view.findViewById(android.R.id.text2)).setText(row.length > 1 ? row[1] : "");
        return view;
    }
}
