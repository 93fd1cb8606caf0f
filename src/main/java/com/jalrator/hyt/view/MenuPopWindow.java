/*
 * Builds a dropdown popup menu as a vertical list of rows and shows or hides it next to an anchor
 * view. There is one row per index, up to the longer of the icon and text resource arrays. Both
 * constructors go through init, which fixes the width in dp, builds the content layout, fills it
 * via resetMenu and sets the popup's focus, outside-touch and animation behavior. resetMenu can be
 * called again later to replace the rows. Each row carries its index as a tag, and a click
 * forwards that index to the listener set by setMenuClickIf, if any.
 */
package com.jalrator.hyt.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrator.hyt.R;

public class MenuPopWindow extends PopupWindow {

	private Activity context;
	private LinearLayout mContentView;
	/**
	 * Menu width in dp; init turns zero or negative values into 120, and showOnRight uses it to
	 * align the popup's right edge.
	 */
	private int widthDp;
	PopupMenuIf menuIf;

	public MenuPopWindow(Activity context, int[] imgIds, int[] strIds) {
		init(context, imgIds, strIds, 120);
	}

	public MenuPopWindow(Activity context, int[] imgIds, int[] strIds,
			int widthDp) {
		init(context, imgIds, strIds, widthDp);
	}

	private void init(Activity context, int[] imgIds, int[] strIds, int widthDp) {
		if (imgIds == null) {
			imgIds = new int[] {};
		}
		if (strIds == null) {
			strIds = new int[] {};
		}

		if (widthDp <= 0) {
			this.widthDp = 120;
		} else {
			this.widthDp = widthDp;
		}

		this.context = context;
		mContentView = new LinearLayout(context);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				dp2px(context, this.widthDp), LinearLayout.LayoutParams.WRAP_CONTENT);

		mContentView.setOrientation(LinearLayout.VERTICAL);

		mContentView.setLayoutParams(llp);

		// With both arrays empty the menu still gets one placeholder row built from the menu_error
		// drawable and string, so a freshly built popup has content.
		if (imgIds.length == 0 && strIds.length == 0) {
			resetMenu(new int[] { R.drawable.menu_error }, new int[] { R.string.menu_error });
		} else {
			resetMenu(imgIds, strIds);
		}

		setContentView(mContentView);
		setWidth(dp2px(context, this.widthDp));
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		this.update();
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		setBackgroundDrawable(dw);
		setAnimationStyle(R.style.AnimationPreview);
	}

	public void resetMenu(int[] imgIds, int[] strIds) {
		if (imgIds == null) {
			imgIds = new int[] {};
		}
		if (strIds == null) {
			strIds = new int[] {};
		}
		mContentView.removeAllViews();
		// The row count is the longer array's length; e.g. 3 icons and 2 strings give 3 rows, and
		// the third row shows only its icon with its text hidden.
		int iCnt = imgIds.length > strIds.length ? imgIds.length : strIds.length;
		for (int i = 0; i < iCnt; i++) {
			View view = View.inflate(context, R.layout.popwin_menu_item, null);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, context.getResources().getDimensionPixelSize(R.dimen.menu_icon_height));
			view.setLayoutParams(llp);
			ImageView img = (ImageView) view.findViewById(R.id.menuitem_img);

			if (imgIds.length > i) {
				img.setImageResource(imgIds[i]);
			} else {
				img.setVisibility(View.GONE);
			}
			TextView txt = (TextView) view.findViewById(R.id.menuitem_txt);
			if (strIds.length > i) {
				// A text-only row has no icon to its left, so a 10 dp left margin keeps the text
				// away from the edge.
				if (imgIds.length <= i) {
					LinearLayout.LayoutParams llp1 = (LinearLayout.LayoutParams) txt.getLayoutParams();
					llp1.setMargins(dp2px(context, 10), 0, 0, 0);
					txt.setLayoutParams(llp1);
				}
				txt.setText(strIds[i]);
			} else {
				txt.setVisibility(View.GONE);
			}
			// The tag holds the row index that the click handler below casts back and passes to
			// onMenuClick.
			view.setTag(i);
			mContentView.addView(view);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (menuIf != null) {
						menuIf.onMenuClick((Integer) v.getTag());
					}
				}
			});
		}
	}

	/**
	 * Acts as a toggle: a call while the popup is showing dismisses it instead of showing it
	 * again.
	 */
	public void showOnRight(View parent, int offsetDp) {
		if (!this.isShowing()) {
			// The x offset moves the popup so its right edge sits offsetDp inside the anchor's
			// right edge; e.g. a 600 px anchor, 120 dp width and 10 dp offset at density 2 gives
			// 600 - 260 = 340 px.
			this.showAsDropDown(parent, parent.getWidth() - dp2px(context, widthDp + offsetDp), 0);
		} else {
			this.dismiss();
		}
	}

	public void showOnRight(View parent) {
		showOnRight(parent, 0);
	}

	public void showOnLeft(View parent, int offsetDp) {
		if (!this.isShowing()) {
			this.showAsDropDown(parent, dp2px(context, offsetDp), 0);
		} else {
			this.dismiss();
		}
	}

	public static interface PopupMenuIf {
		void onMenuClick(int position);
	}

	public void setMenuClickIf(PopupMenuIf menuIf) {
		this.menuIf = menuIf;
	}

	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating; e.g. 120 dp at density 1.5
	 * gives 180.5, which becomes 180.
	 */
	private int dp2px(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
}
