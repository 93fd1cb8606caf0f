/*
 * Click callbacks for the alert dialogs: the confirm dialog calls either method, the info dialog
 * only onClickOk.
 */
package com.jalrator.libfhcdialog;

public interface AlertDialogIF {

    /**
     * 点击确定
     * */
    void onClickOk();

    /**
     * 点击取消 只有双按钮才会有效
     * */
    void onClickCancel();
}
