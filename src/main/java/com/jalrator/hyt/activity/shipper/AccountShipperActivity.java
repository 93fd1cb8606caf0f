/*
 * Edits the shipper's personal account: fields are filled from the shipper record in
 * BaseApp.dtoAccount, validated, and sent through ShipperRequestUtil.saveShipper. On success the
 * same values are copied back into that in-memory record and the status becomes WaitSubmit. ID
 * card photos are loaded by getModulesImage, which posts file paths to ShowImageHandler; the
 * handler matches each path to its image view by file-name suffix. Images the user picks come back
 * through onActivityResult. uploadImage then moves camera shots into the user directory before
 * uploading them, while gallery picks are uploaded in place.
 */
package com.jalrator.hyt.activity.shipper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalrator.hyt.BaseApp;
import com.jalrator.hyt.Constants;
import com.jalrator.hyt.R;
import com.jalrator.hyt.activity.common.AccountBaseActivity;
import com.jalrator.hyt.dto.DtoCodeMsg;
import com.jalrator.hyt.request.ModuleType;
import com.jalrator.hyt.request.RequestException;
import com.jalrator.hyt.request.ShipperRequestUtil;
import com.jalrator.hyt.request.SimpleResponseListener;
import com.jalrator.hyt.util.UserStatus;
import com.jalrator.libfhcutil.DataUtil;
import com.jalrator.libview.OnTouchColorFilterListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

// 货主个人信息
public class AccountShipperActivity extends AccountBaseActivity {

	/**
	 * Invoice title field; the other edit fields come from the base class.
	 */
	EditText edtInvoiceTitle;
	/**
	 * Address text last taken from the record, from the location button, or from the address field
	 * at save time; on success saveUser writes it into the record.
	 */
	String addr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAndInitContentView(R.layout.activity_account_shipper);

		
	}
	@Override
	protected void findViews() {
		super.findViews();
		edtInvoiceTitle = (EditText) findViewById(R.id.account_edtInvoiceTitle);
	}
	@Override
	protected void initViews() {
		super.initViews();

		addr = BaseApp.dtoAccount.getUserShipper().getAddress();
		edtAddress.setText(addr);
		edtName.setText(BaseApp.dtoAccount.getUserShipper().getUserrealname());
		edtPhone.setText(BaseApp.dtoAccount.getUserShipper().getMobileNo());
		edtIdNo.setText(BaseApp.dtoAccount.getUserShipper().getIdCardNo());
		// The invoice title is set only when the record has a non-empty one, so the field
		// otherwise keeps its layout default.
		if (!isEmpty(BaseApp.dtoAccount.getUserShipper().getInvoiceTitle()))
			edtInvoiceTitle.setText(BaseApp.dtoAccount.getUserShipper()
					.getInvoiceTitle());

		// The save action appears only when the status is not WaitVerify, so a record awaiting
		// verification cannot be saved from the title bar.
		if (!UserStatus.WaitVerify.toString().equals(
				BaseApp.dtoAccount.getUserShipper().getStatus()))
			setTitleRightImageText(null, R.string.action_save,
					new View.OnClickListener() {
						public void onClick(View v) {
							saveUser(false);
						}
					});

		// Requests the front and back ID card images; results arrive as handler messages carrying
		// file paths.
		ShowImageHandler userImageHandler = new ShowImageHandler();
		getModulesImage(userImageHandler, ModuleType.ATT_SFZ,
				ModuleType.ATT_SFZ_BACK);
	}

	@Override
	protected void saveUser(final boolean withVerify) {
		// Checks run in order (non-blank name, valid ID number, valid mobile number). The first
		// failure shows a toast and no request is sent.
		if (edtName.getText().toString().trim().length() == 0)
			showToast("请输入姓名", true);
		else if (!DataUtil.isIdNo(edtIdNo.getText().toString().trim()))
			showToast("请输入正确有效的身份证号", true);
		else if (!DataUtil.isMobileNo(edtPhone.getText().toString().trim(),
				false))
			showToast("请输入正确的手机号码", true);
		else {
			// The address is captured before the request so that the record is later updated with
			// the value that was actually sent.
			addr = edtAddress.getText().toString();
			showProcessing();
			ShipperRequestUtil req = new ShipperRequestUtil(
					new SimpleResponseListener(baseAct) {
						public void onActionResult(DtoCodeMsg dto) {
							// With verification the processing dialog stays open, because
							// submitToVerify follows on success.
							if (!withVerify)
								closeProcessing();
							// Result code 0 means success; only then is the shared record changed.
							if (dto.getResultCode() == 0) {
								if (withVerify)
									submitToVerify();
								else {
									showResultInfo(dto);
									tvStatus.setText("待提交审核");
									BaseApp.dtoAccount.getUserShipper()
											.setStatus(
													UserStatus.WaitSubmit
															.toString());
								}

								// Copies the submitted values into BaseApp.dtoAccount so that the
								// in-memory record matches what was sent. The address is written
								// twice and ends as addr.
								BaseApp.dtoAccount.getUserShipper()
										.setInvoiceTitle(
												edtInvoiceTitle.getText()
														.toString());
								BaseApp.dtoAccount.getUserShipper().setAddress(
										edtAddress.getText().toString());
								BaseApp.dtoAccount.getUserShipper().setMobileNo(
										edtPhone.getText().toString());
								BaseApp.dtoAccount.getUserShipper().setUserrealname(
										edtName.getText().toString());
								BaseApp.dtoAccount.getUserShipper().setIdCardNo(
										edtIdNo.getText().toString());

								BaseApp.dtoAccount.getUserShipper()
										.setAddress(addr);
								BaseApp.dtoAccount.getUserShipper().setStatus(UserStatus.WaitSubmit.toString());
							} else {
								showResultInfo(dto);
								closeProcessing();
							}
						}

						// On a request error the record is left unchanged, and only the dialog and
						// an error message are handled.
						public void onRequestError(
								RequestException e) {
							closeProcessing();
							showErrorInfo();
						}
					});
			req.saveShipper(edtName.getText().toString(), edtIdNo.getText()
					.toString(), edtInvoiceTitle.getText().toString(), addr,
					edtPhone.getText().toString());
		}
	}

	@Override
	protected void addListeners() {
		super.addListeners();
		try {
			imgAddress.setOnTouchListener(new OnTouchColorFilterListener());

			imgAddress.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideKeyboard();
					// address is the located address held by the base class; when it is null a
					// locate-failure toast is shown. The parts are joined with no separator, for
					// example province "A" + city "B" + district "C" + street "D" + number "5"
					// gives "ABCD5".
					if (address != null) {
						addr = address.province + address.city
								+ address.district + address.street
								+ address.streetNumber;
						edtAddress.setText(addr);
					} else
						showToast(R.string.err_locate_failed, true);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void setWaitApproval() {
		super.setWaitApproval();
		// When waiting for verification, every field is disabled and shown without a background,
		// and the locate button is hidden, so the form is read-only.
		if (isWaitVerify) {
			imgAddress.setVisibility(View.GONE);
			edtName.setBackground(null);
			edtAddress.setBackground(null);
			edtPhone.setBackground(null);
			edtInvoiceTitle.setBackground(null);
			edtIdNo.setBackground(null);
			edtName.setEnabled(false);
			edtAddress.setEnabled(false);
			edtPhone.setEnabled(false);
			edtInvoiceTitle.setEnabled(false);
			edtIdNo.setEnabled(false);
		}
	}

	/**
	 * msg.obj is a file path, and its suffix is compared with each ModuleType file name to choose
	 * the target view. HDL_USER_IMG displays the file and remembers its path, while HDL_NO_IMG
	 * shows the no_image placeholder.
	 */
	class ShowImageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HDL_USER_IMG) {
				String filePath = (String) msg.obj;
				ImageView imgv = null;
				if (filePath.endsWith(ModuleType
						.getFileName(ModuleType.ATT_SFZ))) {
					imgv = imgIdCardFront;
					idCardFrontImgPath = filePath;
				} else if (filePath.endsWith(ModuleType
						.getFileName(ModuleType.ATT_SFZ_BACK))) {
					imgv = imgIdCardBack;
					idCardBackImgPath = filePath;
				} else if (filePath.endsWith(ModuleType
						.getFileName(ModuleType.ATT_SWDJ))) {
					imgv = imgTaxLicense;
					taxLicenseImgPath = filePath;
				} else if (filePath.endsWith(ModuleType
						.getFileName(ModuleType.ATT_YYZZ))) {
					imgv = imgBusinessLicense;
					businessLicenseImgPath = filePath;
				}
				ImageLoader.getInstance().displayImage(filePath, imgv,
						BaseApp.imgOptions, null);
			} else if (msg.what == HDL_NO_IMG) {
				String filePath = (String) msg.obj;
				ImageView imgv = null;
				if (filePath.endsWith(ModuleType
						.getFileName(ModuleType.ATT_SFZ))) {
					imgv = imgIdCardFront;
				} else if (filePath.endsWith(ModuleType
						.getFileName(ModuleType.ATT_SFZ_BACK))) {
					imgv = imgIdCardBack;
				} else if (filePath.endsWith(ModuleType
						.getFileName(ModuleType.ATT_SWDJ))) {
					imgv = imgTaxLicense;
				} else if (filePath.endsWith(ModuleType
						.getFileName(ModuleType.ATT_YYZZ))) {
					imgv = imgBusinessLicense;
				}
				imgv.setImageResource(R.drawable.no_image);
			}
		}
	}

	protected void uploadImage(final String path, boolean fromCamera) {

		// Only the front and back ID card pickers lead to an upload; for any other picker mtype
		// stays null and nothing is uploaded.
		setStatusWithImage();
		
		// Camera shots are saved under a fixed file name per type, so without clearing the caches
		// an older image cached for the same path could be shown.
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();

		// 将拍照得到的文件移到用户目录下 -----------------------
		String filePath = BaseApp.getUserPath();
		String dirCache = null;
		String fileName = null;
		ModuleType mtype = null;
		if (imgViewOnPicker == imgIdCardFront) {
			mtype = ModuleType.ATT_SFZ;
			idCardFrontImgPath = path;
		} else if (imgViewOnPicker == imgIdCardBack) {
			mtype = ModuleType.ATT_SFZ_BACK;
			idCardBackImgPath = path;
		}
		
		if (mtype != null) {
			if (fromCamera) {
				fileName = ModuleType.getFileName(mtype);
				dirCache = filePath + File.separator + fileName;

				// The "file" prefix is removed to get a plain filesystem path for the rename, then
				// added back for the viewer and the upload.
				final File oldfile = new File(path.replace(
						Constants.LocalFile_Prefix, ""));
				final File newfile = new File(dirCache);
				oldfile.renameTo(newfile);
				Log.e("copyFile", dirCache + "   " + newfile.length());
				// The viewer opens the moved file, not the camera's original path.
				if (mtype == ModuleType.ATT_SFZ)
					idCardFrontImgPath = Constants.LocalFile_Prefix + dirCache;
				else
					idCardBackImgPath = Constants.LocalFile_Prefix + dirCache;
				
				// The upload and displayImage below both take the prefixed form.
				upload(mtype, Constants.LocalFile_Prefix + dirCache);

				ImageLoader.getInstance().displayImage(Constants.LocalFile_Prefix + dirCache,
						imgViewOnPicker, BaseApp.imgOptions, null);
				ImageLoader.getInstance().displayImage(Constants.LocalFile_Prefix + dirCache,
						imgViewOnPicker, BaseApp.imgOptions, null);
				ImageLoader.getInstance().displayImage(Constants.LocalFile_Prefix + dirCache,
						imgViewOnPicker, BaseApp.imgOptions, null);
			} else {
				 // Gallery images are uploaded from their own path without being moved.
				 upload(mtype, path);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);

			// Only request code 3 with RESULT_OK is handled, and only the first path in
			// select_result is used.
			if (requestCode == 3
					&& resultCode == RESULT_OK) {
				// Get the list of selected images from the data passed to "this" activity
				ArrayList<String> imgPathList = data.getStringArrayListExtra("select_result");
				boolean fromCamera = data.getBooleanExtra("from_camera", false);
					
				if (imgPathList != null && imgPathList.size() > 0) {
					// The prefix is added here, and uploadImage removes it again before renaming a
					// camera file.
					String path = Constants.LocalFile_Prefix + imgPathList.get(0);
					uploadImage(path, fromCamera);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
