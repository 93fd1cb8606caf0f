/*
 * A tab strip for a ViewPager. The strip is a LinearLayout inside this HorizontalScrollView and
 * draws the indicator after its children. setViewPager inflates one equal-width tab per page and
 * listens to the pager: page scroll and selection update selected and selectionOffset and redraw
 * the strip, and every event is also passed on to the caller's listener. setCustomTabView must be
 * called before setViewPager, since the tab layout and text view ids are read while the tabs are
 * built.
 */
package com.jalrator.libdatetimepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One equal-width tab per ViewPager page (from the custom tab layout, titled by the adapter's page
 * titles) with a bar under the selected tab that follows the page scroll. Tapping a tab shows its
 * page; page changes go on to the listener set with setOnPageChangeListener.
 */
public class SlidingTabLayout extends HorizontalScrollView {
	/**
	 * Layout resource and TextView id of one tab; both are 0 until setCustomTabView.
	 */
	int tabLayoutId, tabTextViewId;
	/**
	 * Colours are used in turn, by selected index modulo their count.
	 */
	int[] indicatorColors = { 0xFF33B5E5 };
	ViewPager viewPager;
	ViewPager.OnPageChangeListener listener;
	/**
	 * Index of the tab the indicator starts at.
	 */
	int selected;
	/**
	 * How far, from 0 to 1, the indicator has moved toward the next tab.
	 */
	float selectionOffset;
	final Paint paint = new Paint();
	final LinearLayout strip;

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Fill viewport stretches the strip to the view's width, so the weighted tabs share all of
		// it.
		setFillViewport(true);
		// The indicator is drawn after the children so it lies on top of the tabs.
		strip = new LinearLayout(context) {
			@Override
			protected void dispatchDraw(Canvas canvas) {
				super.dispatchDraw(canvas);
				drawIndicator(canvas);
			}
		};
		addView(strip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * At least one colour must be given, or drawIndicator's modulo would divide by zero.
	 */
	public void setSelectedIndicatorColors(int... colors) {
		indicatorColors = colors;
		strip.invalidate();
	}

	public void setCustomTabView(int layoutResId, int textViewId) {
		tabLayoutId = layoutResId;
		tabTextViewId = textViewId;
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Old tabs are removed, so calling this again rebuilds the strip for the new adapter.
	 */
	public void setViewPager(ViewPager pager) {
		strip.removeAllViews();
		viewPager = pager;
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// While dragging, position is the left page and positionOffset the fraction toward
				// the next one, which drawIndicator uses to place the bar between tabs.
				selected = position;
				selectionOffset = positionOffset;
				strip.invalidate();
				if (listener != null) {
					listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				// A settled selection resets the offset, so the bar rests exactly under one tab.
				selected = position;
				selectionOffset = 0;
				strip.invalidate();
				if (listener != null) {
					listener.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (listener != null) {
					listener.onPageScrollStateChanged(state);
				}
			}
		});
		// The adapter must be set on the pager before this call.
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Tabs are inflated without being attached, so the weighted params below decide their
			// size.
			View tab = LayoutInflater.from(getContext()).inflate(tabLayoutId, strip, false);
			((TextView) tab.findViewById(tabTextViewId)).setText(adapter.getPageTitle(i));
			final int index = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The pager's listener then updates the indicator, so a click changes no state
					// here.
					viewPager.setCurrentItem(index);
				}
			});
			// Width 0 with weight 1 makes every tab the same width.
			strip.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		// Starts the indicator at the pager's current page.
		selected = pager.getCurrentItem();
	}

	/**
	 * position must be an existing tab, and the tab view must contain the custom text view id.
	 */
	public void setTabText(int position, String text) {
		((TextView) strip.getChildAt(position).findViewById(tabTextViewId)).setText(text);
	}

	/**
	 * Draws the selected-tab bar along the bottom of the strip.
	 */
	void drawIndicator(Canvas canvas) {
		View tab = strip.getChildAt(selected);
		// Nothing is drawn before the tabs exist or when the index is past the last tab.
		if (tab == null) {
			return;
		}
		float left = tab.getLeft(), right = tab.getRight();
		View next = strip.getChildAt(selected + 1);
		// The bar moves linearly toward the next tab. Example: tab left 100, right 200, next tab
		// 200 to 300, offset 0.25 gives a bar from 125 to 225.
		if (selectionOffset > 0 && next != null) {
			left += (next.getLeft() - left) * selectionOffset;
			right += (next.getRight() - right) * selectionOffset;
		}
		paint.setColor(indicatorColors[selected % indicatorColors.length]);
		// The bar is 3 dp thick; at density 2 that is 6 pixels.
		float thickness = 3 * getResources().getDisplayMetrics().density;
		canvas.drawRect(left, strip.getHeight() - thickness, right, strip.getHeight(), paint);
	}
}
