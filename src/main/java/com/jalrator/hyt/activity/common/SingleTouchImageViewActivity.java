/*
 * Full-screen viewer that shows either an image loaded from a path or a QR code drawn from a
 * string, chosen by which extra the launching Intent carries. getImageBundle and getQRCodeBundle
 * build those extras under the two keys that onCreate reads back. A single tap toggles the
 * full-screen flag, and a double tap closes the viewer with a zoom-out exit animation.
 */
package com.jalrator.hyt.activity.common;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.jalrator.hyt.BaseApp;
import com.jalrator.hyt.R;
import com.jalrator.libfhcimage.TouchImageView;
import com.jalrator.libzxing.ZxingEncoder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class SingleTouchImageViewActivity extends BaseActivity {
	
	static final String ImgPath = "imgPath", QRCode = "qrcode";
	
	public static final Bundle getImageBundle(String imgPath){
		Bundle bundle = new Bundle();
		bundle.putString(ImgPath, imgPath);
		return bundle;
	}
	
	public static final Bundle getQRCodeBundle(String qrcode){
		Bundle bundle = new Bundle();
		bundle.putString(QRCode, qrcode);
		return bundle;
	}
	
	private TouchImageView touchImg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
		setAndInitContentView(R.layout.activity_single_touchimageview);
		
		Bundle bundle = getIntent().getExtras();
		String imgPath = bundle.getString(ImgPath);
		String qrcode = bundle.getString(QRCode);
		try{
			// The image path wins when both keys are present, and if neither holds a non-empty
			// value the view stays blank. The image loads asynchronously and its callback fills
			// the view later, while the QR bitmap is built and set right away.
			if (imgPath != null && imgPath.length() > 0){
				ImageSize targetSize = new ImageSize(1024, 768);
				ImageLoader.getInstance().loadImage(imgPath, targetSize, BaseApp.imgOptions, new SimpleImageLoadingListener(){
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						touchImg.setImageBitmap(loadedImage);
					}
				});
			}else if (qrcode != null && qrcode.length() > 0){
				Bitmap bm = new ZxingEncoder.Builder()
				.setBackgroundColor(0xffffff)
				.setCodeColor(0xff000000)
				.setOutputBitmapPadding(10)
				.setOutputBitmapWidth(200)
				.setOutputBitmapHeight(200)
				.build()
				.encode(qrcode, 500, 500);
				touchImg.setImageBitmap(bm);
			}
		}catch (Exception e){
			
		}
		touchImg.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// The visibility value must equal the full-screen flag exactly; any other
				// combination counts as not full screen and switches to it.
				if (getWindow().getDecorView().getSystemUiVisibility() == View.SYSTEM_UI_FLAG_FULLSCREEN){
					getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
				}else{
					getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
				}
				return false;
			}
			
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				onFinish();
				return false;
			}
			
			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return false;
			}
		});
	}
	@Override
	protected void findViews() {
		touchImg = (TouchImageView) findViewById(R.id.touchImg_img);
	}

	@Override
	protected void initViews() {}

	@Override
	protected void addListeners() {}
	
	@Override
	protected void onFinish() {
		// Passing 0 as the enter animation means the revealed screen gets none; only this screen
		// plays the zoom-out as it leaves.
		finish();
		overridePendingTransition(0, R.anim.zoomout);
	}
}
