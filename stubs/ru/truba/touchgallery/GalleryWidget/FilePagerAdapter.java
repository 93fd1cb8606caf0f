// Stand-in for TouchGallery's adapter of image files (plain paths or file:// URIs), scaled down to the screen.
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import java.util.List;

import ru.truba.touchgallery.TouchView.TouchImageView;

public class FilePagerAdapter extends BasePagerAdapter {
	public FilePagerAdapter(Context context, List<String> resources) {
		super(context, resources);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		String path = mResources.get(position).replaceFirst("^file://", "");
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		options.inSampleSize = 1;
		while (options.outWidth / options.inSampleSize > 2 * dm.widthPixels || options.outHeight / options.inSampleSize > 2 * dm.heightPixels)
			options.inSampleSize *= 2;
		options.inJustDecodeBounds = false;
		TouchImageView view = new TouchImageView(mContext);
		view.setImageBitmap(BitmapFactory.decodeFile(path, options));
		view.setOnFlingUpListener(mOnFlingUpListener, position);
		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return view;
	}
}
