/*
 * Shows the logged-in user's profile screen for either a shipper or a carrier, chosen by
 * BaseApp.isShipper: name, head image, turnover figures, pay account, referral code, and tiles
 * that open other screens. initViews and addListeners use the fields that findViews assigns, so
 * findViews has to run first. BaseApp.dtoAccount is the shared cache: it fills the screen and is
 * updated only after a save returns result code 0. Changing the head image chains three steps:
 * image selection (request 3), then Crop, then upload, each started from onActivityResult. Saving
 * the password, pay account or referral code uses a request whose listener closes the processing
 * indicator and reports the result.
 */
package com.jalrator.hyt.activity.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrator.hyt.BaseApp;
import com.jalrator.hyt.Constants;
import com.jalrator.hyt.R;
import com.jalrator.hyt.activity.carrier.AccountCarrierActivity;
import com.jalrator.hyt.activity.carrier.CarrierDealListActivity;
import com.jalrator.hyt.activity.carrier.CarrierMyQuotedListActivity;
import com.jalrator.hyt.activity.carrier.FocusShipperListActivity;
import com.jalrator.hyt.activity.carrier.ReferActivity;
import com.jalrator.hyt.activity.carrier.RouteActivity;
import com.jalrator.hyt.activity.qrcode.QRCodeScanActivity;
import com.jalrator.hyt.activity.shipper.AccountShipperActivity;
import com.jalrator.hyt.activity.shipper.GoodsHistoryListActivity;
import com.jalrator.hyt.activity.shipper.RecieverListActivity;
import com.jalrator.hyt.activity.shipper.ShipperDealListActivity;
import com.jalrator.hyt.dto.DtoAccount;
import com.jalrator.hyt.dto.DtoCarrier;
import com.jalrator.hyt.dto.DtoCodeMsg;
import com.jalrator.hyt.dto.DtoTurnOver;
import com.jalrator.hyt.request.BaseRequestUtil;
import com.jalrator.hyt.request.CarrierRequestUtil;
import com.jalrator.hyt.request.CommonRequestUtil;
import com.jalrator.hyt.request.ModuleType;
import com.jalrator.hyt.request.RequestException;
import com.jalrator.hyt.request.SimpleDownloadIf;
import com.jalrator.hyt.request.SimpleResponseListener;
import com.jalrator.hyt.view.ViewDialogPassword;
import com.jalrator.hyt.view.ViewDialogPayAccount;
import com.jalrator.hyt.view.ViewStarScore;
import com.jalrator.libfhcdialog.CustomViewDialog;
import com.jalrator.libfhcimage.RoundedImageView;
import com.jalrator.libview.OnTouchColorFilterListener;
import com.jalrator.libview.PieProgress;
import com.jalrator.libview.UIImageView;
import com.jalrator.libview.UIImageViewTouchIF;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import okhttp3.Call;

public class MyInfoActivity extends BaseActivity
{
	/**
	 * Navigation and action tiles. All of them share one touch handler, which tells them apart by
	 * reference.
	 */
	UIImageView imgAccount, imgRoute, imgReferCode, imgRecord, imgExit, imgFocus, imgReciever;

	UIImageView imgChgPwdBg;

	RoundedImageView imgHead;

	FrameLayout flReciever, flReferCode, flRoute, flFocus;

	ViewStarScore starScore;

	TextView tvName, tvOrderMoney, tvOrderTimes;

	/**
	 * Built again on every tap of the change-password tile, so it never keeps input from an
	 * earlier dialog.
	 */
	ViewDialogPassword viewDialogPwd;

	UIImageView imgAlipay;
	FrameLayout flAlipay;
	TextView txtAlipay;

	/**
	 * Built again on every tap of the pay-account tile and then filled from the cached account.
	 */
	ViewDialogPayAccount viewDialogPay;

	/**
	 * The input, scan and save views are shown only while a carrier has no referral code. Once a
	 * code exists, tvRefer shows it instead.
	 */
	EditText edtRefer;
	TextView tvRefer;
	ImageView imgReferScan, imgReferSave;

	LinearLayout llRefer, llDealInfo;
	Button btnMember;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setAndInitContentView(R.layout.activity_myinfo);
	}

	@Override
	protected void findViews()
	{
		super.findViews();

		imgAccount = (UIImageView) findViewById(R.id.myinfo_imgAccount);
		imgRoute = (UIImageView) findViewById(R.id.myinfo_imgRoute);
		imgReferCode = (UIImageView) findViewById(R.id.myinfo_imgReferCode);
		imgRecord = (UIImageView) findViewById(R.id.myinfo_imgRecord);

		imgHead = (RoundedImageView) findViewById(R.id.myinfo_imgHead);
		imgExit = (UIImageView) findViewById(R.id.myinfo_imgExit);
		imgFocus = (UIImageView) findViewById(R.id.myinfo_imgFocus);
		imgReciever = (UIImageView) findViewById(R.id.myinfo_imgReciever);
		flReciever = (FrameLayout) findViewById(R.id.myinfo_flReciever);
		flReferCode = (FrameLayout) findViewById(R.id.myinfo_flReferCode);
		flRoute = (FrameLayout) findViewById(R.id.myinfo_flRoute);
		flFocus = (FrameLayout) findViewById(R.id.myinfo_flFocus);

		starScore = (ViewStarScore) findViewById(R.id.myinfo_starScore);
		tvName = (TextView) findViewById(R.id.myinfo_tvName);
		tvOrderMoney = (TextView) findViewById(R.id.myinfo_tvOrderMoney);
		tvOrderTimes = (TextView) findViewById(R.id.myinfo_tvOrderTimes);

		imgChgPwdBg = (UIImageView) findViewById(R.id.myinfo_imgChgPwdBg);

		imgAlipay = (UIImageView) findViewById(R.id.myinfo_imgAlipay);
		flAlipay = (FrameLayout) findViewById(R.id.myinfo_flAlipay);
		txtAlipay = (TextView) findViewById(R.id.myinfo_txtAlipayAccount);

		edtRefer = (EditText) findViewById(R.id.myinfo_edtRefer);
		tvRefer = (TextView) findViewById(R.id.myinfo_tvRefer);
		imgReferScan = (ImageView) findViewById(R.id.myinfo_imgReferScan);
		imgReferSave = (ImageView) findViewById(R.id.myinfo_imgReferSave);
		llRefer = (LinearLayout) findViewById(R.id.myinfo_llRefer);

		llDealInfo = (LinearLayout) findViewById(R.id.myinfo_llDealInfo);

		btnMember = (Button) findViewById(R.id.myinfo_btnMember);
	}

	@Override
	protected void initViews()
	{
		super.initViews();

		setTitleBarText(R.string.tab_my);
		setTabSelected(2);

		// INVISIBLE keeps the member row's space in the carrier layout, while GONE removes the
		// shipper-only receiver tile completely. The pay account label reads from the shipper or
		// carrier object to match the role.
		if (BaseApp.isShipper)
		{
			findViewById(R.id.myinfo_llMember).setVisibility(View.VISIBLE);

			flReferCode.setVisibility(View.GONE);
			flRoute.setVisibility(View.GONE);
			flFocus.setVisibility(View.GONE);

			txtAlipay.setText(BaseApp.dtoAccount.getUserShipper().getPayAccount());
		}
		else
		{
			findViewById(R.id.myinfo_llMember).setVisibility(View.INVISIBLE);

			flReciever.setVisibility(View.GONE);

			txtAlipay.setText(BaseApp.dtoAccount.getUserCarrier().getPayAccount());
		}

		starScore.setEnabled(false);

		tvName.setText(BaseApp.dtoAccount.getUsername());
		showHeadImage();

		// Turnover, order count and star score come from this request. Errors are ignored, so on
		// failure these views keep whatever the layout gave them.
		CommonRequestUtil req = new CommonRequestUtil(new SimpleResponseListener(baseAct)
		{
			@Override
			public void onGetTurnOver(DtoTurnOver dto)
			{
				tvOrderMoney.setText(dto.getOrderMoney());
				tvOrderTimes.setText(dto.getOrderTimes());
				starScore.setScore(dto.getUserStar());
			}

			@Override
			public void onRequestError(RequestException e)
			{
			}
		});
		req.getTurnOverInfo(null);

		setReferCode();
	}

	/**
	 * Wraps the string resource in a TextAppearanceSpan that covers the whole text, from 0 to
	 * length. An empty string gets a zero-length span.
	 */
	private static SpannableString formatString(Context context, int textId, int style)
	{
		String str = context.getString(textId);
		SpannableString spannableString = new SpannableString(str);
		spannableString.setSpan(new TextAppearanceSpan(context, style), 0, str.length(), 0);
		return spannableString;
	}

	@Override
	protected void addListeners()
	{
		// Dispatch is by identity against the fields. A new tile needs both a branch here and a
		// setTouchIf call below, or taps on it do nothing. The keyboard is hidden first so it does
		// not stay over the next screen or dialog.
		UIImageViewTouchIF touchIF = new UIImageViewTouchIF()
		{
			@Override
			public void onActionUp(UIImageView img)
			{
				hideKeyboard();

				if (img == imgAccount)
				{
					onStartActivity(BaseApp.isShipper ? AccountShipperActivity.class : AccountCarrierActivity.class);
				}
				else if (img == imgRoute)
				{
					onStartActivity(RouteActivity.class);
				}
				else if (img == imgReferCode)
				{
					onStartActivity(ReferActivity.class);
				}
				else if (img == imgRecord)
				{
					onStartActivity(BaseApp.isShipper ? GoodsHistoryListActivity.class : CarrierMyQuotedListActivity.class);
				}
				else if (img == imgFocus)
				{
					onStartActivity(FocusShipperListActivity.class);
				}
				else if (img == imgReciever)
				{
					onStartActivity(RecieverListActivity.class);
				}
				else if (img == imgExit)
				{
					// The login flag is cleared before LoginActivity starts. finish() keeps Back
					// from returning to this screen. Started with extras, so it does not log in again.
					BaseApp.isLogin = false;
					Bundle bdl = new Bundle();
					bdl.putBoolean("logout", true);
					onStartActivity(LoginActivity.class, bdl, 0, 0);
					finish();
				}
				else if (img == imgChgPwdBg)
				{
					// Both dialog callbacks force the soft keyboard hidden before acting. Confirm
					// leaves the dialog open until onSavePassword gets a success code.
					viewDialogPwd = new ViewDialogPassword(baseAct);

					final CustomViewDialog dialog = CustomViewDialog.createDialog(baseAct, viewDialogPwd);
					dialog.setTitle(R.string.account_chgpwd);
					dialog.show();

					viewDialogPwd.setDialogInputIf(new ViewDialogPassword.DialogPasswordIf()
					{
						@Override
						public void onConfirm(String oldPwd, String newPwd)
						{
							getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
							onSavePassword(oldPwd, newPwd, dialog);
						}

						@Override
						public void onCancel()
						{
							getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
							dialog.dismiss();
						}
					});
				}
				else if (img == imgAlipay)
				{
					viewDialogPay = new ViewDialogPayAccount(baseAct);

					final CustomViewDialog dialog = CustomViewDialog.createDialog(baseAct, viewDialogPay);
					dialog.setTitle(R.string.account_payAccount);
					dialog.show();

					viewDialogPay.setDialogInputIf(new ViewDialogPayAccount.DialogPayAccountIf()
					{
						@Override
						public void onConfirm(String account, String name)
						{
							getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
							onSavePayAccount(account, name, dialog);
						}

						@Override
						public void onCancel()
						{
							getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
							dialog.dismiss();
						}
					});
					// Prefills the dialog with the cached account and name for the current role.
					// This runs after show(), once the dialog view exists.
					if (BaseApp.isShipper)
						viewDialogPay.setInfo(BaseApp.dtoAccount.getUserShipper().getPayAccount(), BaseApp.dtoAccount
								.getUserShipper().getPayName());
					else
						viewDialogPay.setInfo(BaseApp.dtoAccount.getUserCarrier().getPayAccount(), BaseApp.dtoAccount
								.getUserCarrier().getPayName());
				}
			}
		};
		// imgHead is not in this list. It uses a plain click listener that starts image selection.
		imgChgPwdBg.setTouchIf(touchIF);

		imgAccount.setTouchIf(touchIF);
		imgRoute.setTouchIf(touchIF);
		imgReferCode.setTouchIf(touchIF);
		imgRecord.setTouchIf(touchIF);
		imgExit.setTouchIf(touchIF);
		imgFocus.setTouchIf(touchIF);
		imgReciever.setTouchIf(touchIF);
		imgAlipay.setTouchIf(touchIF);

		imgHead.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// single image selection with camera option
				Intent intent = new Intent(MyInfoActivity.this, MultiImageSelectorActivity.class);
				intent.putExtra("show_camera", true);
				intent.putExtra("max_select_count", 1);
				intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_SINGLE);
				// Request code 3 is matched in onActivityResult, which then starts cropping the
				// chosen image.
				startActivityForResult(intent, 3);
			}
		});

		llDealInfo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				onStartActivity(BaseApp.isShipper ? ShipperDealListActivity.class : CarrierDealListActivity.class,
						new Bundle(), -1, -1);
			}
		});

		btnMember.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				onStartActivity(MemberPayListActivity.class);
			}
		});
	}

	/**
	 * Carriers only. With an empty referral code, the user can scan or type one and save it. With
	 * a code already set, the view switches to read-only and the referrer's name is fetched.
	 * onSaveReferCode calls this again after a save succeeds, to switch modes. Shippers just hide
	 * the whole row.
	 */
	private void setReferCode()
	{
		if (!BaseApp.isShipper)
		{
			final DtoCarrier carrier = BaseApp.dtoAccount.getUserCarrier();
			if (isEmpty(carrier.getRefercode()))
			{
				edtRefer.setVisibility(View.VISIBLE);
				tvRefer.setVisibility(View.GONE);
				imgReferScan.setVisibility(View.VISIBLE);
				imgReferSave.setVisibility(View.VISIBLE);

				// The color-filter touch listeners give press feedback. The click listeners below
				// do the actual work.
				imgReferScan.setOnTouchListener(new OnTouchColorFilterListener());
				imgReferSave.setOnTouchListener(new OnTouchColorFilterListener());
				imgReferScan.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent(baseAct, QRCodeScanActivity.class);
						// The scan result comes back through onActivityResult and only fills
						// edtRefer. The user still has to tap save.
						startActivityForResult(intent, QRCodeScanActivity.Request_QRCodeScan);
						overridePendingTransition(0, 0);
					}
				});
				imgReferSave.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The input is trimmed, so a value of only spaces counts as empty. It then
						// sends no request and just sets a prompt hint.
						String referCode = edtRefer.getText().toString().trim();
						if (!isEmpty(referCode))
							onSaveReferCode(referCode);
						else
						{
							edtRefer.setHint("请扫描或输入推荐码");
						}
					}
				});
			}
			else
			{
				CarrierRequestUtil req = new CarrierRequestUtil(new SimpleResponseListener(baseAct)
				{
					@Override
					public void onGetCarrier(DtoCarrier dto)
					{
						// Replaces the bare code set below with "name(code)", for example
						// "Name(ABC123)". The code comes from the cached carrier, not from the
						// response.
						tvRefer.setText(dto.getUserrealname() + "(" + carrier.getRefercode() + ")");
					}

					@Override
					public void onRequestError(RequestException e)
					{
						e.printStackTrace();
					}
				});
				req.getReferUserInfo();

				// The code is shown straight away. The referrer's name is added only when the
				// request above succeeds; on error just the code stays.
				edtRefer.setText(carrier.getRefercode());
				tvRefer.setText(carrier.getRefercode());

				edtRefer.setVisibility(View.GONE);
				tvRefer.setVisibility(View.VISIBLE);
				imgReferScan.setVisibility(View.GONE);
				imgReferSave.setVisibility(View.GONE);
			}
		}
		else
		{
			llRefer.setVisibility(View.GONE);
		}
	}

	/**
	 * showResultInfo reports every server outcome. Only result code 0 caches the code and calls
	 * setReferCode, which hides the input and shows the saved code. closeProcessing runs on both
	 * paths, so the indicator is never left open.
	 */
	private void onSaveReferCode(final String code)
	{
		showProcessing();
		CarrierRequestUtil cReq = new CarrierRequestUtil(new SimpleResponseListener(baseAct)
		{
			@Override
			public void onActionResult(DtoCodeMsg dto)
			{
				showResultInfo(dto);
				if (dto.getResultCode() == 0)
				{
					BaseApp.dtoAccount.getUserCarrier().setRefercode(code);
					setReferCode();
				}
				closeProcessing();
			}

			@Override
			public void onRequestError(RequestException e)
			{
				showErrorInfo();
				closeProcessing();
			}
		});
		cReq.saveReferCode(code);
	}

	/**
	 * On success the dialog closes, the label changes, and the cached account for the current role
	 * gets the new account and name. On any other code the dialog stays open with the user's
	 * input.
	 */
	private void onSavePayAccount(final String payAccount, final String payName, final CustomViewDialog dialog)
	{
		showProcessing();
		CommonRequestUtil req = new CommonRequestUtil(new SimpleResponseListener(baseAct)
		{
			@Override
			public void onActionResult(DtoCodeMsg dto)
			{
				closeProcessing();
				showResultInfo(dto);
				if (dto.getResultCode() == 0)
				{
					dialog.dismiss();
					// The label and the cached account change only after the server confirms. On
					// failure the dialog stays open.
					txtAlipay.setText(payAccount);
					// Both the shipper and carrier objects are used through DtoAccount, so one
					// pair of setters updates whichever role is active.
					DtoAccount account = BaseApp.isShipper ? BaseApp.dtoAccount.getUserShipper() : BaseApp.dtoAccount.getUserCarrier();
					account.setPayAccount(payAccount);
					account.setPayName(payName);
				}
			}

			@Override
			public void onRequestError(RequestException e)
			{
				closeProcessing();
				showErrorInfo();
			}
		});
		req.savePayAccount(payAccount, payName, "1");
	}

	/**
	 * Only the dialog's state depends on the outcome. The password is not cached locally, so
	 * nothing else changes on success.
	 */
	private void onSavePassword(String oldPwd, String newPwd, final CustomViewDialog dialog)
	{
		showProcessing();
		CommonRequestUtil cReq = new CommonRequestUtil(new SimpleResponseListener(baseAct)
		{
			@Override
			public void onActionResult(DtoCodeMsg dto)
			{
				closeProcessing();
				showResultInfo(dto);
				if (dto.getResultCode() == 0)
				{
					dialog.dismiss();
				}
			}

			@Override
			public void onRequestError(RequestException e)
			{
				closeProcessing();
				showErrorInfo();
			}
		});
		cReq.savePassword(oldPwd, newPwd);
	}

	/**
	 * Uses the cached head image file under the user path when it exists with nonzero length. A
	 * missing file or a zero-byte file triggers a download to that same path and name, so later
	 * calls read it locally.
	 */
	private void showHeadImage()
	{
		String fileName = ModuleType.getFileName(ModuleType.ATT_HEAD);
		String filePath = BaseApp.getUserPath();
		File tofile = new File(filePath + File.separator + fileName);
		if (tofile.exists() && tofile.length() > 0)
		{
			ImageLoader.getInstance().displayImage(Constants.LocalFile_Prefix + tofile.getPath(), imgHead,
					BaseApp.imgOptions, null);
		}
		else
		{
			BaseRequestUtil req = new BaseRequestUtil();
			req.setDownloadIf(new SimpleDownloadIf()
			{
				@Override
				public void onDownloadResponse(File file)
				{
					ImageLoader.getInstance().displayImage(Constants.LocalFile_Prefix + file.getPath(), imgHead,
							BaseApp.imgOptions, null);
				}
			});
			// The download is saved under the same file name the local check above looks for.
			req.download(BaseRequestUtil.IMG_URL
					+ ModuleType.ATT_HEAD.toString(), filePath, fileName);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		try
		{
			// The whole dispatch runs inside try. Any exception from the result Intent or its
			// extras is printed and ignored, so the activity stays open.
			super.onActivityResult(requestCode, resultCode, data);
			if (requestCode == 3)
			{
				if (resultCode == RESULT_OK)
				{
					// Only the first path is used, which matches the single-selection mode set
					// when the selector was started.
					ArrayList<String> imgPathList = (ArrayList<String>) data.getExtras().get("select_result");
					if (imgPathList != null && imgPathList.size() > 0)
					{
						Uri source = Uri.parse(Constants.LocalFile_Prefix + imgPathList.get(0));
						beginCrop(source);
					}
				}
			}
			else if (requestCode == QRCodeScanActivity.Request_QRCodeScan)
			{ // QRCode
				// This branch does not check the result code. It copies the scanned text into the
				// referral input.
				String qrcode = data.getExtras().getString(QRCodeScanActivity.Result_QRCode);
				edtRefer.setText(qrcode);
			}
			else if (requestCode == Crop.REQUEST_CROP)
			{
				handleCrop(resultCode, data);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void beginCrop(Uri source)
	{
		// This cache path must match the one that handleCrop uploads. Both build
		// BaseApp.AppCachePath + "cropped.png".
		File head = new File(BaseApp.AppCachePath + "cropped.png");
		Uri destination = Uri.fromFile(head);
		Crop.of(source, destination).asSquare().start(this);
	}

	private void handleCrop(int resultCode, Intent result)
	{
		if (resultCode == RESULT_OK)
		{
			Uri uri = Crop.getOutput(result);

			// The cropped image is shown before the upload starts, as a preview.
			imgHead.setImageURI(uri);

			final FrameLayout flHead = (FrameLayout) findViewById(R.id.myinfo_flHead);
			int offset = 0;
			// cover over the head image that swallows touches while uploading
			final FrameLayout flCover = new FrameLayout(this);
			flCover.setBackgroundColor(getResources().getColor(R.color.halfTrans));
			flCover.setLayoutParams(new FrameLayout.LayoutParams(imgHead.getWidth(), imgHead.getHeight()));
			flCover.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent)
				{
					// Returning true consumes every touch, so the head image cannot start another
					// selection while the upload runs.
					return true;
				}
			});

			final PieProgress pro = new PieProgress(baseAct);
			pro.setBackgroundColor(getResources().getColor(R.color.white));
			pro.setForegroundColor(getResources().getColor(R.color.fbutton_default_color));
			// With offset 0 the pie is a square the height of the image; for example, a height of
			// 120 px gives a 120 by 120 pie, centered in the cover.
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(imgHead.getHeight() - offset, imgHead.getHeight() - offset);
			flp.gravity = Gravity.CENTER;
			pro.setLayoutParams(flp);
			flCover.addView(pro);
			flHead.addView(flCover);

			BaseRequestUtil req = new BaseRequestUtil();
			req.setUploadIf(new BaseRequestUtil.UploadIf()
			{
				@Override
				public void inUploadProgress(float progress)
				{
					Log.e("inUploadProgress", progress + "");
					// Maps the progress fraction to 0 to 360. For example, 0.25 gives 90 and 1.0
					// gives 360.
					pro.setProgress((int) (360 * progress));
				}

				@Override
				public void onUploadError(Call call, Exception e)
				{
					Log.e("onUploadError", e.getMessage());
					// Both the error and the response only remove the cover. The cropped preview
					// stays in imgHead either way.
					flHead.removeView(flCover);
				}

				@Override
				public void onUploadResponse(DtoCodeMsg obj)
				{
					Log.e("onUploadResponse", "onUploadResponse");
					flHead.removeView(flCover);
				}
			});
			req.upload(ModuleType.ATT_HEAD, BaseApp.AppCachePath + "cropped.png");
		}
		else if (resultCode == Crop.RESULT_ERROR)
		{
			// A crop that reports an error shows its message in a toast. Any other non-OK result,
			// such as a cancel, does nothing.
			Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
}
