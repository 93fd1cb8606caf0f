/*
 * List adapter for one column of the area picker. Each row is a padded TextView with the area
 * name. Its tag holds the row index, so a click can set selectedPosition, redraw the list and tell
 * the listener. The selected row gets the selected text colour and the background colour of the
 * next level.
 */
package com.jalrator.libfhcchinaarea.adpater;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrator.libfhcchinaarea.R;
import com.jalrator.libfhcchinaarea.model.Area;

import java.util.ArrayList;

/**
 * Rows of one column of CascadingMenuView (level 0 province, 1 city, 2 district). The selected row
 * takes the colour of the column to its right; a row click selects it and calls the listener.
 */
public class MenuItemAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Indexed by level, or level + 1 for the selected row. Level 2 needs a fourth entry: a
	 * selected district row uses index 3, which repeats col2.
	 */
	private static final int[] COLORS = {R.color.libfhcchinaarea_col0, R.color.libfhcchinaarea_col1,
			R.color.libfhcchinaarea_col2, R.color.libfhcchinaarea_col2};

	private Context context;
	private ArrayList<? extends Area> list;
	private int level;
	/**
	 * Size in sp.
	 */
	private int textSize = 14;
	/**
	 * -1 means no row is selected.
	 */
	private int selectedPosition = -1;
	private OnItemClickListener onItemClickListener;

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	public MenuItemAdapter(Context context, ArrayList<? extends Area> list) {
		this(context, list, 0);
	}

	public MenuItemAdapter(Context context, ArrayList<? extends Area> list, int level) {
		this.context = context;
		this.list = list;
		this.level = level;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/**
	 * Takes list as the data and marks position, without notifying the list view.
	 */
	public void setSelectedPositionNoNotify(int position, ArrayList<? extends Area> list) {
		// The caller must call notifyDataSetChanged itself; this lets the data and selection
		// change together without a redraw in between.
		this.selectedPosition = position;
		this.list = list;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public int getCount() {
		// A null list shows as empty; the other methods expect a list.
		return list == null ? 0 : list.size();
	}

	@Override
	public Area getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) convertView;
		// The click listener and padding are set once per new view. Recycled views keep them, and
		// every other property is reset below.
		if (tv == null) {
			tv = new TextView(context);
			int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
			tv.setPadding(pad, pad, pad, pad);
			tv.setOnClickListener(this);
		}
		boolean sel = position == selectedPosition;
		// The tag is rewritten on each bind, because a recycled view may have shown another row.
		tv.setTag(position);
		tv.setText(list.get(position).getName());
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		tv.setTextColor(context.getResources().getColor(sel ? R.color.libfhcchinaarea_textSel : R.color.libfhcchinaarea_text));
		// Example: on level 0, an unselected row gets col0 and the selected row gets col1.
		tv.setBackgroundResource(COLORS[sel ? level + 1 : level]);
		return tv;
	}

	@Override
	public void onClick(View v) {
		// Reads the row index that getView stored in the tag.
		selectedPosition = (Integer) v.getTag();
		notifyDataSetChanged();
		if (onItemClickListener != null) {
			onItemClickListener.onItemClick(v, selectedPosition);
		}
	}
}
