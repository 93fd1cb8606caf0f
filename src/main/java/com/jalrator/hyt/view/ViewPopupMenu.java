/*
 * Shows a list of icon-and-label rows in a full-width dialog pinned to the top of the screen and
 * reports which row was touched. show() rebuilds the rows through addView() inside one reused
 * LinearLayout, sizes a new Dialog from the display metrics and shows it. Releasing a touch on a
 * row's background image passes that row's index to the DialogMenuIf listener. isShow(), dismiss()
 * and windowDeploy() act on the dialog made by the last show() call, so show() must run first.
 */
package com.jalrator.hyt.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrator.hyt.R;
import com.jalrator.libview.UIImageView;
import com.jalrator.libview.UIImageViewTouchIF;

public class ViewPopupMenu {
    private Context       mContext;
    private LinearLayout mContentView;
    int[] imgIds;
    int[] strIds;
    /**
     * Read when a row is touched, not when rows are built, so it may be set before or after
     * show().
     */
    DialogMenuIf dialogMenuIf;
    private  Dialog mDialog;

    public void setDialogMenuIf(DialogMenuIf dialogMenuIf) {
        this.dialogMenuIf = dialogMenuIf;
    }

    public ViewPopupMenu(final Context context) {

        mContentView = new LinearLayout(context);
        mContentView.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mContentView.setLayoutParams(llp);

        mContext = context;
    }

    /**
     * Builds one row per entry of imgIds and reads strIds at the same index, so strIds needs at
     * least as many entries. Each row's background view is tagged with its index: for three icons
     * the tags are 0, 1 and 2, and that tag is what onMenuClick receives.
     */
    public void addView(int itemWidth,int[] imgIds, int[] strIds) {
    for (int i=0;i<imgIds.length;i++){
        View view = View.inflate(mContext,
                R.layout.dialog_menu_item_layout, null);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                itemWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(llp);

        UIImageView imgBg=(UIImageView) view.findViewById(R.id.dialog_menuItem_imgBg);
        ImageView img=(ImageView) view.findViewById(R.id.dialog_menuItem_img);
        TextView txt=(TextView) view.findViewById(R.id.dialog_menuItem_txt);
        img.setImageResource(imgIds[i]);
        txt.setText(strIds[i]);
            imgBg.setTag(i);
        mContentView.addView(view);
        imgBg.setTouchIf(new UIImageViewTouchIF() {
            @Override
            public void onActionUp(UIImageView img) {
                if(dialogMenuIf!=null)
                     dialogMenuIf.onMenuClick((Integer) img.getTag());
            }
        });
    }
    }
    public boolean isShow(){
        return mDialog.isShowing();
    }
    public void dismiss(){
        mDialog.dismiss();
    }

    public void show( int[] imgIds, int[] strIds,int itemWidth,int distance) {
        // Shown before: the rows and the content view are taken back from the old dialog.
        if (mDialog != null) {
            mDialog.dismiss();
            ((ViewGroup) mContentView.getParent()).removeView(mContentView);
            mContentView.removeAllViews();
        }
        addView(itemWidth, imgIds, strIds);

        DisplayMetrics dm = new DisplayMetrics();
        Rect frame = new Rect();
        Activity activity = ((Activity) mContext);

        WindowManager windowManager = activity.getWindowManager();

        windowManager.getDefaultDisplay().getMetrics(dm);
        // The visible frame's top is the space taken above the app window, such as the status bar,
        // and it is subtracted from the dialog height below.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        mDialog= new Dialog(mContext,  R.style.SimpleHintDialog);
        mDialog.setContentView(mContentView);
         mDialog.getWindow().setGravity(Gravity.TOP);
         mDialog.getWindow().setWindowAnimations(0);//取消Dialog默认动画
        mDialog.getWindow().getAttributes().width = dm.widthPixels;
        // For a 1920-pixel-high display with frame.top at 72, the dialog is 1848 pixels high and
        // fills the screen below the status bar.
        mDialog.getWindow().getAttributes().height = dm.heightPixels - frame.top;
        mDialog.setCancelable(true);

        mContentView.setClickable(true);
        // A click handled by the content view itself, rather than by a row, closes the menu.
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * Rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
     */
    private int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
    /**
     * Moves and restyles the dialog made by show(). The offsets are measured from the window
     * gravity, which show() sets to TOP.
     */
    public void windowDeploy(int x, int y) {
       Window window= mDialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim); //设置窗口弹出动画
        window.setBackgroundDrawableResource(R.color.transparent); //设置对话框背景为透明
        WindowManager.LayoutParams wl = window.getAttributes();
//根据x，y坐标设置窗口需要显示的位置
        wl.x = x; //x小于0左移，大于0右移
        wl.y = y; //y小于0上移，大于0下移
        window.setAttributes(wl);
    }
    public interface DialogMenuIf{
        void onMenuClick(int pos);
    }



}
