/*
 * Lets the topmost child slide left over the first child by means of ViewDragHelper. The helper
 * captures only the surface, clamps its left edge between minus the first child's width and zero,
 * and on release settles it fully open or closed. Each position change stores the left edge in
 * offset and calls dispatchSwipeEvent, which derives CLOSE, MIDDLE or OPEN and tells listeners
 * about the start, progress and end of opening or closing. Touch interception hands horizontal
 * drags to the helper and keeps the parent and the children from taking them.
 */
package com.jalrator.libswipemenu;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row whose last child (the surface) slides left to uncover the first child (the actions),
 * which lies at the right edge.
 */
public class SwipeLayout extends FrameLayout {
	/**
	 * Derived from offset in dispatchSwipeEvent; MIDDLE covers every partly open position.
	 */
	private static final int CLOSE = 0, MIDDLE = 1, OPEN = 2;

	private ViewDragHelper dragHelper;
	private List<SwipeListener> swipeListeners = new ArrayList<>();
	/**
	 * Left edge of the surface: 0 when closed, minus the drag distance when fully open.
	 */
	private int offset;
	private float downX;
	private boolean dragging;
	private int status = CLOSE;

	public interface SwipeListener {
		void onStartOpen(SwipeLayout layout);

		void onOpen(SwipeLayout layout);

		void onStartClose(SwipeLayout layout);

		void onClose(SwipeLayout layout);

		void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

		void onHandRelease(SwipeLayout layout, float xvel, float yvel);
	}

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
			@Override
			public boolean tryCaptureView(View child, int pointerId) {
				// A drag can start only on the surface, and only when there is a second child to
				// uncover.
				return child == getSurface() && getBottomView() != null;
			}

			@Override
			public int getViewHorizontalDragRange(View child) {
				return getDragDistance();
			}

			@Override
			public int clampViewPositionHorizontal(View child, int left, int dx) {
				// E.g. with an actions child 180 wide, a drag to left 40 gives 0 and one to -250
				// gives -180; the surface never moves right of closed.
				return Math.max(-getDragDistance(), Math.min(0, left));
			}

			@Override
			public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
				offset = left;
				dispatchSwipeEvent();
			}

			@Override
			public void onViewReleased(View releasedChild, float xvel, float yvel) {
				// Listeners are iterated over a copy, so a callback may add or clear listeners
				// without breaking the loop.
				for (SwipeListener l : new ArrayList<>(swipeListeners)) {
					l.onHandRelease(SwipeLayout.this, xvel, yvel);
				}
				float min = dragHelper.getMinVelocity();
				// A leftward fling faster than the helper's minimum velocity opens and a fast
				// rightward fling closes; a slower release opens only past half. E.g. width 180,
				// offset -100, xvel 0: 100 > 90, so it opens.
				boolean open = xvel < -min || (xvel <= min && -offset > getDragDistance() / 2);
				// The settle goes on in computeScroll, and invalidate starts that loop.
				dragHelper.settleCapturedViewAt(open ? -getDragDistance() : 0, 0);
				invalidate();
			}
		});
	}

	private View getSurface() {
		// The last child draws on top, so it is the sliding surface. With a single child,
		// getBottomView is null and nothing can be dragged.
		return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
	}

	private View getBottomView() {
		return getChildCount() < 2 ? null : getChildAt(0);
	}

	private int getDragDistance() {
		View bottom = getBottomView();
		return bottom == null ? 0 : bottom.getMeasuredWidth();
	}

	private void dispatchSwipeEvent() {
		int last = status;
		// E.g. with a bottom view 180 wide, offset 0 is CLOSE, -180 is OPEN and -50 is MIDDLE.
		status = offset == 0 ? CLOSE : offset == -getDragDistance() ? OPEN : MIDDLE;
		for (SwipeListener l : new ArrayList<>(swipeListeners)) {
			// For each listener the order is start event, then onUpdate, then end event; a jump
			// straight from CLOSE to OPEN gives onStartOpen, onUpdate and onOpen in one call.
			if (last == CLOSE && status != CLOSE) {
				l.onStartOpen(this);
			} else if (last == OPEN && status != OPEN) {
				l.onStartClose(this);
			}
			l.onUpdate(this, offset, 0);
			if (status == OPEN && last != OPEN) {
				l.onOpen(this);
			} else if (status == CLOSE && last != CLOSE) {
				l.onClose(this);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		View surface = getSurface();
		View under = getBottomView();
		int w = right - left, h = bottom - top;
		if (under != null) {
			// The bottom view is pinned to the right edge at its measured width.
			under.layout(w - under.getMeasuredWidth(), 0, w, h);
		}
		if (surface != null) {
			// The stored offset is clamped again in case the bottom view got narrower, then the
			// surface is laid out there, so an open row stays open across layouts.
			offset = Math.max(offset, -getDragDistance());
			surface.layout(offset, 0, offset + w, h);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			dragging = false;
		}
		// Once the helper sees a drag begin, the gesture is taken from the children and the parent
		// is kept from intercepting.
		if (dragHelper.shouldInterceptTouchEvent(ev)) {
			dragging = true;
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The helper sees every event first, so capture and drag follow the finger.
		dragHelper.processTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			dragging = false;
		} else if (!dragging && Math.abs(event.getX() - downX) > dragHelper.getTouchSlop()) {
			dragging = true;
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// While dragging, the layout's own handling gets a cancelled copy of the event instead, so
		// a press it started does not end in a click; the copy is recycled afterwards.
		if (dragging) {
			MotionEvent cancel = MotionEvent.obtain(event);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		} else {
			super.onTouchEvent(event);
		}
		// Always consumes the event, so the rest of the gesture keeps coming here.
		return true;
	}

	@Override
	public void computeScroll() {
		// Steps the helper's settle and requests frames until it ends; each step reaches
		// onViewPositionChanged.
		if (dragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	public void close(boolean smooth) {
		close(smooth, true);
	}

	/**
	 * Slides the surface back; without smooth it jumps there, and notify tells whether the
	 * listeners hear of it.
	 */
	public void close(boolean smooth, boolean notify) {
		View surface = getSurface();
		if (surface == null) {
			return;
		}
		if (smooth) {
			// A smooth close runs through the helper, so listeners hear of it through
			// onViewPositionChanged whatever notify says.
			dragHelper.smoothSlideViewTo(surface, 0, 0);
			invalidate();
			return;
		}
		// Any settle is stopped first; then the surface moves by -offset back to 0 without a
		// layout pass.
		dragHelper.abort();
		surface.offsetLeftAndRight(-offset);
		offset = 0;
		if (notify) {
			dispatchSwipeEvent();
		} else {
			// A silent close still resets status, so the next drag reports onStartOpen.
			status = CLOSE;
		}
	}

	public void addSwipeListener(SwipeListener l) {
		swipeListeners.add(l);
	}

	public void removeAllSwipeListener() {
		swipeListeners.clear();
	}
}
