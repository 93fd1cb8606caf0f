package com.jalrator.libfhcdropdown;

import android.view.View;

/**
 * 
 * 下拉窗口菜单选择事件
 */
public interface OnMenuSelectedListener {
    /**
     * 下拉框被选中时回调
     * 
     * @param view
     *            显示下拉框的view
     * @param position
     *            选中的position
     * */
    public abstract void onSelected(View view, int position, int x);
}
