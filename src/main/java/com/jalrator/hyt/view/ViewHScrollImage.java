/*
 * Shows a horizontally scrolling row of image thumbnails with an add button and keeps their paths
 * in mImgPaths, in display order. The add button starts a multi-image picker for result, and the
 * host activity must pass that result to onActivityForResult, which appends only new paths and
 * builds a frame for each through showImages. A long press enters delete mode: every thumbnail
 * shows its delete icon and the add button turns into a cancel button. Tapping a delete icon
 * covers its frame with a progress overlay and asks the listener to delete, and the host answers
 * with deleteImageSuccess or deleteImageFailed. Tapping a thumbnail opens a gallery screen, whose
 * removed paths also come back through onActivityForResult.
 */
package com.jalrator.hyt.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.jalrator.hyt.BaseApp;
import com.jalrator.hyt.Constants;
import com.jalrator.hyt.R;
import com.jalrator.hyt.activity.common.GalleryFileActivity;
import com.jalrator.libview.UIImageView;
import com.jalrator.libview.UIImageViewTouchIF;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class ViewHScrollImage extends HorizontalScrollView {
    /**
     * Request codes for startActivityForResult; the host activity must forward results with these
     * codes to onActivityForResult.
     */
    public static final int REQUEST_ViewHScroll_AddImage = 10001;
    public static final int REQUEST_ViewHScroll_EditImage = 10002;
    /**
     * Values for fixAddPosition; showImages checks only for AddPosition_RIGHT, so any other value
     * leaves the add frame where it already sits in the row.
     */
    public static final int AddPosition_LEFT = -1;
    public static final int AddPosition_RIGHT = 1;

    UIImageView imgAddImg;
    FrameLayout.LayoutParams flpAddImg;
    FrameLayout flAdd;
    LinearLayout llImgs;
    OnImagesChangedIf onImgChangeIf;
    View view;
    Activity act;

    /**
     * Gates delete mode, the delete icon taps and the add button's visibility, and is passed on to
     * the gallery screen.
     */
    boolean editable = true;
    /**
     * Limit sent to the picker as its maximum count; the add frame is hidden once this many paths
     * are shown, outside delete mode.
     */
    int iMaxImages = 5;
    int addImgPos = 1;          //新增按钮的位置 -1在左边 1在右边
    /**
     * setImgPaths assigns the caller's list object here, so later adds and removals change that
     * same list, and getImgPaths returns it too.
     */
    ArrayList<String> mImgPaths = new ArrayList<>();
    /**
     * True while delete mode is on; the add button then acts as cancel and stays visible even at
     * the limit.
     */
    boolean isDelete = false;
    /**
     * Delete icon of each thumbnail, filled in showImages, so delete mode can show or hide all of
     * them at once.
     */
    ArrayList<ImageView> delIcons = new ArrayList<>();
    Context context;
    public ViewHScrollImage(Context context) {
        super(context);
        initView(context);
    }

    public ViewHScrollImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ViewHScrollImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;

        if (!editable) {
            flAdd.setVisibility(View.GONE);
        }
        else
        {
            flAdd.setVisibility(View.VISIBLE);
        }
    }

    public FrameLayout getTopFramelayout() {
        return (FrameLayout)findViewById(R.id.hscol_flTop);
    }
    /**
     * 初始化View
     *
     * @param context
     */
    private void initView(Context context) {
        // The cast throws unless the view is created with an Activity context; the activity starts
        // the picker and the gallery for result.
        act = (Activity) context;
        // Inflating into this view must come first, because every findViewById below looks inside
        // the inflated layout.
        inflate(context, R.layout.view_hscl_img, this);
        flAdd = (FrameLayout) findViewById(R.id.hscol_flAdd);
        imgAddImg = (UIImageView) findViewById(R.id.hscol_imgAdd);// 添加图片按钮
        // These params are later set on each thumbnail image, so every thumbnail matches the add
        // image's size.
        flpAddImg = (FrameLayout.LayoutParams) imgAddImg.getLayoutParams();
        llImgs = (LinearLayout) findViewById(R.id.hscol_llImgs);// 图片区域

        imgAddImg.setTouchIf(new UIImageViewTouchIF() {
            @Override
            public void onActionUp(UIImageView img) {
                // In delete mode the add button acts as cancel: it restores the plus icon, hides
                // all delete icons and leaves delete mode, and hides the add frame if the limit is
                // already reached.
                if (isDelete) {
                    imgAddImg.setImageResource(R.drawable.plus);
                    if (mImgPaths.size() >= iMaxImages) {
                        flAdd.setVisibility(View.GONE);
                    }
                    for (ImageView imgDel : delIcons) {
                        imgDel.setVisibility(View.INVISIBLE);
                    }

                    isDelete = !isDelete;
                } else {
                    // Outside delete mode, opens the picker with the limit and the current paths
                    // as its preselection; the result arrives under REQUEST_ViewHScroll_AddImage.
                    Intent intent = new Intent(getContext(), MultiImageSelectorActivity.class);
                    // 将拍照得到的图片保存到cache目录下
                    intent.putExtra("path_camera",
                            BaseApp.AppCachePath + Constants.Temp_Img_Dir);
                    intent.putExtra("show_camera", false);
                    intent.putExtra("max_select_count", iMaxImages);
                    intent.putStringArrayListExtra("default_list",
                            mImgPaths);
                    // setMaxImages never stores less than 1, so a limit of 1 means single-select
                    // mode and anything above it means multi-select.
                    if (iMaxImages <= 1) {
                        intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_SINGLE);
                    } else {
                        intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_MULTI);
                    }

                    act.startActivityForResult(intent, REQUEST_ViewHScroll_AddImage);
                }
            }
        });
    }

    /**
     * 设置最大图片数量，最少为1
     *
     * @param iMaxImages
     */
    public void setMaxImages(int iMaxImages) {
        // Clamps the limit to at least 1; for example setMaxImages(0) and setMaxImages(-3) both
        // store 1.
        this.iMaxImages = iMaxImages <= 1 ? 1 : iMaxImages;
    }

    /**
     * 设置图片新增按钮的位置， 默认在最右边
     * @param posi
     */
    public void fixAddPosition(int posi) {
        // Only read inside showImages, so it affects frames added after this call, not the order
        // of frames already shown.
        addImgPos = posi;
    }

    /**
     * Rebuilds the whole row: clears all frames, puts the add frame back first, then showImages
     * appends a frame per path and moves the add frame to the end when the position is right.
     */
    public void setImgPaths(ArrayList<String> imgPaths) {
        Log.e("setImgPaths", "1111111111");
        llImgs.removeAllViews();
        llImgs.addView(flAdd);
        mImgPaths = imgPaths;
        showImages(mImgPaths, false);
        setAddVisible();
        Log.e("setImgPaths", "22222222");
    }

    public ArrayList<String> getImgPaths() {
        return this.mImgPaths;
    }
    /**
     * activity事件接口调用
     *
     * @param requestCode
     * @param resultCode
     * @param data
     * @param isFromCamera
     *            是否来自拍照按钮的拍照结果图
     */
    public void onActivityForResult(int requestCode, int resultCode, Intent data, boolean isFromCamera) {
        // Keeps only picked paths not already in mImgPaths; for example with [a, b] shown and [b,
        // c] returned, addedPaths is [c].
        if (requestCode == REQUEST_ViewHScroll_AddImage) {
            ArrayList<String>addedPaths = new ArrayList<String>();
            // data must be non-null; a missing "select_result" list leaves addedPaths empty.
            ArrayList<String> paths = data.getStringArrayListExtra("select_result");

            if (paths != null && paths.size() > 0) {
                for(String pathNew : paths) {
                    boolean isExist = false;
                    for(String pathOld : mImgPaths) {
                        if (pathNew.equals(pathOld)) {
                            isExist = true;
                            break;
                        }
                    }

                    if (!isExist) {
                        addedPaths.add(pathNew);
                    }
                }
            }

            // The new paths are appended to the list before their frames are built, so thumbnails
            // follow list order.
            mImgPaths.addAll(addedPaths);
            showImages(addedPaths, isFromCamera);

            // The listener is called even when addedPaths is empty, and it receives only the paths
            // that were new.
            if (onImgChangeIf != null) {
                onImgChangeIf.onAddedImages(this, addedPaths);
            }
        } else if (requestCode == REQUEST_ViewHScroll_EditImage) {
            // Each returned path removes its first matching frame, with its delete icon, and its
            // first matching entry in mImgPaths. The add button is shown again below the limit;
            // the listener is not told.
            ArrayList<String> removedPaths = data.getStringArrayListExtra(GalleryFileActivity.ImgRemovePaths);

            for(String path : removedPaths) {
                // Frames are matched by their tag, which holds the path; child 1 of each frame is
                // its delete icon and child 0 its image, as built in showImages.
                for(int i= 0; i < llImgs.getChildCount(); i++) {
                    if (path.equals(llImgs.getChildAt(i).getTag())) {
                        delIcons.remove(((FrameLayout) llImgs.getChildAt(i)).getChildAt(1));
                        llImgs.removeView(llImgs.getChildAt(i));
                        break;
                    }
                }

                for(int i = 0; i < mImgPaths.size(); i++) {
                    if (mImgPaths.get(i).equals(path)) {
                        mImgPaths.remove(i);
                        break;
                    }
                }
            }
            setAddVisible();
        }
    }

    /**
     * Converts dp to pixels for the screen density and truncates; for example 30 dp at density 2.0
     * gives 60 px, and 2 dp at 1.5 gives 3 px.
     */
    protected int dp2px(int dp) {
       return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * 图片删除失败回调
     * @param fl
     */
    public void deleteImageFailed(FrameLayout fl) {
        // Ends the pending-delete state from a delete tap: removes the first child tagged
        // "viewCover" and re-enables the frame, so the thumbnail stays in the row.
        try {
            FrameLayout flParent = fl;
            int cnt = flParent.getChildCount();
            for (int i = 0; i < cnt; i++) {
                if ("viewCover".equals(flParent.getChildAt(i).getTag())) {
                    flParent.removeView(flParent.getChildAt(i));
                    break;
                }
            }

            flParent.setEnabled(true);
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 图片删除成功回调
     * @param fl
     * @param imgPath
     */
    public void deleteImageSuccess(FrameLayout fl, String imgPath) {
        // Removes the frame from the row and the first list entry equal to imgPath, then updates
        // the add frame; exceptions are only printed.
        try {
            FrameLayout flParent = fl;
            llImgs.removeView(flParent);
            for(int i = 0; i < mImgPaths.size(); i++) {
                if (mImgPaths.get(i).equals(imgPath)) {
                    mImgPaths.remove(i);
                    break;
                }
            }

            // Only the app's own copies in its cache (downloads, camera shots) are deleted; a photo
            // picked from the gallery stays on the device.
            File tofile = new File(imgPath);
            if (tofile.exists() && imgPath.startsWith(BaseApp.AppCachePath)) {
                tofile.delete();
            }

            setAddVisible();
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * 图片新增后显示图片
     *
     * @param addedPaths
     *            新增的图片路径
     * @param isFromCamera
     *            是否来自拍照按钮的拍照结果图
     */
    private void showImages(ArrayList<String> addedPaths, boolean isFromCamera) {
        // Does nothing for a null or empty list. Otherwise each path gets a frame tagged with the
        // path, holding its image as child 0 and a centred 30 dp delete icon as child 1, hidden
        // until delete mode.
        try {
            if (addedPaths != null && addedPaths.size() > 0) {
                // When the add button sits on the right, it is taken out first and added back
                // after the new frames, so it always stays last.
                if (this.addImgPos == AddPosition_RIGHT) {
                    llImgs.removeView(flAdd);
                }

                for (String imgPath : addedPaths) {

                    final FrameLayout flNew = new FrameLayout(getContext());
                    // The add frame's params get a 2 dp left margin, and that same params object
                    // is set on each new frame, so thumbnails match its size and spacing.
                    LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) flAdd.getLayoutParams();
                    llp.setMargins(dp2px(2), 0, 0, 0);
                    flNew.setLayoutParams(flAdd.getLayoutParams());

                    final UIImageView imgNew = new UIImageView(getContext(), imgAddImg.getAttributeSet());
                    imgNew.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    imgNew.setLayoutParams(flpAddImg);
                    imgNew.setBackgroundResource(R.drawable.border_gray);

                    flNew.setTag(imgPath);
                    flNew.addView(imgNew);

                    final ImageView imgDel = new ImageView(getContext());
                    FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(dp2px(30), dp2px(30));
                    flp.gravity = Gravity.CENTER;
                    imgDel.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    imgDel.setBackgroundResource(R.drawable.delete);
                    imgDel.setVisibility(View.INVISIBLE);
                    imgDel.setLayoutParams(flp);
                    imgDel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Delete tap: disables the frame, covers it with a half-transparent
                            // black layer tagged "viewCover" holding a spinner, then gives the
                            // listener the path, its first index in the list and the frame. The
                            // host must end this state with deleteImageSuccess or
                            // deleteImageFailed; with no listener set, the cover stays.
                            if (editable) {
                                FrameLayout fl = (FrameLayout) (imgDel.getParent());
                                fl.setEnabled(false);
                                FrameLayout flCover = new FrameLayout(act);
                                flCover.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                flCover.setAlpha(0.5f);
                                flCover.setBackgroundResource(R.color.black);
                                flCover.setTag("viewCover");
                                fl.addView(flCover);

                                ProgressBar bar1 = new ProgressBar(act, null, android.R.attr.progressBarStyleSmall);
                                bar1.setIndeterminateDrawable(ContextCompat.getDrawable(act, R.drawable.pbar_indeterminate));
                                bar1.setIndeterminate(true);
                                FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(dp2px(45), dp2px(45));
                                lp1.gravity = Gravity.CENTER;
                                bar1.setLayoutParams(lp1);
                                flCover.addView(bar1);

                                for (int i = 0; i < mImgPaths.size(); i++) {
                                    if (mImgPaths.get(i).equals(flNew.getTag())) {
                                        if (onImgChangeIf != null) {
                                            onImgChangeIf.onDeleteImage(ViewHScrollImage.this, mImgPaths.get(i), i, fl);
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    });

                    flNew.addView(imgDel);
                    delIcons.add(imgDel);
                    llImgs.addView(flNew);

                    imgNew.setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            // A long press enters delete mode only when editable and not already
                            // in it. It shows every delete icon and switches the add icon to
                            // cancel, and setAddVisible then shows the add frame even at the
                            // limit.
                            if (editable && !isDelete) {
                                isDelete = !isDelete;
                                imgAddImg.setImageResource(R.drawable.cancel);
                                for (ImageView imgDel : delIcons) {
                                    imgDel.setVisibility(View.VISIBLE);
                                    setAddVisible();
                                }
                                setAddVisible();
                            }
                            return true;
                        }
                    });
                    imgNew.setClickable(true);
                    imgNew.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // isEnabled here is this scroll view's state. Outside delete mode, a
                            // tap opens the gallery at the index of this frame's path in the list,
                            // or 0 if it is not found, and allows editing only when the view is
                            // both editable and enabled.
                            if (isEnabled()) {
                                if (!isDelete) {
                                    int currentItem = 0;
                                    for (int i = 0; i < mImgPaths.size(); i++) {
                                        FrameLayout flNew = (FrameLayout) (imgNew.getParent());
                                        if (mImgPaths.get(i).equals(flNew.getTag())) {
                                            currentItem = i;
                                            break;
                                        }
                                    }

                                    Intent intent = new Intent(act, GalleryFileActivity.class);
                                    intent.putExtra("editable", editable && isEnabled());
                                    intent.putExtras(GalleryFileActivity.getImagesBundle(mImgPaths, currentItem));
                                    act.startActivityForResult(intent, REQUEST_ViewHScroll_EditImage);
                                    act.overridePendingTransition(0, 0);
                                }
                            }
                        }
                    });

                    if (imgPath != null && imgPath.trim().length() != 0) {
                        if (!imgPath.toUpperCase().startsWith("HTTP://") &&
                                !imgPath.toUpperCase().startsWith("HTTPS://")) {
                            imgPath = Constants.LocalFile_Prefix + imgPath;
                        }
                        ImageLoader.getInstance().displayImage(imgPath, imgNew, BaseApp.imgOptions, null);
                        if (isFromCamera) {
                            ImageLoader.getInstance().displayImage(imgPath, imgNew, BaseApp.imgOptions, null);
                            ImageLoader.getInstance().displayImage(imgPath, imgNew, BaseApp.imgOptions, null);
                        }
                    } else {
                        imgNew.setImageResource(R.drawable.no_image);
                    }
                }
                setAddVisible();

                if (this.addImgPos == AddPosition_RIGHT) {
                    llImgs.addView(flAdd);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Does nothing unless editable. Outside delete mode it hides the add frame once the count
     * reaches the limit (for example 5 of 5) and shows it otherwise; in delete mode the add frame
     * stays visible as the cancel button.
     */
    private void setAddVisible() {
        if (editable) {
            if (!isDelete && mImgPaths.size() >= iMaxImages) {
                flAdd.setVisibility(View.GONE);
            } else {
                flAdd.setVisibility(View.VISIBLE);
            }

            // An empty list also ends delete mode and restores the plus icon, since no thumbnail
            // is left to delete.
            if (mImgPaths.size() == 0) {
                isDelete = false;
                imgAddImg.setImageResource(R.drawable.plus);
            }
        }
    }
    public void setOnImagesChangedIf (OnImagesChangedIf onIf) {
        this.onImgChangeIf = onIf;
    }

    /**
     * onDeleteImage hands over the frame so the host can answer with deleteImageSuccess or
     * deleteImageFailed; onAddedImages gets only the paths that were new.
     */
    public interface OnImagesChangedIf {
        void onAddedImages(ViewHScrollImage view, ArrayList<String> addedImgs);
        void onDeleteImage(ViewHScrollImage view, String imgPath, int position, FrameLayout fl);
    }
}
