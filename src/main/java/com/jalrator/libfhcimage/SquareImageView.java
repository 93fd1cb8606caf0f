/*
 * Image view that takes its height from the layout and derives its width from the drawable's
 * aspect ratio, optionally capping the height with the maxHeight attribute. It can also show a
 * pressed tint. After setClickable is given a listener, touches swap between two layer drawables
 * built over the view's background, or over its image when there is no background: one topped with
 * a tint color while pressed, and one with a transparent top otherwise. The listener fires on each
 * finger lift. Call setClickable after the background or image is set, because it captures that
 * drawable at that moment.
 */
package com.jalrator.libfhcimage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class SquareImageView extends ImageView implements View.OnTouchListener {
    public static interface OnClickListener {
        public void onClick(SquareImageView view);
    }

    /**
     * True when no background was found, so the press states replace the image drawable instead of
     * the background.
     */
    boolean isSrc = false;
    OnClickListener clkLis;
    LayerDrawable unpressedDrawable;
    LayerDrawable pressedDrawable;
    Drawable selfDrawable;

    private int maxHeight;

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Reads android:maxHeight; when the attribute is absent the value is 0, which onMeasure
        // treats as no cap.
        final int[] ATTRS = new int[] { android.R.attr.maxHeight };
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        if (a != null) {
            maxHeight = a.getDimensionPixelSize(0, 0);
            a.recycle();
        }
    }

    public void setClickable(OnClickListener listener) {
        setClickable(listener, null);
    }

    /**
     * A null pressLayerColor falls back to the library's R.color.sqimglayer color. Both layer
     * drawables wrap the drawable captured here, so later background or image changes are not
     * picked up until this is called again.
     */
    public void setClickable(OnClickListener listener, Integer pressLayerColor) {
        selfDrawable = getBackground();
        if (selfDrawable == null) {
            selfDrawable = getDrawable();
            isSrc = true;
        }
        clkLis = listener;
        if (clkLis != null) {
            this.setOnTouchListener(this);
            // Clickable, so the view's own handling takes the down and the rest of the gesture.
            this.setClickable(true);
            pressedDrawable = createDrawable(pressLayerColor == null
                    ? getContext().getResources().getColor(R.color.sqimglayer) : pressLayerColor);
            // A transparent top layer keeps the original look while still swapping in a
            // LayerDrawable, so pressed and unpressed are set the same way.
            unpressedDrawable = createDrawable(Color.TRANSPARENT);
        } else {
            this.setOnTouchListener(null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        Drawable d = getDrawable();

        if (d != null) {
            int height = MeasureSpec.getSize(heightMeasureSpec);

            // 高度上限
            if (height > maxHeight && maxHeight > 0) {
                height = maxHeight;
            }

            // Keeps the intrinsic aspect ratio at the chosen height. For example, a spec height of
            // 300 with maxHeight 100 and a 200x100 drawable gives height 100 and width
            // ceil(100*200/100) = 200; the width spec is ignored.
            int width = (int) Math.ceil((float) height * (float) d.getIntrinsicWidth() / (float) d.getIntrinsicHeight());
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // 改为按下的背景
            Log.e("ACTION_DOWN", ">>>ACTION_DOWN");
            updateBackground(pressedDrawable);
            break;
        case MotionEvent.ACTION_UP:
            Log.e("ACTION_UP", ">>>ACTION_UP");
            // 改为普通背景
            updateBackground(unpressedDrawable);
            if (clkLis != null) {
                clkLis.onClick(this);
            }
            break;
        case MotionEvent.ACTION_OUTSIDE:
            // 手指离开区域, 取消
            Log.e("ACTION_OUTSIDE", ">>>ACTION_OUTSIDE");
            updateBackground(unpressedDrawable);
            break;
        case MotionEvent.ACTION_MOVE:
            Log.e("ACTION_MOVE", ">>>ACTION_MOVE");
            Rect rect = new Rect();
            v.getLocalVisibleRect(rect);
            // Coordinates are local to the view, so a finger dragged past the visible edge
            // restores the unpressed look; the click still fires on the later ACTION_UP.
            if (!rect.contains((int) event.getX(), (int) event.getY())) {
                updateBackground(unpressedDrawable);
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            Log.e("ACTION_CANCEL", ">>>ACTION_CANCEL");
            // 取消
            updateBackground(unpressedDrawable);
            break;
        default:
            break;
        }
        // Not consuming the event leaves it to the view's built-in click handling as well.
        return false;
    }

    private void updateBackground(Drawable bgd) {
        // On the image path the drawable is set even when null; the background path skips null.
        if (isSrc) {
            setImageDrawable(bgd);
        } else if (bgd != null) {
            setBackgroundDrawable(bgd);
        }
    }

    private LayerDrawable createDrawable(int color) {
        // Layer order puts the captured drawable underneath and the flat color on top, so the
        // color tints the whole view.
        Drawable[] layers = new Drawable[] { selfDrawable, new PaintDrawable(color) };
        return new LayerDrawable(layers);
    }
}
