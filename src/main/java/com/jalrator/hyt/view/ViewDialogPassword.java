/*
 * Inflates a change-password form with old, new and confirm fields and routes both buttons through
 * one click listener. Cancel goes straight to the DialogPasswordIf callback. Confirm first checks
 * the fields and, on the first failure, focuses that field and shows a toast through the hosting
 * BaseActivity. The callback must be set through setDialogInputIf before any click, because the
 * listener calls it without a null check.
 */
package com.jalrator.hyt.view;

import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jalrator.hyt.R;
import com.jalrator.hyt.activity.common.BaseActivity;
import com.jalrator.libview.UIButton;
import com.jalrator.libview.UIImageViewTouchIF;

public class ViewDialogPassword extends LinearLayout {
	BaseActivity context;	
	UIButton	btnCancel, btnConfirm;
	EditText edtOldPwd,edtNewPwd,edtCfmPwd;
	UIImageViewTouchIF touchIF;
	String input;
	/**
	 * Implemented by the host; onConfirm receives the old and new passwords only after every check
	 * passes, and the confirmation text is not passed on.
	 */
	public interface DialogPasswordIf{
		public void onCancel();
		public void onConfirm(String oldPwd,String newPwd);
	}
	
	DialogPasswordIf dialogInputIf;
	
	public void setDialogInputIf(DialogPasswordIf dialogInputIf) {
		this.dialogInputIf = dialogInputIf;
	}

	public ViewDialogPassword(BaseActivity context,AttributeSet attrs) {		
		super(context,attrs);
		initView(context);
	}
	public ViewDialogPassword(BaseActivity context) {
		super(context);
		initView(context);
	}
	
	public ViewDialogPassword(BaseActivity context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		initView(context);
	}
	 
	private void initView(final BaseActivity context) {
		
		inflate(context, R.layout.dialog_changepwd, this);		
		
		btnCancel = (UIButton)findViewById(R.id.dialog_btnCancel);
		btnConfirm = (UIButton)findViewById(R.id.dialog_btnConfirm);
		edtOldPwd=(EditText)findViewById(R.id.chgPwd_edtOldPwd);
		edtNewPwd=(EditText)findViewById(R.id.chgPwd_edtNewPwd);
		edtCfmPwd=(EditText)findViewById(R.id.chgPwd_edtCfmPwd);
		
		View.OnClickListener clkLis = new View.OnClickListener() {			
			@Override
			public void onClick(View arg) {
				if(arg == btnCancel) {	
					dialogInputIf.onCancel();
			
				}
				else if(arg == btnConfirm)
				{
					
					String oldPwd=edtOldPwd.getText().toString();
					String newPwd=edtNewPwd.getText().toString();
					String cfmPwd=edtCfmPwd.getText().toString();
					// Length must be 6 to 10 inclusive, so 5 or 11 characters are rejected and 6
					// or 10 pass; checks run old, new, confirm and stop at the first failure.
					if(oldPwd.length() <6 || oldPwd.length() > 10)
					{
						edtOldPwd.requestFocus();
						context.showToast (R.string.alert_regist_pwd, true);
						return;
					}
					if(newPwd.length() <6 || newPwd.length() > 10)
					{
						edtNewPwd.requestFocus();
						context.showToast (R.string.alert_regist_pwd, true);
						return;
					}
					// The comparison is exact and case-sensitive, with no trimming, so a trailing
					// space in one field fails the match.
					if(!newPwd.equals(cfmPwd))
					{
						edtCfmPwd.requestFocus();
						context.showToast (R.string.alert_regist_pwdNotSame, true);
						return;
					}
					dialogInputIf.onConfirm(edtOldPwd.getText().toString(),edtNewPwd.getText().toString());
					
				}
				
			}
		};
		
		btnCancel.setOnClickListener(clkLis);
		btnConfirm.setOnClickListener(clkLis);
	}
	
	/**
	 * 0, 1 and 2 select the old, new and confirm fields; any other value leaves focus unchanged.
	 */
	public void setFocus(int i)
	{
		if (i==0)
		{
			edtOldPwd.requestFocus();
		}
		else if (i==1)
		{
			edtNewPwd.requestFocus();
		}
		else if (i==2)
		{
			edtCfmPwd.requestFocus();
		}
	}
}
