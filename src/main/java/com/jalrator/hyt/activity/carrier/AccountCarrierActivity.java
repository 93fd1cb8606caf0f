/*
 * Shows and edits a carrier's account profile: initViews fills the form from the carrier record in
 * BaseApp.dtoAccount, and saveUser validates the form, sends it to the server and copies the saved
 * values back into that shared record. Certificate images arrive as messages at ShowImageHandler.
 * Vehicle photos come from an image-path list request, then are read from the cache or downloaded,
 * and showImage collects them until every record is accounted for. initViews and addListeners use
 * the views that findViews assigns, so they must run after it. The locate button, the area picker
 * and saveUser share strAddress, strDistinctId and areas.
 */
package com.jalrator.hyt.activity.carrier;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalrator.hyt.BaseApp;
import com.jalrator.hyt.Constants;
import com.jalrator.hyt.R;
import com.jalrator.hyt.activity.common.AccountBaseActivity;
import com.jalrator.hyt.activity.common.SingleTouchImageViewActivity;
import com.jalrator.hyt.dto.DtoCodeMsg;
import com.jalrator.hyt.dto.DtoImagePath;
import com.jalrator.hyt.request.CarrierRequestUtil;
import com.jalrator.hyt.request.CommonRequestUtil;
import com.jalrator.hyt.request.DefaultResponseListener;
import com.jalrator.hyt.request.ModuleType;
import com.jalrator.hyt.request.RequestException;
import com.jalrator.hyt.request.SimpleDownloadIf;
import com.jalrator.hyt.request.SimpleResponseListener;
import com.jalrator.hyt.util.CarLoad;
import com.jalrator.hyt.util.UserStatus;
import com.jalrator.hyt.view.ViewHScrollImage;
import com.jalrator.hyt.view.keyboard.KeyboardLinearLayout;
import com.jalrator.hyt.view.keyboard.OnKeyboardStateChangeListener;
import com.jalrator.libfhcchinaarea.DBCityHelper;
import com.jalrator.libfhcchinaarea.model.City;
import com.jalrator.libfhcchinaarea.model.District;
import com.jalrator.libfhcchinaarea.model.Province;
import com.jalrator.libfhcdialog.AlertConfirmDialog;
import com.jalrator.libfhcdialog.AlertDialogIF;
import com.jalrator.libfhcpicker.picker.AddressPicker;
import com.jalrator.libfhcsegment.SegmentedGroup;
import com.jalrator.libfhcutil.DataUtil;
import com.jalrator.libswitch.ShSwitchView;
import com.jalrator.libview.OnTouchColorFilterListener;
import com.jalrator.libview.UIImageView;
import com.jalrator.libview.UIImageViewTouchIF;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 承运人账号信息
 *
 */
public class AccountCarrierActivity extends AccountBaseActivity {
	/**
	 * Root layout that reports the soft keyboard showing and hiding; its listener in addListeners
	 * resizes sclform.
	 */
	KeyboardLinearLayout kbll;
	ScrollView sclform;
	/**
	 * The sizes are captured once after the first layout in initViews and stay 0 until then;
	 * scrollY is saved in onPause and restored in onResume.
	 */
	int sclformHeight, sclformWidth, scrollY = 0;
	SegmentedGroup segCarload, segMotorType;
	RadioButton segNonMotor, segMotor;
	RadioButton segCarloadAll, segCarloadLd, segCarloadZc;
	LinearLayout llDriveInfo;
	FrameLayout flInsurance, flDriveLicenseBg;
	UIImageView imgInsuranceBg, imgDriveLicenseBg;
	UIImageView imgDriveLicense, imgInsurance;
	ViewHScrollImage vsclCarImgs;
	FrameLayout flCarImgs;
	ShSwitchView swtInvoice;

	/**
	 * Maps the local file path of each vehicle photo loaded from the server to its record, so
	 * deleting a photo can send the record id; photos added in this session are not in it.
	 */
	HashMap<String, DtoImagePath> mapDtoImagePath = new HashMap<String, DtoImagePath>();
	/**
	 * Vehicle photo records from the server; showImage compares its size with imgPaths to know
	 * when every photo has been handled.
	 */
	List<DtoImagePath> listImagePaths = new ArrayList<>();
	/**
	 * Paths collected by showImage in the order the photos finish, with "" for each failed
	 * download.
	 */
	ArrayList<String> imgPaths = new ArrayList<String>();
	/**
	 * Province, city and district names of the current area; the picker is preselected only when
	 * this holds exactly three entries.
	 */
	String[] areas;
	/**
	 * The address and district id that saveUser sends; the district id comes from the stored
	 * account, the locate button or the area picker.
	 */
	String strAddress, strDistinctId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAndInitContentView(R.layout.activity_account_carrier);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Remembers how far the form was scrolled so onResume can return to the same place.
		scrollY = sclform.getScrollY();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Later callbacks check vsclCarImgs or sclform for null and return early once these are
		// cleared.
		this.vsclCarImgs = null;
		this.sclform = null;
		this.areas = null;
		this.strAddress = null;
		this.strDistinctId = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The 100 ms delay lets the form lay out its content before scrolling, since scrolling an
		// unmeasured view has no effect.
		sclform.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (sclform == null) return; // the screen was closed meanwhile
				sclform.scrollTo(0, scrollY);
			}
		}, 100);
	}

	@Override
	protected void findViews() {
		super.findViews();
		kbll = (KeyboardLinearLayout) findViewById(R.id.account_ll);
		sclform = (ScrollView) findViewById(R.id.account_sclform);
		segCarload = (SegmentedGroup) findViewById(R.id.account_segCarload);
		segCarloadAll = (RadioButton) findViewById(R.id.account_segCarloadAll);
		segCarloadLd = (RadioButton) findViewById(R.id.account_segCarloadLd);
		segCarloadZc = (RadioButton) findViewById(R.id.account_segCarloadZc);
		segMotorType = (SegmentedGroup) findViewById(R.id.account_segMotorType);
		segMotor = (RadioButton) findViewById(R.id.account_segMotor);
		segNonMotor = (RadioButton) findViewById(R.id.account_segNonMotor);
		llDriveInfo = (LinearLayout) findViewById(R.id.account_llDriveInfo);
		flDriveLicenseBg = (FrameLayout) findViewById(R.id.account_flDriveLicenseBg);
		imgDriveLicense = (UIImageView) findViewById(R.id.account_imgDriveLicense);
		imgDriveLicenseBg = (UIImageView) findViewById(R.id.account_imgDriveLicenseBg);
		flInsurance = (FrameLayout) findViewById(R.id.account_flInsurance);
		imgInsurance = (UIImageView) findViewById(R.id.account_imgInsurance);
		imgInsuranceBg = (UIImageView) findViewById(R.id.account_imgInsuranceBg);
		vsclCarImgs = (ViewHScrollImage) findViewById(R.id.account_vsclCarImgs);
		flCarImgs = (FrameLayout) findViewById(R.id.account_flCarImgs);
		swtInvoice = (ShSwitchView) findViewById(R.id.account_swtInvoice);
	}

	@Override
	protected void initViews() {
		super.initViews();

		// Posting runs after the layout pass, so the form's real size is read instead of 0; the
		// keyboard listener builds its layout params from these values.
		kbll.post(new Runnable() {
			@Override
			public void run() {
				sclformHeight = sclform.getHeight();
				sclformWidth = sclform.getWidth();
			}
		});
		edtName.setText(BaseApp.dtoAccount.getUserCarrier().getUserrealname());
		edtPhone.setText(BaseApp.dtoAccount.getUserCarrier().getMobileNo());
		edtIdNo.setText(BaseApp.dtoAccount.getUserCarrier().getIdCardNo());
		strAddress = BaseApp.dtoAccount.getUserCarrier().getAddress();
		strDistinctId = BaseApp.dtoAccount.getUserCarrier().getDistrictId();
		// The district lookup runs only for a non-empty id, and the id must parse as an integer;
		// the three names are joined with no separator.
		if (!isEmpty(strDistinctId)) {
			DBCityHelper.create(baseAct);
			District objDistinct = DBCityHelper.getDistrictById(Integer
					.parseInt(strDistinctId));
			City objCity = DBCityHelper.getCity(objDistinct.getCityId());
			Province objProvince = DBCityHelper.getProvince(objDistinct
					.getProvinceId());
			String areaDesc = objProvince.getProvinceName()
					+ objCity.getCityName() + objDistinct.getDistrictName();
			// The names are kept apart here so the area picker can be preselected with them later.
			areas = new String[] { objProvince.getProvinceName(),
					objCity.getCityName(), objDistinct.getDistrictName() };
			tvArea.setText(areaDesc.trim());
		}
		edtAddress.setText(BaseApp.dtoAccount.getUserCarrier().getAddress());
		// Carload codes: "0" checks segCarloadZc, "1" checks segCarloadLd, "2" checks
		// segCarloadAll; any other value leaves all three unchecked. saveUser maps them back the
		// same way.
		if ("0".equals(BaseApp.dtoAccount.getUserCarrier().getCarload())) {
			segCarloadZc.setChecked(true);
		} else if ("1".equals(BaseApp.dtoAccount.getUserCarrier().getCarload())) {
			segCarloadLd.setChecked(true);
		} else if ("2".equals(BaseApp.dtoAccount.getUserCarrier().getCarload())) {
			segCarloadAll.setChecked(true);
		}
		// "1" means non-motor and "0" means motor; any other value leaves both unchecked.
		if ("1".equals(BaseApp.dtoAccount.getUserCarrier().getNonMotor())) {
			segNonMotor.setChecked(true);
		} else if ("0".equals(BaseApp.dtoAccount.getUserCarrier().getNonMotor())) {
			segMotor.setChecked(true);
		}
		swtInvoice
				.setOn("1".equals(BaseApp.dtoAccount.getUserCarrier().getIsInvoice()));
		// No save button while the record waits for verification; for a verified record the user
		// must confirm first, because a successful save resets the status to WaitSubmit.
		if (!UserStatus.WaitVerify.toString().equals(
				BaseApp.dtoAccount.getUserCarrier().getStatus())) {
			setTitleRightImageText(null, R.string.action_save,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (UserStatus.Verified.toString().equals(BaseApp.dtoAccount
									.getUserCarrier().getStatus())) {
								AlertConfirmDialog dialog = AlertConfirmDialog
										.createDialog(
												baseAct,
												R.string.alert_resave_carrier,
												new AlertDialogIF() {
													@Override
													public void onClickOk() {
														saveUser(false);
													}

													@Override
													public void onClickCancel() {
													}
												});
								dialog.show();
							} else {
								saveUser(false);
							}
						}
					});
		}

		// 获取承运人证件图片
		ShowImageHandler userImageHandler = new ShowImageHandler();
		// Each result is routed by ShowImageHandler through the suffix of its file name, so each
		// module type needs its own file name.
		getModulesImage(userImageHandler, ModuleType.ATT_YYZZ,
				ModuleType.ATT_SWDJ, ModuleType.ATT_SFZ, ModuleType.ATT_SWDJ,
				ModuleType.ATT_BX, ModuleType.ATT_JZ, ModuleType.ATT_SFZ_BACK);
		// 获取车辆信息
		CommonRequestUtil req = new CommonRequestUtil(
				new DefaultResponseListener() {
					@Override
					public void onGetImagePathList(List<DtoImagePath> list) {
						// The list is replaced before downloading because showImage counts against
						// its size.
						listImagePaths = list;
						downloadCarImage();
					};
				});
		req.getImagePathList(ModuleType.ATT_QC, null);
	}

	@Override
	protected void saveUser(final boolean withVerify) {
		if (edtName.getText().toString().trim().length() == 0) {
			showToast("请输入姓名", true);
			return;
		}
		if (!DataUtil.isIdNo(edtIdNo.getText().toString().trim())) {
			showToast("请输入正确有效的身份证号", true);
			return;
		}
		if (!DataUtil.isMobileNo(edtPhone.getText().toString().trim(), false)) {
			showToast("请输入正确的手机号码", true);
			return;
		}

		final String mobileNo = edtPhone.getText().toString();
		final String userrealname = edtName.getText().toString();
		final String idNo = edtIdNo.getText().toString();
		strAddress = edtAddress.getText().toString();
		showProcessing();

		// The invoice switch is sent as "1" when on and "0" when off.
		String isInvoice;
		if (swtInvoice.isOn()) {
			isInvoice = "1";
		} else {
			isInvoice = "0";
		}

		// 承运人
		String _carload = null;
		if (segCarloadAll.isChecked()) {
			_carload = "2";
		} else if (segCarloadLd.isChecked()) {
			_carload = "1";
		} else if (segCarloadZc.isChecked()) {
			_carload = "0";
		}
		final String carload = _carload;

		// Starts at "0", so when neither button is checked the motor code is sent.
		String _nonMotor = "0";
		if (segNonMotor.isChecked()) {
			_nonMotor = "1";
		} else if (segMotor.isChecked()) {
			_nonMotor = "0";
		}
		final String nonMotor = _nonMotor;
		final String invoice = isInvoice;
		// 保存到服务器
		CarrierRequestUtil req = new CarrierRequestUtil(
				new SimpleResponseListener(baseAct) {
					@Override
					public void onActionResult(DtoCodeMsg dto) {
						// When withVerify is set the dialog stays open, because submitToVerify
						// continues the same flow after the save.
						if (!withVerify) {
							closeProcessing();
						}
						if (dto.getResultCode() == 0) {
							BaseApp.dtoAccount.getUserCarrier().setCarload(
									carload);
							BaseApp.dtoAccount.getUserCarrier().setNonMotor(
									nonMotor);
							BaseApp.dtoAccount.getUserCarrier().setIdCardNo(
									idNo);
							BaseApp.dtoAccount.getUserCarrier().setMobileNo(
									mobileNo);
							BaseApp.dtoAccount.getUserCarrier().setIsInvoice(
									invoice);
							BaseApp.dtoAccount.getUserCarrier().setUserrealname(
									userrealname);
							BaseApp.dtoAccount.getUserCarrier().setAddress(
									strAddress);
							BaseApp.dtoAccount.getUserCarrier().setDistrictId(
									strDistinctId);
							BaseApp.dtoAccount.getUserCarrier().setStatus(
									UserStatus.WaitSubmit.toString());

							if (withVerify) {
								submitToVerify();
							} else {
								showResultInfo(dto);
								tvStatus.setText("待提交审核");
								BaseApp.dtoAccount
										.getUserCarrier()
										.setStatus(UserStatus.WaitSubmit.toString());
							}
						} else {
							showResultInfo(dto);
							closeProcessing();
						}
					}

					@Override
					public void onRequestError(RequestException e) {
						closeProcessing();
						showErrorInfo();
					}
				});
		// Arguments follow saveCarrier's parameter order; strAddress is the text read from
		// edtAddress above.
		req.saveCarrier(userrealname, idNo, carload, nonMotor, null, null,
				null, strDistinctId, mobileNo, strAddress, isInvoice);
	}

	@Override
	protected void setWaitApproval() {
		super.setWaitApproval();
		if (isWaitVerify) {
			tvArea.setEnabled(false);
			imgAddress.setVisibility(View.GONE);
			edtName.setBackground(null);
			edtAddress.setBackground(null);
			edtPhone.setBackground(null);
			edtIdNo.setBackground(null);
			edtName.setEnabled(false);
			edtAddress.setEnabled(false);
			edtPhone.setEnabled(false);
			edtIdNo.setEnabled(false);
			imgDriveLicenseBg.setEnabled(false);
			imgInsuranceBg.setEnabled(false);
			segCarload.setVisibility(View.GONE);
			TextView tvCarload = (TextView) findViewById(R.id.account_tvCarload);
			tvCarload.setVisibility(View.VISIBLE);
			tvCarload.setText(CarLoad.getCarLoadText(BaseApp.dtoAccount
					.getUserCarrier().getCarload()));
			swtInvoice.setEnabled(false);
			vsclCarImgs.setEnabled(false);
			vsclCarImgs.setEditable(false);
		}
	}

	/**
	 * Each record's file is cached under AppCachePath plus Car_Img_Dir and named by its attachment
	 * URL. A cached file is used only if it exists and is non-empty, so a zero-length file is
	 * downloaded again. A failed download still calls showImage with "", so the count can reach
	 * the list size.
	 */
	private void downloadCarImage() {
		final String filePath = BaseApp.AppCachePath + Constants.Car_Img_Dir;
		for (final DtoImagePath dto : listImagePaths) {
			final File tofile = new File(filePath + File.separator
					+ dto.getAttachmentUrl());
			if (tofile.exists() && tofile.length() > 0) {
				showImage(tofile.getPath());
				mapDtoImagePath.put(tofile.getPath(), dto);
			} else {
				CommonRequestUtil req = new CommonRequestUtil();
				req.setDownloadIf(new SimpleDownloadIf() {
					@Override
					public void onDownloadError(Call call, Exception e) {
						showImage("");
					}

					@Override
					public void onDownloadResponse(File file) {
						showImage(file.getPath());
						mapDtoImagePath.put(file.getPath(), dto);
					}
				});
				req.getImageByPath(dto, filePath);
			}
		}
	}

	/**
	 * Synchronized so concurrent callers add to imgPaths one at a time. The strip is filled only
	 * when both sizes match: with 3 records, 2 cached and 1 failed, the third call sets a list of
	 * three with one "". An empty list makes no calls, so the strip is never set.
	 */
	private synchronized void showImage(String filePath) {
		if (vsclCarImgs == null) return; // the screen was closed meanwhile
		imgPaths.add(filePath);
		if (imgPaths.size() == listImagePaths.size()) {
			vsclCarImgs.setImgPaths(imgPaths);
		}
	}

	@Override
	protected void addListeners() {
		super.addListeners();
		// 软键和显示和隐藏监听
		kbll.setOnKeyboardStateListener(new OnKeyboardStateChangeListener() {
			@Override
			public void onKeyBoardShow(int height) {
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
						sclformWidth, sclformHeight - height);
				sclform.setLayoutParams(llp);
			}

			@Override
			public void onKeyBoardHide() {
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
						sclformWidth, sclformHeight);
				sclform.setLayoutParams(llp);
			}
		});
		// 重新定位
		imgAddress.setOnTouchListener(new OnTouchColorFilterListener());
		// Fills area, address and district id from the located address. When province equals city
		// all three names are shown, otherwise only city and district; the district id is looked
		// up by name. Without a location only an error toast appears.
		imgAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				if (address != null) {
					if (address.province.equals(address.city)) {
						tvArea.setText(address.province + address.city
								+ address.district);
					} else {
						tvArea.setText(address.city + address.district);
					}
					strAddress = address.street + address.streetNumber;
					edtAddress.setText(strAddress);
					DBCityHelper.create(baseAct);
					District objDistinct = DBCityHelper.getDistrictByName(
							address.province, address.city, address.district);
					strDistinctId = objDistinct.getDistrictId() + "";
				} else {
					showToast(R.string.err_locate_failed, true);
				}
			}
		});
		// 增加或删除车辆照片
		vsclCarImgs
				.setOnImagesChangedIf(new ViewHScrollImage.OnImagesChangedIf() {
					@Override
					public void onDeleteImage(ViewHScrollImage view,
							final String path, int idx,
							final FrameLayout flImage) {
						// Only photos loaded from the server are in the map, so deleting any other
						// photo sends no request; the strip is told of success or failure from the
						// server's result code.
						final DtoImagePath dto = mapDtoImagePath.get(path);
						if (dto != null) {
							CommonRequestUtil req = new CommonRequestUtil(
									new DefaultResponseListener() {
										@Override
										public void onActionResult(
												DtoCodeMsg dto) {
											if (vsclCarImgs == null) return; // the screen was closed meanwhile
											if (dto.getResultCode() == 0) {
												vsclCarImgs
														.deleteImageSuccess(
																flImage, path);
											} else {
												vsclCarImgs
														.deleteImageFailed(flImage);
											}
										}

										@Override
										public void onRequestError(
												RequestException e) {
											if (vsclCarImgs == null) return; // the screen was closed meanwhile
											vsclCarImgs
													.deleteImageFailed(flImage);
										}
									});
							req.deleteImageById(dto.getId());
						}
					}

					@Override
					public void onAddedImages(ViewHScrollImage view,
							ArrayList<String> mImgPaths) {
						// Newly added photos are uploaded as ATT_QC attachments, with flCarImgs
						// passed along with them; an empty or null list is ignored.
						if (mImgPaths != null && mImgPaths.size() > 0) {
							upload(flCarImgs, ModuleType.ATT_QC, mImgPaths);
						}
					}
				});
		// 照片点击
		UIImageViewTouchIF touchIF = new UIImageViewTouchIF() {
			@Override
			public void onActionUp(UIImageView img) {
				hideKeyboard();
				if (img == imgDriveLicense) {
					Bundle bdl = SingleTouchImageViewActivity
							.getImageBundle(driveLicenseImgPath);
					onStartActivity(SingleTouchImageViewActivity.class, bdl,
							R.anim.zoomin, 0);
				} else if (img == imgInsurance) {
					Bundle bdl = SingleTouchImageViewActivity
							.getImageBundle(insuranceImgPath);
					onStartActivity(SingleTouchImageViewActivity.class, bdl,
							R.anim.zoomin, 0);
				} else if (img == imgDriveLicenseBg) {
					onShowImagePicker(imgDriveLicense);
				} else if (img == imgInsuranceBg) {
					onShowImagePicker(imgInsurance);
				}
			}
		};
		imgDriveLicense.setTouchIf(touchIF);
		imgInsurance.setTouchIf(touchIF);
		imgDriveLicenseBg.setTouchIf(touchIF);
		imgInsuranceBg.setTouchIf(touchIF);
		tvArea.setOnTouchListener(new OnTouchColorFilterListener());
		// The picker opens only while the view is enabled, and setWaitApproval disables it. After
		// a pick, areas holds the three names; when province equals city only city and district
		// are shown, and the county's area id becomes the district id. Exceptions are printed.
		tvArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (v.isEnabled()) {
						hideKeyboard();
						final AddressPicker picker = new AddressPicker(baseAct,
								BaseApp.listProvince);
						picker.setTextSize(16);
						picker.setTopLineVisible(false);
						picker.setAnimationStyle(0);
						picker.setOffset(2);
						picker.setHeaderView(R.layout.view_picker_titlebar,
								R.id.picker_btnCancel, R.id.picker_btnSubmit);
						if (areas != null && areas.length == 3) {
							picker.setSelectedItem(areas[0], areas[1], areas[2]);
						}
						picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
							@Override
							public void onAddressPicked(AddressPicker.Province province,
									AddressPicker.City city, AddressPicker.County county) {
								areas = new String[] { province.getAreaName(),
										city.getAreaName(),
										county.getAreaName() };

								if (areas[0].equals(areas[1])) {
									tvArea.setText(areas[1] + areas[2]);
								} else {
									tvArea.setText(areas[0] + areas[1]
											+ areas[2]);
								}
								strDistinctId = county.getAreaId();
								picker.dismiss();
							}
						});
						picker.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Both image-loader caches are cleared because a camera photo is saved under a fixed file name
	 * per module, so the cached copy of an earlier upload would be shown again. The target view
	 * picks the module type, and any other view uploads nothing. A camera file loses its
	 * local-file prefix, is renamed into the user directory and then shown; a gallery path is
	 * uploaded as given.
	 */
	protected void uploadImage(String path, boolean fromCamera) {
		setStatusWithImage();
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		String filePath = BaseApp.getUserPath();
		ModuleType mtype = null;
		if (imgViewOnPicker == imgBusinessLicense) {
			mtype = ModuleType.ATT_YYZZ;
			businessLicenseImgPath = path;
		} else if (imgViewOnPicker == imgTaxLicense) {
			mtype = ModuleType.ATT_SWDJ;
			taxLicenseImgPath = path;
		} else if (imgViewOnPicker == imgIdCardFront) {
			mtype = ModuleType.ATT_SFZ;
			idCardFrontImgPath = path;
		} else if (imgViewOnPicker == imgIdCardBack) {
			mtype = ModuleType.ATT_SFZ_BACK;
			idCardBackImgPath = path;
		} else if (imgViewOnPicker == imgDriveLicense) {
			mtype = ModuleType.ATT_JZ;
			driveLicenseImgPath = path;
		} else if (imgViewOnPicker == imgInsurance) {
			mtype = ModuleType.ATT_BX;
			insuranceImgPath = path;
		}
		if (mtype != null) {
			if (fromCamera) {
				String fileName = ModuleType.getFileName(mtype);
				String dirCache = filePath + File.separator + fileName;
				File oldfile = new File(path.replace(
						Constants.LocalFile_Prefix, ""));
				File newfile = new File(dirCache);
				oldfile.renameTo(newfile);
				Log.e("copyFile", dirCache + "   " + newfile.length());
				upload(mtype, Constants.LocalFile_Prefix + dirCache);
				ImageLoader.getInstance().displayImage(Constants.LocalFile_Prefix + dirCache,
						imgViewOnPicker, BaseApp.imgOptions, null);
			} else {
				upload(mtype, path);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
			if (requestCode == ViewHScrollImage.REQUEST_ViewHScroll_AddImage
					|| requestCode == ViewHScrollImage.REQUEST_ViewHScroll_EditImage) {
				setStatusWithImage();
				boolean fromCamera = data.getBooleanExtra("from_camera", false);
				vsclCarImgs.onActivityForResult(requestCode, resultCode, data,
						fromCamera);
			} else if (requestCode == 3) {
				if (resultCode == RESULT_OK) {
					// 获取返回的图片列表
					ArrayList<String> imgPathList = data
							.getStringArrayListExtra("select_result");
					boolean fromCamera = data.getBooleanExtra("from_camera",
							false);
					if (imgPathList != null && imgPathList.size() > 0) {
						String path = Constants.LocalFile_Prefix
								+ imgPathList.get(0);
						uploadImage(path, fromCamera);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Routes certificate image messages to views by file-name suffix. HDL_USER_IMG shows the image
	 * and keeps its path for the full-screen viewer, while HDL_NO_IMG shows the no_image
	 * placeholder.
	 */
	class ShowImageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HDL_USER_IMG) {
				String filePath = (String) msg.obj;
				ImageView imgv = null;
				if (filePath.endsWith(ModuleType.getFileName(ModuleType.ATT_SFZ))) {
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
						.getFileName(ModuleType.ATT_BX))) {
					imgv = imgInsurance;
					insuranceImgPath = filePath;
				} else if (filePath.endsWith(ModuleType
						.getFileName(ModuleType.ATT_JZ))) {
					imgv = imgDriveLicense;
					driveLicenseImgPath = filePath;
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
				if (filePath.endsWith(ModuleType.getFileName(ModuleType.ATT_SFZ))) {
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
				} else if (filePath.endsWith(ModuleType
						.getFileName(ModuleType.ATT_BX))) {
					imgv = imgInsurance;
				} else if (filePath.endsWith(ModuleType
						.getFileName(ModuleType.ATT_JZ))) {
					imgv = imgDriveLicense;
				}
				imgv.setImageResource(R.drawable.no_image);
			}
		}
	}
}
