/*
 * Draws a reached bar, the "n%" text and an unreached bar along one horizontal centre line. The
 * text moves with progress, and both bars are sized around it.
 */
package com.jalrator.libfhcprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal bar with the percentage written at the end of the reached part (progress 0..100).
 */
public class NumberProgressBar extends View {
	static final int MAX = 100;
	int progress;
	int reachedColor = 0xFF3498DB;
	int unreachedColor = 0xFFCCCCCC;
	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	final float density;

	public NumberProgressBar(Context context) {
		this(context, null);
	}

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		paint.setTextSize(12 * density);
	}

	public void setProgress(int progress) {
		// Out-of-range values are ignored and the old progress is kept. postInvalidate allows this
		// to be called off the main thread.
		if (progress >= 0 && progress <= MAX) {
			this.progress = progress;
			postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is 20 dp plus vertical padding, unless the parent's spec dictates otherwise.
		setMeasuredDimension(View.getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (20 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String text = progress + "%";
		float gap = 3 * density, bar = 2 * density;
		float left = getPaddingLeft(), width = getWidth() - left - getPaddingRight();
		float textWidth = paint.measureText(text), cy = getHeight() / 2f;
		// The text slides along the track left after removing the text and two gaps. For example,
		// width 300, text 30 and gap 3 leave 264; progress 50 puts the text at left + 135. At 100
		// the text ends one gap before the right edge, so the unreached bar has zero width.
		float textStart = left + (width - textWidth - 2 * gap) * progress / MAX + gap;
		paint.setColor(reachedColor);
		if (progress > 0) {
			canvas.drawRect(left, cy - bar / 2, textStart - gap, cy + bar / 2, paint);
		}
		// Offsetting the baseline by half of ascent plus descent centres the glyphs vertically on
		// cy.
		canvas.drawText(text, textStart, cy - (paint.descent() + paint.ascent()) / 2, paint);
		paint.setColor(unreachedColor);
		canvas.drawRect(textStart + textWidth + gap, cy - bar / 2, left + width, cy + bar / 2, paint);
	}
}
