/*
 * Sizes the pager to its tallest child whenever the parent does not fix the height, by measuring
 * twice.
 */
package com.jalrator.libviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ViewPager whose height, unless fixed, is that of its tallest page. The first measure adds the
 * pages, so the children are measured after it.
 */
public class WrapContentHeightViewPager extends ViewPager {

	public WrapContentHeightViewPager(Context context) {
		super(context);
	}

	public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// An exact height from the parent is kept as measured.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			int height = 0;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				// Each child is measured with the pager's width spec and no height limit, to find
				// its natural height.
				child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				height = Math.max(height, child.getMeasuredHeight());
			}
			// The final measure uses the tallest height plus vertical padding as an exact spec.
			// E.g. children 120 and 200 tall with 8 of padding top and bottom give 216.
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY));
		}
	}
}
