/*
 * Lays out up to three children by role: a primary menu pinned to the left edge, a secondary menu
 * pinned to the right edge, and a full-width content view above them, shifted sideways by offset.
 * Touch handling turns horizontal drags into setOffset calls. setOffset clamps the value, moves
 * the content and toggles which menu is visible. On release, smoothTo starts the Scroller, and
 * computeScroll feeds its positions back into setOffset frame by frame. offset is the one shared
 * state: positive uncovers the primary menu, negative the secondary, and dispatchDraw shades the
 * content edge that is uncovered.
 */
package com.jalrator.libslidemenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A content view that slides right to show the primary (left) menu under it, or left to show the
 * secondary (right) menu, with a shadow of the given width at the content's edge.
 */
public class SlideMenu extends ViewGroup {
	/**
	 * Role values carried by LayoutParams; any other value, or params of another type, makes the
	 * child the content.
	 */
	private static final int ROLE_CONTENT = 0, ROLE_PRIMARY_MENU = 1, ROLE_SECONDARY_MENU = 2;

	/**
	 * Only the last child added with each role is kept here; earlier ones stay children, but
	 * onLayout no longer positions them.
	 */
	private View content, primaryMenu, secondaryMenu;
	private int primaryShadowWidth, secondaryShadowWidth;
	/**
	 * Content shift in pixels, kept by setOffset within minus the secondary menu width and plus
	 * the primary menu width.
	 */
	private int offset;
	/**
	 * downX is where the gesture began, for the slop test; lastX is the previous event's x, so
	 * each move applies only its own delta.
	 */
	private float downX, lastX;
	private boolean dragging;
	private int touchSlop;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private Paint shadowPaint = new Paint();

	public SlideMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		scroller = new Scroller(context);
		setWillNotDraw(false);
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public int role;

		public LayoutParams(int width, int height, int role) {
			super(width, height);
			this.role = role;
		}
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Menus are inserted at index 0 and the content is appended, so the content comes after
		// the menus in child order and draws over them.
		int role = params instanceof LayoutParams ? ((LayoutParams) params).role : ROLE_CONTENT;
		if (role == ROLE_PRIMARY_MENU) {
			primaryMenu = child;
		} else if (role == ROLE_SECONDARY_MENU) {
			secondaryMenu = child;
		} else {
			content = child;
		}
		super.addView(child, role == ROLE_CONTENT ? -1 : 0, params);
	}

	public void setPrimaryShadowWidth(int width) {
		primaryShadowWidth = width;
		invalidate();
	}

	public void setSecondaryShadowWidth(int width) {
		secondaryShadowWidth = width;
		invalidate();
	}

	/**
	 * A missing menu counts as width 0, so the clamp in setOffset then forbids sliding toward it.
	 */
	private int menuWidth(View menu) {
		return menu == null ? 0 : menu.getMeasuredWidth();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec), h = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(w, h);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// The content always takes the full width. A menu with a fixed width is capped at the
			// view width, while MATCH_PARENT or WRAP_CONTENT (negative values) also give the full
			// width. E.g. with a view 600 wide, a menu of 250 gets 250 and a menu of 800 gets 600.
			int cw = child == content || child.getLayoutParams().width < 0 ? w : Math.min(w, child.getLayoutParams().width);
			child.measure(MeasureSpec.makeMeasureSpec(cw, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l, h = b - t;
		if (primaryMenu != null) {
			primaryMenu.layout(0, 0, menuWidth(primaryMenu), h);
		}
		if (secondaryMenu != null) {
			secondaryMenu.layout(w - menuWidth(secondaryMenu), 0, w, h);
		}
		if (content != null) {
			// The content is placed at the current offset, so a relayout keeps an open menu open.
			content.layout(offset, 0, offset + w, h);
		}
		showMenus();
	}

	private void showMenus() {
		if (primaryMenu != null) {
			// Only the menu uncovered by the offset is visible; at offset 0 both are hidden.
			primaryMenu.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
		}
		if (secondaryMenu != null) {
			secondaryMenu.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
		}
	}

	private void setOffset(int value) {
		// E.g. with a primary menu 300 wide and a secondary 200 wide, a request of 450 becomes 300
		// and -260 becomes -200.
		value = Math.max(-menuWidth(secondaryMenu), Math.min(menuWidth(primaryMenu), value));
		if (content != null) {
			// Moves the content by the difference from the old offset without a layout pass, which
			// is why offset is assigned only after this call.
			content.offsetLeftAndRight(value - offset);
		}
		offset = value;
		showMenus();
		invalidate();
	}

	private void smoothTo(int target) {
		// Animates x from the current offset to target over 250 ms; y is unused, and the values
		// reach the content through computeScroll.
		scroller.startScroll(offset, 0, target - offset, 0, 250);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// While the scroller runs, each frame its current x becomes the offset and another frame
		// is requested; once it finishes, nothing more is posted.
		if (scroller.computeScrollOffset()) {
			setOffset(scroller.getCurrX());
			postInvalidateOnAnimation();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = ev.getX();
				dragging = false;
				// A new touch stops any settle animation where it is.
				scroller.abortAnimation();
				// The whole gesture is taken at once when a menu is open and the touch lands on
				// the shifted content, so taps and drags there reach onTouchEvent instead of the
				// content's children.
				return offset != 0 && ev.getX() >= offset && ev.getX() <= offset + getWidth();
			case MotionEvent.ACTION_MOVE:
				// The gesture is taken from the children once horizontal movement passes the
				// system touch slop; lastX is reset so applied deltas start from here.
				if (Math.abs(ev.getX() - downX) > touchSlop) {
					dragging = true;
					lastX = ev.getX();
				}
				return dragging;
			default:
				return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A tracker is obtained lazily and recycled on up or cancel, so each gesture starts with a
		// fresh one.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = ev.getX();
				return true;
			case MotionEvent.ACTION_MOVE:
				// Once dragging, each move adds its x delta to the offset, and the parent is told
				// not to intercept so an enclosing scroller can't take over.
				if (dragging || Math.abs(ev.getX() - downX) > touchSlop) {
					dragging = true;
					getParent().requestDisallowInterceptTouchEvent(true);
					setOffset(offset + (int) (ev.getX() - lastX));
				}
				// lastX also advances before the slop is passed, so movement inside the slop is
				// never applied.
				lastX = ev.getX();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Velocity in pixels per second; positive means toward the right.
				velocityTracker.computeCurrentVelocity(1000);
				float v = velocityTracker.getXVelocity();
				velocityTracker.recycle();
				velocityTracker = null;
				int target;
				// A tap without a drag closes. Otherwise the fling direction decides, and at zero
				// velocity the menu opens if more than half is uncovered. E.g. primary menu 300,
				// offset 160, v 0: 320 > 300, so it settles at 300; with v -50 it settles at 0.
				if (!dragging) {
					target = 0;
				} else if (offset > 0) {
					target = v > 0 || (v == 0 && offset * 2 > menuWidth(primaryMenu)) ? menuWidth(primaryMenu) : 0;
				} else {
					target = v < 0 || (v == 0 && -offset * 2 > menuWidth(secondaryMenu)) ? -menuWidth(secondaryMenu) : 0;
				}
				dragging = false;
				smoothTo(target);
				return true;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The shadow width follows which menu is uncovered; nothing is drawn at offset 0 or for a
		// width of zero or less.
		int shadow = offset > 0 ? primaryShadowWidth : offset < 0 ? secondaryShadowWidth : 0;
		if (shadow <= 0) {
			return;
		}
		// The shadow lies outside the content, left of its left edge for the primary menu and
		// right of its right edge for the secondary. E.g. offset 300 with shadow 20 spans x 280 to
		// 300.
		int edge = offset > 0 ? offset : offset + getWidth();
		int from = offset > 0 ? edge - shadow : edge + shadow;
		// The gradient is rebuilt on every draw because its end points move with the offset.
		shadowPaint.setShader(new LinearGradient(from, 0, edge, 0, 0x00000000, 0x66000000, Shader.TileMode.CLAMP));
		canvas.drawRect(Math.min(from, edge), 0, Math.max(from, edge), getHeight(), shadowPaint);
	}
}
