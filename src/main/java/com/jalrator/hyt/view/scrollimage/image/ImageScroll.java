/*
 * Full-width image pager with a caption bar along the bottom. addTo builds it and adds it to a
 * LinearLayout. A ViewPager adapter makes one centre-cropped ImageView per URI, loaded through
 * ImageLoader. Page changes update the caption from the matching entry in captions, and image taps
 * report their page index to the listener.
 */
package com.jalrator.hyt.view.scrollimage.image;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrator.hyt.BaseApp;
import com.jalrator.hyt.activity.common.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 多图切换控件：左右滑动显示图片，下方显示图片标题
 */
public class ImageScroll extends FrameLayout {
	public interface OnImageClickListener {
		void onImageClick(int position);
	}

	private ViewPager pager;
	private TextView tvCaption;

	/**
	 * The constructor is private so that a caller goes through addTo, which also attaches the view
	 * to its parent.
	 */
	private ImageScroll(BaseActivity act, final String[] imageUris, final String[] captions, final OnImageClickListener listener) {
		super(act);
		pager = new ViewPager(act);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		tvCaption = new TextView(act);
		// The bar is black at half opacity, so the image shows through behind the white text.
		tvCaption.setBackgroundColor(0x80000000);
		tvCaption.setTextColor(0xFFFFFFFF);
		tvCaption.setPadding(10, 5, 10, 5);
		addView(tvCaption, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		// The page count comes from imageUris, so captions may be shorter or null without breaking
		// paging.
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imageUris.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object o) {
				// instantiateItem returns the ImageView itself as the page key, so the two are
				// compared by identity.
				return view == o;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				ImageView img = new ImageView(container.getContext());
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Every image loads with the shared BaseApp.imgOptions.
				ImageLoader.getInstance().displayImage(imageUris[position], img, BaseApp.imgOptions);
				if (listener != null) {
					img.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// position is final and captured when the page is built, so each image
							// reports its own index even after other pages are recycled.
							listener.onImageClick(position);
						}
					});
				}
				// The page must be added to the container here; destroyItem removes it again when
				// the pager drops it.
				container.addView(img);
				return img;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showCaption(captions, position);
			}
		});
		// onPageSelected does not fire for the page shown at start, so the first caption is set
		// directly.
		showCaption(captions, 0);
	}

	private void showCaption(String[] captions, int position) {
		// The bar is hidden when there is no caption for this page. For example, with 3 images and
		// 2 captions, page 2 shows no bar.
		boolean has = captions != null && position < captions.length;
		tvCaption.setVisibility(has ? VISIBLE : GONE);
		if (has) {
			tvCaption.setText(captions[position]);
		}
	}

	/**
	 * 创建控件并添加到parent中
	 */
	public static ImageScroll addTo(LinearLayout parent, BaseActivity act, String[] imageUris, String[] captions, OnImageClickListener listener) {
		// The widget fills the parent in both directions.
		ImageScroll scl = new ImageScroll(act, imageUris, captions, listener);
		parent.addView(scl, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		return scl;
	}
}
