/*
 * Shows a full-screen, swipeable pager of image files whose paths come from the launching intent.
 * When the intent marks it editable, the user can fling an image upward to delete it. Removed
 * paths collect in imgRemovePaths and go back to the caller through setResult with ResultCode,
 * whether the screen ends by the back key or by removing the last image. imgPaths is the same list
 * the FilePagerAdapter shows, so deletions are made on it and the adapter is then reattached.
 * getImagesBundle builds the caller's extras, but the editable flag is read under the literal key
 * "editable", which that helper never sets.
 */
package com.jalrator.hyt.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.jalrator.hyt.R;
import com.nineoldandroids.animation.Animator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import ru.truba.touchgallery.GalleryWidget.BasePagerAdapter;
import ru.truba.touchgallery.GalleryWidget.FilePagerAdapter;
import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.TouchView.TouchImageView;

public class GalleryFileActivity extends BaseActivity {
    public static final String ImgPaths = "imgPaths";
    public static final String ImgRemovePaths = "imgRemovePaths";
    public static final String CurrentItem = "currentItem";
    public static final int ResultCode = 2001;
    GalleryViewPager mViewPager;
    /**
     * imgPaths comes from the intent and is shared with the pager adapter. imgRemovePaths starts
     * empty and only grows, in deletion order, so the caller receives every path removed during
     * this visit.
     */
    ArrayList<String> imgPaths, imgRemovePaths = new ArrayList<>();
    int currentItem;
    /**
     * Stays false unless the extras carry editable=true; while false, fling-up gestures are
     * ignored and the returned removal list is always empty.
     */
    boolean editable = false;

    /**
     * Packs the path list and the starting page index under the keys onCreate reads; a gallery
     * opened with only this bundle is view-only.
     */
    public static final Bundle getImagesBundle(ArrayList<String> imgPaths, int currentItem) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(ImgPaths, imgPaths);
        bundle.putInt(CurrentItem, currentItem);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            imgPaths = bundle.getStringArrayList(ImgPaths);
            currentItem = bundle.getInt(CurrentItem);
            editable = bundle.getBoolean("editable");
        }
        FilePagerAdapter pagerAdapter = new FilePagerAdapter(this, imgPaths);
        pagerAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
            @Override
            public void onItemChange(int currentPosition) {
            }
        });

        mViewPager = (GalleryViewPager) findViewById(R.id.viewer);
        // Keeps up to three pages on each side of the current one built, so nearby images are
        // ready when swiped to.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setCurrentItem(currentItem);
        pagerAdapter.setOnFlingUpListener(new TouchImageView.OnFlingUpListener() {
            @Override
            public void OnFlingUp(final View view, final int position) {
                Log.e("OnFlingUp", "xxx:" + position);
                if (!editable)
                    return;

                // With a single image left there is nothing to show after deleting it, so the path
                // is recorded and the screen closes at once, with no slide-out animation.
                if (imgPaths.size() == 1) {
                    imgRemovePaths.add(imgPaths.get(position));
                    imgPaths.remove(position);
                    onFinishWithResult();
                } else {
                    // Otherwise the page slides up over 300 ms, and the list changes only when the
                    // animation ends, so the pages keep their positions while it runs.
                    YoYo.with(Techniques.SlideOutUp).duration(300).
                            interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            imgRemovePaths.add(imgPaths.get(position));
                            imgPaths.remove(position);
                            // Setting the adapter again makes the pager rebuild its pages from the
                            // shortened list instead of keeping the view of the removed page.
                            mViewPager.setAdapter(pagerAdapter);
                            // Example: with four images, removing the last (position 3) leaves
                            // three, so position equals size and the pager moves back to index 2.
                            // For any earlier position the next image has shifted into that index
                            // and is shown.
                            if (position == imgPaths.size()) {
                                mViewPager.setCurrentItem(position - 1);
                            } else if (position < imgPaths.size()) {
                                mViewPager.setCurrentItem(position);
                            }
                            pagerAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            Toast.makeText(GalleryFileActivity.this, "canceled", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }).playOn(view);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back returns the removal list and consumes the key; if finishing throws, the key falls
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                onFinishWithResult();
                return true;
            } catch (Exception e) {
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns imgRemovePaths, possibly empty, with the fixed ResultCode rather than RESULT_OK, so
     * callers must compare against ResultCode. The zoom-out animation plays as the window closes.
     */
    private void onFinishWithResult() {
        Intent mIntent = new Intent();
        mIntent.putStringArrayListExtra(ImgRemovePaths, imgRemovePaths);
        setResult(ResultCode, mIntent);
        finish();
        overridePendingTransition(0, R.anim.zoomout);
    }

    /**
     * Reads in 1 KB chunks and writes each one to dst until read returns no bytes, then closes
     * both streams, including the caller's input stream.
     */
    public void copy(final InputStream in, final File dst) throws IOException {
        final OutputStream out = new FileOutputStream(dst);
        final byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }
}
