/*
 * Adds load-more to pull-to-refresh. The first layout finds the child ListView and listens to its
 * scrolling. When the list has been scrolled and its last row is visible, a "loading" footer is
 * shown and OnLoadListener.onLoad runs. The caller must call setLoading(false) when loading ends,
 * or no further load is triggered.
 */
package com.jalrator.hyt.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新，列表滚动到底部时加载更多
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {
	/**
	 * Found on the first layout pass; it stays null until then.
	 */
	private ListView listView;
	private TextView footer;
	private OnLoadListener onLoadListener;
	/**
	 * Blocks repeated onLoad calls while one load is in progress.
	 */
	private boolean loading = false;

	public interface OnLoadListener {
		void onLoad();
	}

	public RefreshLayout(Context context) {
		this(context, null);
	}

	public RefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// One footer view is reused, so it can be added and removed again on every load.
		footer = new TextView(context);
		footer.setText("加载中...");
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, 20, 0, 20);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The search runs only until a ListView is found. If there are several, the last one found
		// is used.
		if (listView == null) {
			for (int i = 0; i < getChildCount(); i++) {
				if (getChildAt(i) instanceof ListView) {
					listView = (ListView) getChildAt(i);
					listView.setOnScrollListener(this);
				}
			}
		}
	}

	public void setOnLoadListener(OnLoadListener listener) {
		this.onLoadListener = listener;
	}

	/**
	 * Before the ListView is found this only records the flag and touches no footer.
	 */
	public void setLoading(boolean loading) {
		this.loading = loading;
		if (listView == null) {
			return;
		}
		if (loading) {
			// The footer is added as not selectable, so tapping it does nothing.
			listView.addFooterView(footer, null, false);
		} else {
			listView.removeFooterView(footer);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 列表已滚动且最后一行可见时加载更多
		if (onLoadListener != null && !loading && !isRefreshing() && firstVisibleItem > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			// The flag is set before onLoad so that scroll callbacks caused by adding the footer
			// do not start a second load.
			setLoading(true);
			onLoadListener.onLoad();
		}
	}
}
