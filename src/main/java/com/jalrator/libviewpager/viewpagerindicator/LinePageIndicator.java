/*
 * Draws one short horizontal line per adapter page, centred as a group, and colours the line at
 * current differently. setViewPager reads the current page and registers a listener that updates
 * current and redraws on each page selection. The page count is read from the adapter at draw
 * time, so it follows the adapter without extra calls.
 */
package com.jalrator.libviewpager.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of short lines under a ViewPager, one per page, the current page's line highlighted.
 */
public class LinePageIndicator extends View {
	private ViewPager viewPager;
	private int current;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float density;

	public LinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		// The stroke width, line length and gap are all given in dp, multiplied by density.
		paint.setStrokeWidth(3 * density);
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		current = viewPager.getCurrentItem();
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				current = position;
				invalidate();
			}
		});
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width takes what the parent allows; the height defaults to 12 dp plus vertical
		// padding.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (12 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Without a pager or an adapter, no lines are drawn.
		int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
		float line = 16 * density, gap = 6 * density;
		// Centres the row, whose length is count lines plus count - 1 gaps. E.g. density 2, width
		// 400, 3 pages: lines of 32 and gaps of 12 make a row of 120, so x starts at 140.
		float x = (getWidth() - count * line - (count - 1) * gap) / 2, y = getHeight() / 2f;
		for (int i = 0; i < count; i++, x += line + gap) {
			paint.setColor(i == current ? 0xFF1E88E5 : 0xFFBDBDBD);
			canvas.drawLine(x, y, x + line, y, paint);
		}
	}
}
