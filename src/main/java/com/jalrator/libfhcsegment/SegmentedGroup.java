/*
 * Styles the RadioButton children once, right after XML inflation. Each button gets
 * state-dependent backgrounds and text colours so the group reads as one bar, with outer corners
 * rounded only on the first and last child. Children added later in code are not styled.
 */
package com.jalrator.libfhcsegment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * RadioGroup drawn as a row of joined segments: each RadioButton child loses its circle, the
 * checked one is filled with the tint colour.
 */
public class SegmentedGroup extends RadioGroup {
	static final int TINT = 0xFF1ABC9C;

	public SegmentedGroup(Context context) {
		super(context);
	}

	public SegmentedGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		float r = 4 * getResources().getDisplayMetrics().density;
		int n = getChildCount();
		for (int i = 0; i < n; i++) {
			View child = getChildAt(i);
			if (!(child instanceof RadioButton)) {
				continue;
			}
			RadioButton btn = (RadioButton) child;
			// Positions count all children, including views that are not RadioButtons. A
			// non-button at either end therefore leaves the outer buttons square. A lone child
			// gets both roundings.
			float first = i == 0 ? r : 0, last = i == n - 1 ? r : 0;
			// setCornerRadii takes x,y pairs for top-left, top-right, bottom-right and
			// bottom-left. Horizontal rounds the left side of the first segment and the right side
			// of the last; vertical rounds the top of the first and the bottom of the last.
			float[] radii = getOrientation() == HORIZONTAL
					? new float[] { first, first, last, last, last, last, first, first }
					: new float[] { first, first, first, first, last, last, last, last };
			StateListDrawable bg = new StateListDrawable();
			bg.addState(new int[] { android.R.attr.state_checked }, segment(radii, TINT));
			// An empty state set matches every state, so it must come after the checked entry or
			// the checked look would never be chosen.
			bg.addState(new int[0], segment(radii, Color.WHITE));
			btn.setBackgroundDrawable(bg);
			btn.setButtonDrawable(null);
			btn.setGravity(Gravity.CENTER);
			btn.setTextColor(new ColorStateList(new int[][] { { android.R.attr.state_checked }, {} },
					new int[] { Color.WHITE, TINT }));
		}
	}

	GradientDrawable segment(float[] radii, int fill) {
		GradientDrawable d = new GradientDrawable();
		d.setCornerRadii(radii);
		d.setColor(fill);
		// A 1 dp stroke truncated to whole pixels, e.g. 1.5 becomes 1 px.
		d.setStroke((int) getResources().getDisplayMetrics().density, TINT);
		return d;
	}
}
