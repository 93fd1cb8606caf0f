/*
 * Registration screen where the user enters a username and a password twice, picks the shipper or
 * carrier role, and must tick the license box before the form is sent. findViews binds the view
 * fields that initViews, addListeners and onRegist all use, so it has to run before them. The
 * register button and the keyboard's send or done action both lead to onRegist. onRegist checks
 * the inputs locally, stops at the first rule broken, and only then passes the data to
 * CommonRequestUtil. A processing indicator stays up from the request until one of its two
 * callbacks closes it.
 */
package com.jalrator.hyt.activity.common;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalrator.hyt.R;
import com.jalrator.hyt.dto.DtoCodeMsg;
import com.jalrator.hyt.request.CommonRequestUtil;
import com.jalrator.hyt.request.DefaultResponseListener;
import com.jalrator.hyt.request.RequestException;
import com.jalrator.hyt.view.ViewLicense;
import com.jalrator.libfhcdialog.CustomViewDialog;
import com.jalrator.libview.OnTouchColorFilterListener;
import com.jalrator.libview.UIButton;

/**
 * 用户注册的activity
 */
public class RegistActivity extends BaseActivity {
	
	UIButton btnRegist;
	RadioButton segShipper, segCarrier;
	EditText etPassword, etUsername, etRePassword;
	CheckBox chkLicense;
	TextView tvLicense;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAndInitContentView(R.layout.activity_regist);
	}
	
	@Override
	protected void findViews() {
		super.findViews();
		btnRegist = (UIButton) findViewById(R.id.regist_btnRegist);
		
		segShipper = (RadioButton) findViewById(R.id.regist_segShipper);
		segCarrier = (RadioButton) findViewById(R.id.regist_segCarrier);
		etPassword = (EditText) findViewById(R.id.regist_etPassword);
		etUsername = (EditText) findViewById(R.id.regist_etUsername);
		etRePassword = (EditText) findViewById(R.id.regist_etRePassword);
		chkLicense = (CheckBox) findViewById(R.id.regist_chkLicense);
		tvLicense = (TextView) findViewById(R.id.regist_tvLicense);
	}
	
	@Override
	protected void initViews() {
		setTitleBarText(R.string.title_regist);
		// The left title action only finishes this activity, which returns the user to whichever
		// screen started it.
		setTitleLeftImageText(R.drawable.back, R.string.action_login, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void addListeners() {
		//注册事件
		btnRegist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRegist();
			}
		});
		
		tvLicense.setOnTouchListener(new OnTouchColorFilterListener());
		tvLicense.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final ViewLicense webView = new ViewLicense(baseAct);
				final CustomViewDialog dialog = CustomViewDialog.createDialog(baseAct, webView, false);
				// The height is fixed by the dimension resource.
				webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,getResources().getDimensionPixelSize(R.dimen.dialog_license_height)));
				// The dialog closes either on a tap outside it or through the license view's
				// confirm callback below; dialog is final so that callback can capture it.
				dialog.setCanceledOnTouchOutside(true);
				webView.setDialogLicenseIf(new ViewLicense.DialogLicenseIf() {
					@Override
					public void onConfirm() {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
		
		//为输入框添加支持回车键处理的方法
		TextView.OnEditorActionListener edtActionLis = new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				// SEND and DONE both submit the form, and NEXT moves focus from username to
				// password to the repeat field. Any other action returns false, so the framework
				// applies its default handling.
				boolean handled = false;
				switch (actionId) {
				case EditorInfo.IME_ACTION_SEND:
					onRegist();
					handled = true;
					break;
				case EditorInfo.IME_ACTION_NEXT:
					if (textView == etUsername){
						etPassword.requestFocus();
					}else if (textView == etPassword){
						etRePassword.requestFocus();
					}
					handled = true;
					break;
				case EditorInfo.IME_ACTION_DONE:
					onRegist();
					handled = true;
					break;
				}
				return handled;
			}
		};
		// Only the username and password fields get this listener, so the repeat field's keyboard
		// action is left to default handling.
		etUsername.setOnEditorActionListener(edtActionLis);
		etPassword.setOnEditorActionListener(edtActionLis);
	}
	
	/**
	 * 用户提交注册
	 */
	private void onRegist(){
		try{
			hideKeyboard();
			
			String userName = etUsername.getText().toString().trim();
			String pwd = etPassword.getText().toString();
			String pwdRe = etRePassword.getText().toString();
			
			// Checks run in order and only the first failure is reported, with focus moved to that
			// field. The username is trimmed but the passwords are not, so spaces count toward
			// their length. Both must be 6 to 12 characters inclusive; for example "  abc12  "
			// trims to 5 characters and is rejected.
			if (userName.length() < 6 || userName.length() > 12){
				etUsername.requestFocus();
				showToast(R.string.alert_regist_name, true);
			}else if (pwd.length() < 6 || pwd.length() > 12){
				etPassword.requestFocus();
				showToast(R.string.alert_regist_pwd, true);
			}else if (!pwdRe.equals(pwd)){
				etRePassword.requestFocus();
				showToast(R.string.alert_regist_pwdNotSame, true);
			}else if (!chkLicense.isChecked()){
				showToast(R.string.alert_accept_licence, true);
			}else{
				//用户注册
				showProcessing();
				CommonRequestUtil cReq = new CommonRequestUtil(new DefaultResponseListener() {
					@Override
					public void onActionResult(DtoCodeMsg dto) {
						closeProcessing();
						// Result code 0 means success and closes the screen. Code -1 shows a
						// generic failure text, and any other code shows the message from the
						// response.
						if (dto.getResultCode() == 0){
							//注册成功
							showToast(R.string.info_regist_success, true);
							finish();
						}else{
							if (dto.getResultCode() == -1){
								showToast(R.string.err_opera_failed, true);
							}else{
								showToast(dto.getResultMsg(), true);
							}
						}
					}

					@Override
					public void onRequestError(RequestException e) {
						// A request failure gets the same generic text as code -1; both callbacks
						// close the indicator opened above.
						closeProcessing();
						showToast(R.string.err_opera_failed, true);
					}
				});
				// The last argument is true only when the shipper option is checked; any other
				// state, including neither option checked, sends false.
				cReq.regist(userName, pwd, segShipper.isChecked());
			}
		}catch (Exception e){
			
		}
	}

}
