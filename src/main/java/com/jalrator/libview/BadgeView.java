/*
 * A TextView styled as a round badge that places itself over another view's top-right corner by
 * means of FrameLayout layout params. The setters edit those params in place, so the badge must
 * keep the FrameLayout.LayoutParams set in the constructor for params() to cast. setTargetView
 * detaches the badge. It then either adds the badge to the target's FrameLayout parent or wraps
 * the target in a new FrameLayout that takes over the target's index and params.
 */
package com.jalrator.libview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Red badge laid over a target view. setTargetView puts the target into a FrameLayout (unless its
 * parent is one) and adds the badge on top of it.
 */
public class BadgeView extends TextView {

	public BadgeView(Context context) {
		super(context);
		GradientDrawable bg = new GradientDrawable();
		bg.setShape(GradientDrawable.OVAL);
		bg.setColor(Color.RED);
		setBackgroundDrawable(bg);
		setTextColor(Color.WHITE);
		setTextSize(11);
		setGravity(Gravity.CENTER);
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));
	}

	/**
	 * Converts dp to pixels, rounded to the nearest: at density 1.5, 8 dp gives 12.
	 */
	int dip(int dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	FrameLayout.LayoutParams params() {
		return (FrameLayout.LayoutParams) getLayoutParams();
	}

	/** A small dot without a number. */
	public void setAsPoint() {
		// With the text removed, the 8 dp oval shows as a plain dot.
		setText(null);
		params().width = dip(8);
		params().height = dip(8);
	}

	/** Margins in dp. */
	public void setBadgeMargin(int left, int top, int right, int bottom) {
		params().setMargins(dip(left), dip(top), dip(right), dip(bottom));
	}

	public void setBadgeGravity(int gravity) {
		params().gravity = gravity;
	}

	public void setTargetView(View target) {
		// A badge sits over only one target, so it first leaves any current parent.
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		if (target == null || !(target.getParent() instanceof ViewGroup)) {
			return;
		}
		ViewGroup parent = (ViewGroup) target.getParent();
		if (parent instanceof FrameLayout) {
			// A FrameLayout parent already stacks its children, so the badge is simply added last
			// and draws over the target.
			parent.addView(this);
			return;
		}
		// The index and layout params are read before removal, so the wrapper takes exactly the
		// target's slot and size in the old parent.
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout box = new FrameLayout(getContext());
		box.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		box.addView(this);
		parent.addView(box, index, lp);
	}
}
