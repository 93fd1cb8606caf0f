/*
 * A ScrollView whose single vertical LinearLayout holds one fixed-height TextView per entry, plus
 * offset blank rows at each end, so entry i sits in the middle slot when scrollY is i *
 * itemHeight. setItems rebuilds the rows and defers the scroll to onLayout. Any scroll recolours
 * the middle row through highlight. Releasing a touch starts settle, which waits for scrolling to
 * stop, snaps to a row and reports it.
 */
package com.jalrator.libfhcpicker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalrator.libfhcpicker.picker.KeyValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel of KeyValue entries: offset rows above and below the selected middle row. After the user
 * lets go and the scroll comes to rest, it snaps to the nearest entry and reports it with
 * isUserScroll true. setItems selects without reporting.
 */
public class WheelViewExt extends ScrollView {
	public interface OnWheelViewListener {
		void onSelected(boolean isUserScroll, int selectedIndex, KeyValue item);
	}

	List<? extends KeyValue> items = new ArrayList<KeyValue>();
	final LinearLayout rows;
	int offset = 1;
	int textSize = 16;
	int textColorNormal = 0xFF999999;
	int textColorFocus = 0xFF0288CE;
	boolean lineVisible = true;
	final Paint linePaint = new Paint();
	/**
	 * Row height in pixels, recomputed by every setItems; the initial 1 keeps indexAt from
	 * dividing by zero.
	 */
	int itemHeight = 1;
	int selectedIndex;
	/**
	 * Set by setItems so that the scroll to selectedIndex happens in onLayout, once the new rows
	 * have their sizes.
	 */
	boolean scrollPending;
	OnWheelViewListener listener;
	final Runnable settle = new Runnable() {
		// Last scrollY seen by settle; -1 means no poll is in progress.
		int lastY = -1;

		@Override
		public void run() {
			int y = getScrollY();
			if (y != lastY) {
				lastY = y;
				// Still moving, as in a fling, so poll again in 50 ms until two readings match.
				postDelayed(this, 50);
				return;
			}
			lastY = -1;
			int index = indexAt(y);
			// Snaps only when not already aligned. For example, with itemHeight 76 and a rest at y
			// 120, the index is 2 and the scroll goes to 152.
			if (y != index * itemHeight) {
				smoothScrollTo(0, index * itemHeight);
			}
			// Reports only a change of index, and never for an empty list.
			if (index != selectedIndex && !items.isEmpty()) {
				selectedIndex = index;
				if (listener != null) {
					listener.onSelected(true, index, items.get(index));
				}
			}
		}
	};

	public WheelViewExt(Context context) {
		super(context);
		setVerticalScrollBarEnabled(false);
		setOverScrollMode(OVER_SCROLL_NEVER);
		linePaint.setColor(0xFF83CDE6);
		rows = new LinearLayout(context);
		rows.setOrientation(LinearLayout.VERTICAL);
		addView(rows);
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setTextSize(int sp) {
		textSize = sp;
	}

	public void setTextColor(int normal, int focus) {
		textColorNormal = normal;
		textColorFocus = focus;
	}

	public void setLineVisible(boolean visible) {
		lineVisible = visible;
	}

	public void setLineColor(int color) {
		linePaint.setColor(color);
	}

	public void setOnWheelViewListener(OnWheelViewListener listener) {
		this.listener = listener;
	}

	public void setItems(List<? extends KeyValue> list) {
		setItems(list, 0);
	}

	public void setItems(List<? extends KeyValue> list, int index) {
		items = list;
		// Clamped to the list, so an empty list gives 0. Unlike settle, this path never calls the
		// listener.
		selectedIndex = Math.max(0, Math.min(index, list.size() - 1));
		// For example, 16 sp at scaledDensity 2 gives (int) 76.8 = 76 px. textSize and offset are
		// read at this moment, so their setters must be called before setItems.
		itemHeight = (int) (textSize * getResources().getDisplayMetrics().scaledDensity * 2.4f);
		rows.removeAllViews();
		// Runs from -offset to size + offset - 1: with offset 1 and three entries that makes five
		// rows, the first and last blank.
		for (int i = -offset; i < list.size() + offset; i++) {
			TextView tv = new TextView(getContext());
			tv.setGravity(Gravity.CENTER);
			tv.setSingleLine(true);
			tv.setTextSize(textSize);
			tv.setText(i >= 0 && i < list.size() ? list.get(i).getVal() : "");
			rows.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
		}
		highlight(selectedIndex);
		scrollPending = true;
		requestLayout();
	}

	int indexAt(int y) {
		// Nearest row by rounding, clamped to valid indices; an empty list gives 0.
		return Math.max(0, Math.min(Math.round((float) y / itemHeight), items.size() - 1));
	}

	void highlight(int index) {
		// The child index is the entry index plus offset because of the leading blank rows.
		for (int i = 0; i < rows.getChildCount(); i++) {
			((TextView) rows.getChildAt(i)).setTextColor(i == index + offset ? textColorFocus : textColorNormal);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is forced to 2 * offset + 1 rows whatever the parent asks, e.g. 228 px for
		// offset 1 and 76 px rows.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (scrollPending) {
			scrollPending = false;
			scrollTo(0, selectedIndex * itemHeight);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// The highlight follows the live scroll position, including during the smooth snap.
		highlight(indexAt(t));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = super.onTouchEvent(ev);
		if (ev.getAction() != MotionEvent.ACTION_MOVE) {
			// Any non-move event cancels a pending settle, so a new touch stops the snap; up and
			// cancel then restart it.
			removeCallbacks(settle);
		}
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			postDelayed(settle, 50);
		}
		return handled;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (lineVisible) {
			// The canvas here is in content coordinates, so adding scrollY keeps the two lines
			// fixed above and below the middle slot.
			float top = getScrollY() + offset * itemHeight;
			canvas.drawLine(0, top, getWidth(), top, linePaint);
			canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
		}
	}
}
