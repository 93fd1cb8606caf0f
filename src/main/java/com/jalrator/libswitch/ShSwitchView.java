/*
 * Draws a toggle from two values: on, the logical state, and position, a fraction from 0 to 1 that
 * places the knob and fades in the on colour. setOn sets on at once and either snaps position or
 * animates it with a ValueAnimator whose updates redraw the view. A click flips the state with
 * animation. onDraw reads position on every frame, so the track colour and the knob move together.
 */
package com.jalrator.libswitch;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * iOS-style on/off switch. A tap toggles it unless it is disabled or the layout made it
 * android:clickable="false" (then its owner toggles it with setOn).
 */
public class ShSwitchView extends View {
	static final int ON_COLOR = 0xFF4CD964;
	static final int OFF_COLOR = 0xFFE5E5E5;
	boolean on;
	/** Knob position, 0 = off (left) to 1 = on (right). */
	float position;
	ValueAnimator animator;
	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	final RectF rect = new RectF();

	public ShSwitchView(Context context) {
		this(context, null);
	}

	public ShSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Clickable unless the layout's clickable attribute is false; without attributes it is
		// always clickable.
		setClickable(attrs == null || attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "clickable", true));
	}

	public boolean isOn() {
		return on;
	}

	public void setOn(boolean on) {
		setOn(on, false);
	}

	public void setOn(boolean on, boolean animated) {
		this.on = on;
		// Any running animation is cancelled so two animators never write position at once; the
		// new one starts from wherever the knob is now.
		if (animator != null) {
			animator.cancel();
		}
		float target = on ? 1f : 0f;
		if (!animated) {
			position = target;
			invalidate();
			return;
		}
		// E.g. toggling halfway through opening animates from about 0.5 back to 0 over the full
		// 200 ms.
		animator = ValueAnimator.ofFloat(position, target).setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				position = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	public boolean performClick() {
		// The state flips before the superclass runs, so an OnClickListener already sees the new
		// value from isOn.
		setOn(!on, true);
		return super.performClick();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float d = getResources().getDisplayMetrics().density;
		// Default size of 51 by 31 dp, unless the parent's measure spec says otherwise.
		setMeasuredDimension(resolveSize((int) (51 * d), widthMeasureSpec), resolveSize((int) (31 * d), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A corner radius of half the height gives round ends, and the knob is inset by pad. E.g.
		// h 62: r 31, pad 3.875, knob radius 27.125.
		float w = getWidth(), h = getHeight(), r = h / 2, pad = h / 16;
		// A disabled switch draws at half alpha.
		int alpha = isEnabled() ? 255 : 128;
		rect.set(0, 0, w, h);
		paint.setColor(OFF_COLOR);
		paint.setAlpha(alpha);
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(ON_COLOR);
		// The on colour is layered over the off track with alpha scaled by position: 0 shows only
		// the off colour, 1 shows the on colour in full.
		paint.setAlpha((int) (alpha * position));
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(Color.WHITE);
		paint.setAlpha(alpha);
		// The knob centre runs from r at position 0 to w - r at position 1.
		canvas.drawCircle(r + (w - 2 * r) * position, r, r - pad, paint);
	}
}
