/*
 * Shows a shipment's goods in a form that can be viewed read-only or edited and published,
 * depending on the flags the starting intent carries. findViews reads the DtoGoods and the map and
 * copy flags from the extras, initViews fills the form from that object, and setGoodsInfo copies
 * the form back into the same object. In edit mode the user publishes through onPublish, which
 * validates the fields, sends the goods to the server, refreshes the local receiver cache when
 * needed and starts an image upload. Leaving through onFinish hands the edited goods back to the
 * caller when the screen was opened from the map or as a copy. The date fields share one lazily
 * built picker whose target is held in showDateTimeView.
 */
package com.jalrator.hyt.activity.shipper;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalrator.hyt.BaseApp;
import com.jalrator.hyt.R;
import com.jalrator.hyt.activity.carrier.AccountCarrierActivity;
import com.jalrator.hyt.activity.common.BaiduMapActivity;
import com.jalrator.hyt.activity.common.BaseActivity;
import com.jalrator.hyt.dao.Reciever;
import com.jalrator.hyt.dao.RecieverDao;
import com.jalrator.hyt.dto.DtoCodeMsg;
import com.jalrator.hyt.dto.DtoGoods;
import com.jalrator.hyt.request.BaseRequestUtil;
import com.jalrator.hyt.request.ModuleType;
import com.jalrator.hyt.request.RequestException;
import com.jalrator.hyt.request.ShipperRequestUtil;
import com.jalrator.hyt.request.SimpleResponseListener;
import com.jalrator.hyt.view.ViewHScrollImage;
import com.jalrator.hyt.view.keyboard.KeyboardLinearLayout;
import com.jalrator.hyt.view.keyboard.OnKeyboardStateChangeListener;
import com.jalrator.libdatetimepicker.SlideDateTimeListener;
import com.jalrator.libdatetimepicker.SlideDateTimePicker;
import com.jalrator.libfhcdialog.AlertConfirmDialog;
import com.jalrator.libfhcdialog.AlertDialogIF;
import com.jalrator.libfhcpicker.util.DateUtils;
import com.jalrator.libfhcsegment.SegmentedGroup;
import com.jalrator.libfhcutil.DateTimeUtil;
import com.jalrator.libview.PieProgress;
import com.jalrator.libview.UIImageView;
import com.jalrator.libview.UIImageViewTouchIF;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class AddGoodsActivity extends BaseActivity {

	EditText            edtName, edtSendTime, edtFromAddress, edtToAddress, edtDescription;
	EditText            edtHeight, edtLength, edtAmount, edtWeight, edtWidth, edtValue;
	EditText            edtInsurance, edtArrivedTime,edtReciever,edtRecieverTel,edtmoveFloors;
	UIImageView         imgSendTime, imgArrivedTime, imgFromAddress, imgToAddress;
	CheckBox            chkFragile, chkDanger, chkInvoice;
	SegmentedGroup      segCarload, segMotorType;
	LinearLayout        lastll;
	ViewHScrollImage    vsclImgs;

	RadioButton         segCarload0, segCarload1, segCarload2;
	RadioButton         segMotor, segNonMotor,segMotorAll;
	ScrollView          sclform;
	/**
	 * The goods being shown; the form reads from it and writes back into it, and the carload and
	 * motor segments update it directly.
	 */
	DtoGoods good;
	boolean  isFromMap,isCopyGoods;
	SlideDateTimePicker dtPicker;
	/**
	 * Which time icon the shared picker is serving; onDateTimeSet reads it to decide which field
	 * to fill.
	 */
	UIImageView         showDateTimeView; // sendTime/arriveTime
	KeyboardLinearLayout kbll;
	/**
	 * Scroll view size captured once after the first layout, used as the base when the soft
	 * keyboard opens and closes.
	 */
	int sclformWidth,sclformHeight;
	TextView tvCarload;
	/**
	 * True only when opened from the map or as a copy; it controls the publish button, the date
	 * pickers and the segments.
	 */
	boolean isEditMode = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAndInitContentView(R.layout.activity_goods_add);
	}

	@Override
	protected void findViews() {
		kbll = (KeyboardLinearLayout) findViewById(R.id.goodsEdit_kbll);

		Bundle bdl = getIntent().getExtras();
		if (bdl != null) {
			isFromMap = bdl.getBoolean(bdl_fromMap, false);
			isCopyGoods = bdl.getBoolean(bdl_copyGoods, false);
			good = (DtoGoods) bdl.getSerializable(bdl_goods);
			// Either flag enables editing; with no extras, or with both flags false, the screen
			// stays read-only.
			if(isFromMap || isCopyGoods)
				isEditMode = true;
		}
		imgFromAddress = (UIImageView) findViewById(R.id.goodsEdit_imgFromAddress);
		imgToAddress = (UIImageView) findViewById(R.id.goodsEdit_imgToAddress);
		imgSendTime = (UIImageView) findViewById(R.id.goodsEdit_imgSendTime);
		imgArrivedTime = (UIImageView) findViewById(R.id.goodsEdit_imgArrivedTime);
		tvCarload = (TextView) findViewById(R.id.goodsEdit_tvCarload);

		edtName = (EditText) findViewById(R.id.goodsEdit_edtName);
		edtSendTime = (EditText) findViewById(R.id.goodsEdit_edtSendTime);
		edtFromAddress = (EditText) findViewById(R.id.goodsEdit_edtFromAddress);
		edtToAddress = (EditText) findViewById(R.id.goodsEdit_edtToAddress);
		edtDescription = (EditText) findViewById(R.id.goodsEdit_edtDescription);
		edtHeight = (EditText) findViewById(R.id.goodsEdit_edtHeight);
		edtLength = (EditText) findViewById(R.id.goodsEdit_edtLength);
		edtAmount = (EditText) findViewById(R.id.goodsEdit_edtAmount);
		edtWeight = (EditText) findViewById(R.id.goodsEdit_edtWeight);
		edtWidth = (EditText) findViewById(R.id.goodsEdit_edtWidth);
		edtValue = (EditText) findViewById(R.id.goodsEdit_edtValue);
		edtInsurance = (EditText) findViewById(R.id.goodsEdit_edtInsurance);
		edtArrivedTime = (EditText) findViewById(R.id.goodsEdit_edtArrivedTime);
		edtReciever = (EditText)findViewById(R.id.goodsEdit_edtReciever);
		edtRecieverTel = (EditText)findViewById(R.id.goodsEdit_edtRecieverTel);
		edtmoveFloors = (EditText) findViewById(R.id.goodsEdit_edtmoveFloors);


		segCarload = (SegmentedGroup) findViewById(R.id.goodsEdit_segCarload);
		segCarload0 = (RadioButton) findViewById(R.id.goodsEdit_segCarload0);
		segCarload1 = (RadioButton) findViewById(R.id.goodsEdit_segCarload1);
		segCarload2 = (RadioButton) findViewById(R.id.goodsEdit_segCarload2);
		segMotorType = (SegmentedGroup) findViewById(R.id.goodsEdit_segMotorType);
		segMotor = (RadioButton) findViewById(R.id.goodsEdit_segMotor);
		segNonMotor = (RadioButton) findViewById(R.id.goodsEdit_segNonMotor);
		segMotorAll = (RadioButton) findViewById(R.id.goodsEdit_segMotorAll);
		lastll = (LinearLayout) findViewById(R.id.goodsEdit_lastLL);
		vsclImgs = (ViewHScrollImage) findViewById(R.id.goodsEdit_vsclImgs);
		sclform = (ScrollView) findViewById(R.id.goodsEdit_sclform);
		chkInvoice = (CheckBox) findViewById(R.id.goodsEdit_chkInvoice);
		chkDanger = (CheckBox) findViewById(R.id.goodsEdit_chkDanger);
		chkFragile = (CheckBox) findViewById(R.id.goodsEdit_chkFragile);


	}

	@Override
	protected void initViews() {
		super.initViews();

		// good is dereferenced here outside the try, so the intent must carry a goods object under
		// bdl_goods.
		edtReciever.setText(good.getReciever());
		edtRecieverTel.setText(good.getRecieverTel());
		edtmoveFloors.setText(good.getMoveFloors());

		try {
			// Posted so the scroll view has been laid out and its height and width are non-zero
			// when captured.
			kbll.post(new Runnable() {
				@Override
				public void run() {
					sclformHeight = sclform.getHeight();
					sclformWidth = sclform.getWidth();

					kbll.setOnKeyboardStateListener(new OnKeyboardStateChangeListener() {
						@Override
						public void onKeyBoardShow(int height) {
							// Shrinks the scroll view by the keyboard height so the focused field
							// stays reachable, e.g. a height of 1200 with a 500 keyboard gives
							// 700.
							LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(sclformWidth,sclformHeight - height);
							sclform.setLayoutParams(llp);
						}

						@Override
						public void onKeyBoardHide() {
							LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(sclformWidth,sclformHeight);
							sclform.setLayoutParams(llp);
						}
					});
				}
			});

			setTitleLeftImageText(R.drawable.back, null, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onFinish();
				}
			});

			// Read-only mode hides the time icons and the segments and shows the carload as plain
			// text instead.
			if (!isEditMode) {
				imgSendTime.setVisibility(View.GONE);
				imgArrivedTime.setVisibility(View.GONE);

				segCarload.setVisibility(View.GONE);
				segMotorType.setVisibility(View.GONE);

				tvCarload.setVisibility(View.VISIBLE);
			} else {
				imgSendTime.setVisibility(View.VISIBLE);
				imgArrivedTime.setVisibility(View.VISIBLE);

				segCarload.setVisibility(View.VISIBLE);
				segMotorType.setVisibility(View.VISIBLE);

				tvCarload.setVisibility(View.GONE);
			}
			setTitleBarText(R.string.title_shipdetail);
			if (isEditMode) setTitleRightImageText(null, R.string.action_publish, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						onPublish();
					} catch (Exception e) {
					}
				}
			});


			edtName.setText(good.getGoodsName());
			if(isEditMode){
				// In edit mode the region prefix is joined in front of the street address with its
				// "|" separators removed.
				edtFromAddress.setText(good.getStartSsq().replaceAll("\\|", "") + good.getStartAddress());
				edtToAddress.setText(good.getStopSsq().replaceAll("\\|", "") + good.getStopAddress());
			}else{
				edtFromAddress.setText(good.getStartAddress());
				edtToAddress.setText(good.getStopAddress());
			}
			edtSendTime.setText(good.getSendDateTime());
			edtArrivedTime.setText(good.getAskReachDateTime());

			edtAmount.setText(good.getAmount());
			edtLength.setText(good.getLength());
			edtWidth.setText(good.getWidth());
			edtHeight.setText(good.getHeight());
			edtWeight.setText(good.getWeight());

			edtValue.setText(good.getGoodsValue());
			edtInsurance.setText(good.getInsurance());
			edtDescription.setText(good.getDescription());

			// A value of "1" means checked; a null value throws here, the outer catch swallows it,
			// and the remaining fields stay unfilled.
			chkFragile.setChecked(good.getIsFragile().equals("1"));
			chkDanger.setChecked(good.getIsDanger().equals("1"));
			chkInvoice.setChecked(good.getIsInvoice().equals("1"));

			// Codes "0", "1" and "2" select the three buttons; any other value leaves none
			// checked.
			if ("0".equals(good.getCarload())) segCarload0.setChecked(true);
			else if ("1".equals(good.getCarload())) segCarload1.setChecked(true);
			else if ("2".equals(good.getCarload())) segCarload2.setChecked(true);

			if ("0".equals(good.getMotorType())) segMotor.setChecked(true);
			else if ("1".equals(good.getMotorType())) segNonMotor.setChecked(true);
			else if ("2".equals(good.getMotorType())) segMotorAll.setChecked(true);

			lastll.post(new Runnable() {
				@Override
				public void run() {
					// Stretches the last block so it reaches 5dp above the scroll view's bottom;
					// with a bottom of 900 and the block's bottom at 800, its height becomes 100
					// minus 5dp in pixels.
					int scrollBottom = (int) sclform.getY() + sclform.getHeight();
					int lastBottom = (int) lastll.getY() + lastll.getHeight();
					ViewGroup.LayoutParams llp = lastll.getLayoutParams();
					llp.height = (scrollBottom - lastBottom) - dp2px(5);
					lastll.setLayoutParams(llp);
				}
			});
		}catch(Exception ex){

		}

		edtName.requestFocus();

	}

	/**
	 * Copies every form field into good; checkboxes become "1" or "0", and with no segment checked
	 * the previous carload and motor values stay.
	 */
	private void setGoodsInfo() {
		good.setReciever(edtReciever.getText().toString());
		good.setRecieverTel(edtRecieverTel.getText().toString());
		good.setMoveFloors(edtmoveFloors.getText().toString());

		good.setGoodsName(edtName.getText().toString());
		good.setSendDateTime(edtSendTime.getText().toString());
		good.setAskReachDateTime(edtArrivedTime.getText().toString());

		good.setAmount(edtAmount.getText().toString());
		good.setLength(edtLength.getText().toString());
		good.setWidth(edtWidth.getText().toString());
		good.setHeight(edtHeight.getText().toString());
		good.setWeight(edtWeight.getText().toString());

		good.setGoodsValue(edtValue.getText().toString());
		good.setInsurance(edtInsurance.getText().toString());
		good.setDescription(edtDescription.getText().toString());

		good.setIsFragile(chkFragile.isChecked() ? "1" : "0");
		good.setIsDanger(chkDanger.isChecked() ? "1" : "0");
		good.setIsInvoice(chkInvoice.isChecked() ? "1" : "0");

		if (segCarload0.isChecked()) good.setCarload("0");
		else if (segCarload1.isChecked()) good.setCarload("1");
		else if (segCarload2.isChecked()) good.setCarload("2");

		if (segMotor.isChecked()) good.setMotorType("0");
		else if (segNonMotor.isChecked()) good.setMotorType("1");
		else if (segMotorAll.isChecked()) good.setMotorType("2");
	}

	/**
	 * Validates the form, then publishes; only the first failing rule shows a message, and any
	 * exception is dropped silently.
	 */
	private void onPublish() {
		try {
			// An empty floor count is stored as "0" before validation so it is never sent blank.
			if(edtmoveFloors.getText().toString().trim().length() == 0)
				edtmoveFloors.setText("0");
			// Checks in order: a name of at least 2 characters, a receiver, a phone of at least 7
			// characters, both times and a weight.
			if (edtName.getText().toString().trim().length() < 2)
				showToast("货物名称不能少于2个字", true);
			else if (edtReciever.getText().toString().trim().length() <= 0)
				showToast("收货人不能为空", true);
			else if (edtRecieverTel.getText().toString().trim().length() <= 6)
				showToast("联系电话不正确", true);
			else if (edtSendTime.getText().toString().trim().length() <= 0)
				showToast("发货时间不能为空", true);
			else if (edtArrivedTime.getText().toString().trim().length() <= 0)
				showToast("运达时间不能为空", true);
			else if (edtWeight.getText().toString().trim().length() <= 0)
				showToast("货物重量不能为空", true);
			else if (edtLength.getText().toString().trim().length() * edtWidth.getText().toString().trim().length()
					* edtHeight.getText().toString().trim().length() == 0 && edtLength.getText().toString().trim().length()
					+ edtWidth.getText().toString().trim().length() + edtHeight.getText().toString().trim().length() > 0)
				showToast("货物长宽高不完整", true);
			else {
				setGoodsInfo();
				showProcessing();
				hideKeyboard();
				ShipperRequestUtil cReq = new ShipperRequestUtil(new SimpleResponseListener(this) {
					@Override
					public void onActionResult(DtoCodeMsg dto) {
						closeProcessing();
						// A result code of 0 means success, and the message then carries the new
						// goods id.
						if (dto.getResultCode() == 0) {
							good.setId(dto.getResultMsg());

							RecieverDao dao = BaseApp.getDaoSession().getRecieverDao();
							QueryBuilder<Reciever> qb = dao.queryBuilder();
							// Looks for a cached receiver of this shipper with the same name,
							// phone and stop address; the cache is refreshed from the server only
							// when none matches.
							qb.where(RecieverDao.Properties.shipperId.eq(BaseApp.dtoAccount.getId() + ""),
									RecieverDao.Properties.recieverName.eq(good.getReciever()),
									RecieverDao.Properties.telephone.eq(good.getRecieverTel()),
									RecieverDao.Properties.address.eq(good.getStopAddress())
							);
							List<Reciever> eqlist = qb.list();
							if (eqlist.size() <= 0)
								updateReciever();//添加或更新收货人

							// Images go up only after the goods exist, because the upload is keyed
							// by the new id.
							if (vsclImgs.getImgPaths().size() > 0) {
								showToast("货物发布成功,正在上传图片...", true);
								uploadImage(dto.getResultMsg());
							} else
								showToast("发布成功", true);

							finish();
						} else
							showResultInfo(dto);
					}

					@Override
					public void onRequestError(RequestException e) {
						closeProcessing();
						showToast(R.string.err_opera_failed, true);
					}
				});
				cReq.addGoods(good);
			}
		}catch(Exception e){

		}
	}

	/**
	 * 添加或更新收货人
	 */
	private void updateReciever(){
		ShipperRequestUtil req = new ShipperRequestUtil(new SimpleResponseListener(baseAct) {
			@Override
			public void onGetRecieverList(List<Reciever> rlist) {
				closeProcessing();
				RecieverDao dao = BaseApp.getDaoSession().getRecieverDao();
				QueryBuilder<Reciever> qb = dao.queryBuilder();
				// Deletes every cached receiver of this shipper before the fresh list is inserted,
				// so the cache never holds both old and new rows.
				DeleteQuery<Reciever> bd = qb.where(RecieverDao.Properties.shipperId.eq(BaseApp.dtoAccount.getId())).buildDelete();
				bd.executeDeleteWithoutDetachingEntities();

				for (Reciever rec : rlist) {
					// The server id is kept as recieverId and the local id is cleared so insert
					// assigns a new local key.
					rec.setRecieverId(rec.getId() + "");
					rec.setId(null);

					dao.insert(rec);
				}
			}
		});
		req.getReceiverList();
	}




	/**
	 * Covers the image strip with a touch-blocking overlay and a pie progress, uploads every
	 * selected image tagged with the goods id, and removes the overlay when the upload ends either
	 * way.
	 */
	protected void uploadImage(String id) {
		final FrameLayout flTop = vsclImgs.getTopFramelayout();
		ArrayList<String> filePaths = vsclImgs.getImgPaths();
		if(filePaths.size() > 0){
			int offset = 0;
			final FrameLayout flCover = new FrameLayout(this);
			flCover.setBackgroundColor(getResources().getColor(R.color.halfTrans));
			flCover.setLayoutParams(new FrameLayout.LayoutParams(vsclImgs.getWidth(), vsclImgs.getHeight()));
			// Returning true consumes every touch, so the images cannot be edited while the upload
			// runs.
			flCover.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					return true;
				}
			});

			final PieProgress pro = new PieProgress(baseAct);
			pro.setBackgroundColor(getResources().getColor(R.color.white));
			pro.setForegroundColor(getResources().getColor(R.color.fbutton_default_color));
			// With offset 0 the progress pie is a square as tall as the image strip.
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(vsclImgs.getHeight() - offset, vsclImgs.getHeight() - offset);
			flp.gravity = Gravity.CENTER;
			pro.setLayoutParams(flp);
			flCover.addView(pro);

			flTop.addView(flCover);


			BaseRequestUtil req = new BaseRequestUtil();
			req.setUploadIf(new BaseRequestUtil.UploadIf() {
				@Override
				public void inUploadProgress(float progress) {
					Log.e("inUploadProgress",progress + "");
					// Multiplies the progress by 360 and truncates, so 0.25 becomes 90.
					pro.setProgress((int)(progress * 360));
				}

				@Override
				public void onUploadError(Call call, Exception e) {
					Log.e("onUploadError",e.getMessage());
					flTop.removeView(flCover);
				}

				@Override
				public void onUploadResponse(DtoCodeMsg dto) {
					Log.e("onUploadResponse","onUploadResponse");
					flTop.removeView(flCover);
				}
			});
			HashMap<String,String> param = new HashMap<>();
			param.put("businessId",id);

			req.upload(ModuleType.ATT_HWZP,filePaths,param);
		}
	}

	@Override
	protected void onFinish() {
		if (isFromMap) {
			setGoodsInfo();
			Intent mIntent = new Intent();
			mIntent.putExtra(bdl_goods, good);
			setResult(BaiduMapActivity.Result_Goods, mIntent);
			finish();
		}else if(isCopyGoods){
			setGoodsInfo();
			Intent mIntent = new Intent();
			mIntent.putExtra(bdl_goods, good);
			setResult(BaiduMapActivity.Result_Goods, mIntent);
			finish();
		} else
			finish();
	}


	public static final int Req_Map = 9001;

	@Override
	protected void addListeners() {

		chkInvoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				if (b) {
					// Invoice requests need the account's invoice title and address; if either is
					// empty the box is unchecked and a dialog offers the account settings.
					if (isEmpty(BaseApp.dtoAccount.getUserShipper().getInvoiceTitle()) || isEmpty(BaseApp.dtoAccount.getUserShipper().getAddress())) {
						chkInvoice.setChecked(false);

						AlertConfirmDialog dialog = AlertConfirmDialog.createDialog(baseAct, R.string.alert_noInvoiceTitleAddress,
								new AlertDialogIF() {

									@Override
									public void onClickOk() {
										// Opens the shipper or carrier account screen according to
										// BaseApp.isShipper.
										onStartActivity(BaseApp.isShipper ? AccountShipperActivity.class : AccountCarrierActivity.class);
									}

									@Override
									public void onClickCancel() {

									}
								});
						dialog.setButtonText("前往设置", "以后再说");
						dialog.show();
					}
				}
			}
		});

		UIImageViewTouchIF touchIF = new UIImageViewTouchIF() {
			@Override
			public void onActionUp(UIImageView img) {
				// The time icons open the picker for their field, and the address icons leave the
				// screen through onFinish.
				if (img == imgSendTime || img == imgArrivedTime) {
					showDateTimeView = img;
					showDateTimePicker();
				} else if (img == imgToAddress || img == imgFromAddress) {
					onFinish();
				}
			}
		};
		imgArrivedTime.setTouchIf(touchIF);
		imgSendTime.setTouchIf(touchIF);
		imgFromAddress.setTouchIf(touchIF);
		imgToAddress.setTouchIf(touchIF);



		// In read-only mode the time fields get no focus handler, so they never open the picker.
		if(!isEditMode){
			edtSendTime.setOnFocusChangeListener(null);
			edtArrivedTime.setOnFocusChangeListener(null);
		} else {
			// Returning true consumes the touch so the field neither takes focus nor raises the
			// keyboard; the picker opens on the press itself.
			edtSendTime.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						showDateTimeView = imgSendTime;
						showDateTimePicker();
					}
					return true;
				}
			});
			// Opens the picker when focus arrives some other way, for example from the keyboard's
			// next action.
			edtSendTime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						showDateTimeView = imgSendTime;
						showDateTimePicker();
					}
				}
			});
			edtArrivedTime.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						showDateTimeView = imgArrivedTime;
						showDateTimePicker();
					}
					return true;
				}
			});
			edtArrivedTime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						showDateTimeView = imgArrivedTime;
						showDateTimePicker();
					}
				}
			});
		}

		vsclImgs.setOnImagesChangedIf(new ViewHScrollImage.OnImagesChangedIf() {
			@Override
			public void onDeleteImage(ViewHScrollImage view, String path, int imgIndex, FrameLayout fl) {
				// Deletion is confirmed at once, with no server call.
				vsclImgs.deleteImageSuccess(fl,path);
			}

			@Override
			public void onAddedImages(ViewHScrollImage view, ArrayList<String> mImgPaths) {

			}
		});

		segCarload.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any id other than the first two buttons is stored as "2".
				if (checkedId == R.id.goodsEdit_segCarload0) good.setCarload("0");
				else if (checkedId == R.id.goodsEdit_segCarload1) good.setCarload("1");
				else good.setCarload("2");
			}
		});
		segMotorType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.goodsEdit_segMotor) good.setMotorType("0");
				else if (checkedId == R.id.goodsEdit_segNonMotor) good.setMotorType("1");
				else good.setMotorType("2");
			}
		});
	}

	/**
	 * Builds the picker on first use, then on every call resets its initial, minimum and maximum
	 * dates for the field in showDateTimeView before showing it.
	 */
	private synchronized void showDateTimePicker() {
		if (dtPicker == null) {
			SlideDateTimeListener listener = new SlideDateTimeListener() {
				@Override
				public void onDateTimeSet(Date date) {
					// The compare format must yield digits only, since its output is parsed as a
					// Long.
					SimpleDateFormat dfCompare = new SimpleDateFormat(getResources().getString(R.string.datetime_ymdhm_no));
					SimpleDateFormat dfVal = new SimpleDateFormat(getResources().getString(R.string.datetime_ymdhm));

					Long nowDate = Long.parseLong(dfCompare.format(new Date()));
					if (showDateTimeView == imgArrivedTime) {
						// Choosing an arrival with no send time fills the send time with the same
						// value, so the check below passes with a difference of zero.
						if (isEmpty(edtSendTime.getText().toString()))
							edtSendTime.setText(dfVal.format(date));

						Long arriveDate = Long.parseLong(dfCompare.format(date));
						// Removing "-", spaces and ":" from the displayed send time turns it into
						// a number in the same digit form as the compare format, so the two
						// compare numerically.
						Long sendDate = Long.parseLong(edtSendTime.getText().toString().replaceAll("-", "").replaceAll(" ", "").replaceAll(":", ""));

						if (arriveDate - sendDate < 0)
							showToast("送达时间不得早于发货时间", true);
						else edtArrivedTime.setText(dfVal.format(date));
					} else if (showDateTimeView == imgSendTime) {
						Long sendDate = Long.parseLong(dfCompare.format(date));
						if (sendDate - nowDate < 0)
							showToast("发货时间不得早于当前", true);
						else
							edtSendTime.setText(dfVal.format(date));
					}
				}
			};
			SlideDateTimePicker.Builder build = new SlideDateTimePicker.Builder(baseAct.getSupportFragmentManager());
			// Built once; the listener reads showDateTimeView when it fires, so one picker serves
			// both fields.
			dtPicker = build
					.setListener(listener)
					.setInitialDate(DateTimeUtil.StringToDate(edtSendTime.getText().toString()))
					.build();

		}

		if (showDateTimeView == imgSendTime) {
			// When send equals arrival and the arrival falls on today, no earlier valid send time
			// exists, so the picker is not shown.
			if (edtArrivedTime.getText().toString().length() > 0 &&
					edtSendTime.getText().toString().equals(edtArrivedTime.getText().toString())) {
				Date arrivedTime = DateUtils.parseDate(edtArrivedTime.getText().toString(), getResources().getString(R.string.datetime_ymdhm));
				if (DateUtils.betweenDays(arrivedTime, new Date()) == 0) {
					showToast("没有比运达时间更早的时间可选", true);
					return;
				}
			}
			if (!isEmpty(edtSendTime.getText().toString()))
				dtPicker.setInitialDate(DateUtils.parseDate(edtSendTime.getText().toString(), getResources().getString(R.string.datetime_ymdhm)));
			// The send time must lie between now and the arrival time, if one is set.
			dtPicker.setMinDate(new Date());

			if (!isEmpty(edtArrivedTime.getText().toString()))
				dtPicker.setMaxDate(DateUtils.parseDate(edtArrivedTime.getText().toString(), getResources().getString(R.string.datetime_ymdhm)));
		} else if (showDateTimeView == imgArrivedTime) {
			// The arrival time has no upper bound; drop the one the send-time picker set.
			dtPicker.setMaxDate(null);
			if (!isEmpty(edtArrivedTime.getText().toString()))
				dtPicker.setInitialDate(DateUtils.parseDate(edtArrivedTime.getText().toString(), getResources().getString(R.string.datetime_ymdhm)));

			if (!isEmpty(edtSendTime.getText().toString())) {
				Date date = DateUtils.parseDate(edtSendTime.getText().toString(), getResources().getString(R.string.datetime_ymdhm));
				// With a send time and no arrival yet, the picker starts one hour after the send
				// time; with neither, one hour after now.
				if (isEmpty(edtArrivedTime.getText().toString()))
					dtPicker.setInitialDate(DateTimeUtil.addHour(date, 1));
				// The arrival can never be earlier than the send time, or than now when no send
				// time is set.
				dtPicker.setMinDate(date);
			} else {
				if (isEmpty(edtArrivedTime.getText().toString()))
					dtPicker.setInitialDate(DateTimeUtil.addHour(new Date(), 1));
				dtPicker.setMinDate(new Date());
			}
		}

		dtPicker.showDateTime();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
			// image picker results from camera or local gallery
			if (requestCode == ViewHScrollImage.REQUEST_ViewHScroll_AddImage || requestCode == ViewHScrollImage.REQUEST_ViewHScroll_EditImage) {
				boolean fromCamera = data.getBooleanExtra("from_camera",false);
				vsclImgs.onActivityForResult(requestCode, resultCode, data, fromCamera);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
