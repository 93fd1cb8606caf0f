/*
 * Base screen for a user's account and verification: it checks name, ID number and phone before
 * saving, shows the review status, and lets the user view or replace licence and ID card photos
 * with upload progress drawn over the photo. The review state lives in isWaitVerify and in the
 * shared BaseApp.dtoAccount, which initViews reads, getApprovalStatus replaces from the server,
 * and submitToVerify and setStatusWithImage write back. Tapping a background image calls
 * onShowImagePicker, which records the target view in imgViewOnPicker; upload(ModuleType, String)
 * then draws its overlay on that view's parent, so the picker must run before that upload. When
 * isWaitVerify is true, setWaitApproval locks the form.
 */
package com.jalrator.hyt.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduCommon;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.jalrator.hyt.BaseApp;
import com.jalrator.hyt.Constants;
import com.jalrator.hyt.R;
import com.jalrator.hyt.dto.DtoApproval;
import com.jalrator.hyt.dto.DtoCodeMsg;
import com.jalrator.hyt.dto.DtoUser;
import com.jalrator.hyt.request.BaseRequestUtil;
import com.jalrator.hyt.request.CommonRequestUtil;
import com.jalrator.hyt.request.ModuleType;
import com.jalrator.hyt.request.RequestException;
import com.jalrator.hyt.request.SimpleResponseListener;
import com.jalrator.hyt.util.UserStatus;
import com.jalrator.libfhcutil.DataUtil;
import com.jalrator.libview.PieProgress;
import com.jalrator.libview.UIButton;
import com.jalrator.libview.UIImageView;
import com.jalrator.libview.UIImageViewTouchIF;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import okhttp3.Call;

public class AccountBaseActivity extends BaseActivity {

    /**
     * Read once in onCreate from the map helper's current reverse-geocode result.
     */
    protected ReverseGeoCodeResult.AddressComponent address;

    protected EditText edtName;
    protected EditText edtIdNo;
    protected EditText edtAddress;
    protected EditText edtPhone;
    protected TextView tvArea;

    protected TextView tvStatus;


    protected UIButton btnToVerify;
    /**
     * Set from the cached status in initViews, then replaced by the server status in
     * getApprovalStatus and set true after a successful submit; setWaitApproval locks the form
     * only while it is true.
     */
    protected boolean isWaitVerify = false;//用户是否待审核

    protected ImageView imgAddress;
    protected UIImageView imgTaxLicense;
    protected UIImageView imgBusinessLicense;
    protected UIImageView imgIdCardFront;
    protected UIImageView imgIdCardBack;
    protected UIImageView imgTaxLicenseBg;
    protected UIImageView imgBusinessLicenseBg;
    protected UIImageView imgIdCardFrontBg;
    protected UIImageView imgIdCardBackBg;
    /**
     * Foreground image view that the last picker was opened for; upload(ModuleType, String)
     * overlays its parent FrameLayout and shows the uploaded file in it.
     */
    protected UIImageView imgViewOnPicker;

    protected FrameLayout flTaxLicense;
    protected FrameLayout flBusinessLicense;
    protected FrameLayout flIdCardBack;

    /**
     * The image paths are only read here: tapping a foreground image opens the full-screen viewer
     * on the matching path.
     */
    protected String taxLicenseImgPath;
    protected String businessLicenseImgPath;
    protected String idCardFrontImgPath;
    protected String idCardBackImgPath;
    protected String driveLicenseImgPath;
    protected String insuranceImgPath;


    boolean isEditMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        address = BaiduCommon.getInstance().getAddressComponent();
    }

    @Override
    protected void findViews() {
        edtName = (EditText) findViewById(R.id.account_edtName);
        edtIdNo = (EditText) findViewById(R.id.account_edtIdNo);
        edtAddress = (EditText) findViewById(R.id.account_edtAddress);
        edtPhone = (EditText) findViewById(R.id.account_edtPhone);
        tvArea = (TextView) findViewById(R.id.account_tvArea);
        tvStatus = (TextView) findViewById(R.id.account_tvStatus);
        imgAddress = (ImageView) findViewById(R.id.account_imgAddress);
        btnToVerify = (UIButton) findViewById(R.id.account_btnToVerify);
        imgTaxLicense = (UIImageView) findViewById(R.id.account_imgTaxLicense);
        imgTaxLicenseBg = (UIImageView) findViewById(R.id.account_imgTaxLicenseBg);
        imgBusinessLicense = (UIImageView) findViewById(R.id.account_imgBusinessLicense);
        imgBusinessLicenseBg = (UIImageView) findViewById(R.id.account_imgBusinessLicenseBg);
        imgIdCardFront = (UIImageView) findViewById(R.id.account_imgIdCardFront);
        imgIdCardFrontBg = (UIImageView) findViewById(R.id.account_imgIdCardFrontBg);
        imgIdCardBack = (UIImageView) findViewById(R.id.account_imgIdCardBack);
        imgIdCardBackBg = (UIImageView) findViewById(R.id.account_imgIdCardBackBg);
        flIdCardBack = (FrameLayout) findViewById(R.id.account_flIdCardBack);
        flBusinessLicense = (FrameLayout) findViewById(R.id.account_flBusinessLicense);
        flTaxLicense = (FrameLayout) findViewById(R.id.account_flTaxLicense);
    }

    @Override
    protected void initViews() {
        // The status is read from the cached account for the current role, shipper or carrier.
        isEditMode=false;
        setTitleBarText(R.string.myaccount_account);
        setTitleLeftImageText(R.drawable.back, R.string.tab_my, this.getFinishActivityClickListener(this));
        String status;
        if (BaseApp.isShipper) {
            status = BaseApp.dtoAccount.getUserShipper().getStatus();
        } else {
            status = BaseApp.dtoAccount.getUserCarrier().getStatus();
        }
        // Starts the fetch before the cached check below; for carriers its reply later replaces
        // isWaitVerify, so the cached value holds only until then, while for shippers it is the
        // only source.
        this.getApprovalStatus();
        // Only sets the flag; the form is locked when setWaitApproval runs.
        if (UserStatus.WaitVerify.toString().equals(status)) {
            isWaitVerify = true;
        }
    }

    @Override
    protected void addListeners() {

        // One listener serves all eight images, chosen by identity: a foreground photo opens the
        // full-screen viewer with its stored path and a zoom-in animation, and a background view
        // opens the picker aimed at its foreground photo. The keyboard is hidden first so it does
        // not cover either screen.
        UIImageViewTouchIF touchIF = new UIImageViewTouchIF() {
            @Override
            public void onActionUp(UIImageView img) {
                hideKeyboard();
                if (img == imgTaxLicense) {
                    Bundle bdl = SingleTouchImageViewActivity.getImageBundle(taxLicenseImgPath);
                    onStartActivity(SingleTouchImageViewActivity.class, bdl, R.anim.zoomin, 0);
                } else if (img == imgBusinessLicense) {
                    Bundle bdl = SingleTouchImageViewActivity.getImageBundle(businessLicenseImgPath);
                    onStartActivity(SingleTouchImageViewActivity.class, bdl, R.anim.zoomin, 0);
                } else if (img == imgTaxLicenseBg) {
                    onShowImagePicker(imgTaxLicense);
                } else if (img == imgBusinessLicenseBg) {
                    onShowImagePicker(imgBusinessLicense);

                } else if (img == imgIdCardBack) {
                    Bundle bdl = SingleTouchImageViewActivity.getImageBundle(idCardBackImgPath);
                    onStartActivity(SingleTouchImageViewActivity.class, bdl, R.anim.zoomin, 0);

                } else if (img == imgIdCardFront) {
                    Bundle bdl = SingleTouchImageViewActivity.getImageBundle(idCardFrontImgPath);
                    onStartActivity(SingleTouchImageViewActivity.class, bdl, R.anim.zoomin, 0);
                } else if (img == imgIdCardBackBg) {
                    onShowImagePicker(imgIdCardBack);
                } else if (img == imgIdCardFrontBg) {
                    onShowImagePicker(imgIdCardFront);
                }
            }
        };

        imgBusinessLicenseBg.setTouchIf(touchIF);
        imgTaxLicenseBg.setTouchIf(touchIF);
        imgBusinessLicense.setTouchIf(touchIF);
        imgTaxLicense.setTouchIf(touchIF);
        imgIdCardFront.setTouchIf(touchIF);
        imgIdCardFrontBg.setTouchIf(touchIF);
        imgIdCardBack.setTouchIf(touchIF);
        imgIdCardBackBg.setTouchIf(touchIF);

        View.OnLongClickListener lngclick = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Log.e("...OnLongClickListener", "OnLongClickListener");

                return true;
            }
        };
        // Attached only to the two ID card photos and only logs the press.
        UIImageView.UIImageViewLongPressIF lngPress = new UIImageView.UIImageViewLongPressIF() {
            @Override
            public void onLongPress(UIImageView img) {
                Log.e("...wLongPressIF", "UIImageViewLongPressIF");
            }
        };
        imgIdCardBack.setLongPressListener(lngPress);
        imgIdCardFront.setLongPressListener(lngPress);
        // Checks run in order and the first failure shows its toast and stops; for example a name
        // of only spaces trims to length 0 and never reaches the ID check. Only input that passes
        // all three shows the progress indicator and calls saveUser(true).
        btnToVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtName.getText().toString().trim().length() == 0) {
                    showToast("请输入姓名", true);
                } else if (!DataUtil.isIdNo(edtIdNo.getText().toString().trim())) {
                    showToast("请输入正确有效的身份证号", true);
                } else if (!DataUtil.isMobileNo(edtPhone.getText().toString().trim(), false)) {
                    showToast("请输入正确的手机号码", true);
                } else {
                    showProcessing();
                    saveUser(true);
                }
            }
        });

    }

    /**
     * Empty in this class; the verify button calls it with true once its field checks pass.
     */
    protected void saveUser(boolean withVerify) {

    }

    /**
     * Sends the submit-for-review request. On result code 0 it marks the user as awaiting review,
     * locks the form and writes WaitVerify into the cached account for the current role, so a
     * later initViews reads it from the cache. Any other code only shows the result; both outcomes
     * and a request error close the indicator.
     */
    protected void submitToVerify() {
        CommonRequestUtil req = new CommonRequestUtil(new SimpleResponseListener(baseAct) {

            @Override
            public void onActionResult(DtoCodeMsg dto) {
                closeProcessing();
                showResultInfo(dto);
                if (dto.getResultCode() == 0) {
                    isWaitVerify = true;
                    setWaitApproval();
                    if (BaseApp.isShipper) {
                        BaseApp.dtoAccount.getUserShipper().setStatus(UserStatus.WaitVerify.toString());
                    } else {
                        BaseApp.dtoAccount.getUserCarrier().setStatus(UserStatus.WaitVerify.toString());
                    }
                }
            }

            @Override
            public void onRequestError(RequestException e) {
                closeProcessing();
                showErrorInfo();
            }
        });
        req.submitToVerify();
    }

    /**
     * Runs only for carriers; for shippers no request is made and tvStatus keeps its layout text.
     * On success the fetched account replaces BaseApp.dtoAccount for the whole app, and its status
     * is mapped to a label; an UnVerified status starts a second request for the approval list.
     */
    private void getApprovalStatus() {
        if (!BaseApp.isShipper) {
            showProcessing();
            tvStatus.setText("正在获取状态...");
            CommonRequestUtil req = new CommonRequestUtil(new SimpleResponseListener(baseAct) {

                @Override
                public void onRequestError(RequestException e) {
                    closeProcessing();
                    tvStatus.setText("未获取到状态");
                }

                @Override
                public void onGetUser(DtoUser dtoAccount) {
                    closeProcessing();
                    // A null reply or a non-zero result code shows the not-obtained text and
                    // leaves isWaitVerify and the cached account unchanged.
                    if (dtoAccount != null && dtoAccount.getResultCode() == 0) {
                        BaseApp.dtoAccount = dtoAccount;
                        String status;
                        if (BaseApp.isShipper) {
                            status = BaseApp.dtoAccount.getUserShipper().getStatus();
                        } else {
                            status = BaseApp.dtoAccount.getUserCarrier().getStatus();
                        }
                        // The fetched status replaces the cached one that initViews read.
                        isWaitVerify = false;
                        if (UserStatus.WaitSubmit.toString().equals(status)) {
                            tvStatus.setText("待提交审核");
                        } else if (UserStatus.WaitVerify.toString().equals(status)) {
                            tvStatus.setText("正在审核中");
                            isWaitVerify = true;
                        } else if (UserStatus.Verified.toString().equals(status)) {
                            tvStatus.setText("审核已通过");
                        } else if (UserStatus.UnVerified.toString().equals(status)) {
                            tvStatus.setText("审核未通过\n正在查询审核意见...");


                            // Show the latest approval opinion for the rejection
                            CommonRequestUtil req = new CommonRequestUtil(new SimpleResponseListener(baseAct) {
                                @Override
                                public void onGetApprovalList(List<DtoApproval> list) {
                                    // The last entry is taken as the latest opinion; with 3
                                    // entries that is index 2. An empty list shows the
                                    // not-obtained fallback instead of reading index -1.
                                    if (list.size() > 0) {
                                        DtoApproval approval = list.get(list.size() - 1);
                                        tvStatus.setText("审核未通过" + "\n" + approval.getApprovalOption());
                                    } else {
                                        tvStatus.setText("审核未通过\n未获取到审核意见");
                                    }
                                }

                                @Override
                                public void onRequestError(RequestException e) {
                                    tvStatus.setText("审核未通过\n未获取到审核意见");
                                }
                            });
                            req.getApprovalList();


                        } else {
                            tvStatus.setText("未获取到状态");
                        }
                        // Runs before any approval-list reply arrives. Only the WaitVerify branch
                        // sets the flag, so for any other status this call changes nothing.
                        setWaitApproval();
                    } else {
                        tvStatus.setText("未获取到状态");
                    }
                }
            });
            req.getUserInfo(null);
        }
    }

    /**
     * A one-way lock: when the user is awaiting review it hides the title bar's right element,
     * greys out and disables the verify button and relabels it, and disables the four background
     * views that open the picker. Nothing is done when the flag is false, so a locked form is not
     * unlocked here.
     */
    protected void setWaitApproval() {

        if (isWaitVerify) {
            hiddenRight();
            tvStatus.setText("正在审核中");
            btnToVerify.setEnabled(false);
            btnToVerify.setAlpha(0.5f);
            btnToVerify.setText("正在审核中");
            // Only the picker-opening background views are disabled; the foreground photos used
            // for full-screen viewing are left as they are.
            imgIdCardFrontBg.setEnabled(false);
            imgIdCardBackBg.setEnabled(false);
            imgTaxLicenseBg.setEnabled(false);
            imgBusinessLicenseBg.setEnabled(false);

        }
    }

    /**
     * Records the target view before launching, then opens the selector in single mode with the
     * camera offered and at most one image. The result comes back through onActivityResult with
     * request code 3.
     */
    protected void onShowImagePicker(UIImageView imgView) {
        imgViewOnPicker = imgView;
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", true);
        intent.putExtra("max_select_count", 1);
        intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_SINGLE);
        this.startActivityForResult(intent, 3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Any exception thrown by the base handling is printed instead of ending the activity.
            super.onActivityResult(requestCode, resultCode, data);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Precondition: onShowImagePicker has set imgViewOnPicker, and that view sits directly inside
     * a FrameLayout, since the parent is cast. The overlay dims the frame's children, blocks
     * touches and shows a pie; both callbacks restore the frame.
     */
    protected void upload(ModuleType moduleType, final String filePath) {
        int offset = 0;

        // Dim the picker's container and overlay a touch-blocking view with a progress pie
        ImageView view = new ImageView(baseAct);
        view.setBackgroundColor(baseAct.getResources().getColor(R.color.halfTrans));

        final FrameLayout fl = (FrameLayout) imgViewOnPicker.getParent();
        // Captured now because another picker opening can reassign imgViewOnPicker before the
        // callback runs.
        final ImageView picked = imgViewOnPicker;

        // Dims only the children present now; the overlay and pie are added afterwards and stay
        // fully opaque.
        for (int i = 0; i < fl.getChildCount(); i++) {
            fl.getChildAt(i).setAlpha(0.3f);
        }
        fl.addView(view);
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));


        // Returning true consumes every touch, so the photo and its background cannot be tapped
        // during the upload.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        final PieProgress pro = new PieProgress(baseAct);
        pro.setBackgroundColor(getResources().getColor(R.color.white));
        pro.setForegroundColor(getResources().getColor(R.color.fbutton_default_color));
        // With offset 0 the pie is a square the height of the picked view; for example a
        // 240-pixel-high photo gives a 240 × 240 pie.
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(imgViewOnPicker.getHeight() - offset, imgViewOnPicker.getHeight() - offset);
        flp.gravity = Gravity.CENTER;
        pro.setLayoutParams(flp);
        fl.addView(pro);

        final BaseRequestUtil req = new BaseRequestUtil();
        req.setUploadIf(new BaseRequestUtil.UploadIf() {
            @Override
            public void inUploadProgress(float progress) {
                Log.e("inUploadProgress", "" + progress);
                // The fraction is mapped to degrees and truncated: 0.5 gives 180, 0.999 gives 359.
                pro.setProgress((int) (360 * progress));
            }

            @Override
            public void onUploadError(Call call, Exception e) {
                showToast("上传失败,请稍后再试", true);
                Log.e("onUploadError", e.getMessage());

                // Alpha is reset before the overlay views are removed, so the loop also covers
                // them; only the remaining children matter afterwards.
                for (int i = 0; i < fl.getChildCount(); i++) {
                    fl.getChildAt(i).setAlpha(1.0f);
                }
                fl.removeView(view);
                fl.removeView(pro);
            }

            @Override
            public void onUploadResponse(DtoCodeMsg obj) {
                for (int i = 0; i < fl.getChildCount(); i++) {
                    fl.getChildAt(i).setAlpha(1.0f);
                }
                fl.removeView(view);
                fl.removeView(pro);
                // A non-zero result code shows the failure toast and leaves the old image shown.
                if (obj.getResultCode() != 0) {
                    showToast("上传失败,请稍后再试", true);
                } else {
                    // On success, the local file is shown in the view that opened this upload's picker.
                    ImageLoader.getInstance().displayImage(filePath, picked, BaseApp.imgOptions, null);
                }
                Log.e("onUploadResponse", "onUploadResponse");
            }
        });
        // The prefixed path is the one the image loader displays on success, and this stripped one
        // is sent; String.replace removes every occurrence of the prefix, not only a leading one.
        String fileName = filePath.replace(Constants.LocalFile_Prefix, "");
        req.upload(moduleType, fileName, ModuleType.getFileName(moduleType));

    }

    /**
     * Same overlay and progress pie as the single-file version, but drawn on the given frame and
     * sized by that frame's height, and the whole list goes in one upload call.
     */
    protected void upload(final FrameLayout fl, ModuleType moduleType, ArrayList<String> filePaths) {
        try {
            File f = null;
            boolean deleteTempfile = false;
            if (moduleType == ModuleType.ATT_QC) {
            }

            if (deleteTempfile && f.exists()) {
                f.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        int offset = 0;

        // Dim the container and overlay a touch-blocking view with a progress pie
        final ImageView view = new ImageView(baseAct);
        view.setBackgroundColor(baseAct.getResources().getColor(R.color.halfTrans));

        for (int i = 0; i < fl.getChildCount(); i++) {
            fl.getChildAt(i).setAlpha(0.3f);
        }
        fl.addView(view);
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));


        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        final PieProgress pro = new PieProgress(baseAct);
        pro.setBackgroundColor(getResources().getColor(R.color.white));
        pro.setForegroundColor(getResources().getColor(R.color.fbutton_default_color));
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(fl.getHeight() - offset, fl.getHeight() - offset);
        flp.gravity = Gravity.CENTER;
        pro.setLayoutParams(flp);
        fl.addView(pro);

        final BaseRequestUtil req = new BaseRequestUtil();
        req.setUploadIf(new BaseRequestUtil.UploadIf() {
            @Override
            public void inUploadProgress(float progress) {
                Log.e("inUploadProgress", "" + progress);
                pro.setProgress((int) (360 * progress));
            }

            @Override
            public void onUploadError(Call call, Exception e) {
                // Unlike the single-file version, an error here only logs and restores the frame,
                // with no toast.
                Log.e("onUploadError", e.getMessage());

                for (int i = 0; i < fl.getChildCount(); i++) {
                    fl.getChildAt(i).setAlpha(1.0f);
                }
                fl.removeView(view);
                fl.removeView(pro);
            }

            @Override
            public void onUploadResponse(DtoCodeMsg obj) {
                Log.e("onUploadResponse", "onUploadResponse");

                for (int i = 0; i < fl.getChildCount(); i++) {
                    fl.getChildAt(i).setAlpha(1.0f);
                }
                fl.removeView(view);
                fl.removeView(pro);

            }
        });
        req.upload(moduleType, filePaths);

    }


    /**
     * Local only, with no request sent: it sets the label and the cached status for the current
     * role to WaitSubmit. If the user was Verified it first shows a toast asking for resubmission,
     * so a verified carrier who replaces a photo is treated as awaiting submission, and a later
     * initViews reads WaitSubmit from the cache.
     */
    protected void setStatusWithImage() {
        if (BaseApp.isShipper) {
            if (UserStatus.Verified.toString().equals(BaseApp.dtoAccount.getUserShipper().getStatus())) {
                showToast("图片更新后,请及时提交审核", true);
            }
            tvStatus.setText("待提交审核");
            BaseApp.dtoAccount.getUserShipper().setStatus(UserStatus.WaitSubmit.toString());

        } else {
            if (UserStatus.Verified.toString().equals(BaseApp.dtoAccount.getUserCarrier().getStatus())) {
                showToast("图片更新后,请及时提交审核", true);
            }
            tvStatus.setText("待提交审核");
            BaseApp.dtoAccount.getUserCarrier().setStatus(UserStatus.WaitSubmit.toString());
        }
    }

}
