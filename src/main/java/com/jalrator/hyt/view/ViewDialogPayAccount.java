/*
 * Inflates a payment-account form where the user enters a name, an account and the account again,
 * and reports the result through DialogPayAccountIf. One click listener serves both buttons.
 * Cancel is forwarded directly. Confirm validates the fields in order and stops at the first
 * problem, with a toast from the BaseActivity and a focus change. setInfo can prefill name and
 * account. The callback must be set before clicks, because it is invoked without a null check.
 */
package com.jalrator.hyt.view;

import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jalrator.hyt.R;
import com.jalrator.hyt.activity.common.BaseActivity;
import com.jalrator.libview.UIButton;

public class ViewDialogPayAccount extends LinearLayout {
	BaseActivity context;	
	UIButton	btnCancel, btnConfirm;
	EditText edtName,edtAccount, edtReAccount;
	String input;
	public interface DialogPayAccountIf{
		public void onCancel();
		/**
		 * Note the argument order: account comes first, then name.
		 */
		public void onConfirm(String account, String name);
	}
	
	DialogPayAccountIf dialogInputIf;
	
	public void setDialogInputIf(DialogPayAccountIf dialogInputIf) {
		this.dialogInputIf = dialogInputIf;
	}

	public ViewDialogPayAccount(BaseActivity context,AttributeSet attrs) {		
		super(context,attrs);
		initView(context);
	}
	public ViewDialogPayAccount(BaseActivity context) {
		super(context);
		initView(context);
	}
	
	public ViewDialogPayAccount(BaseActivity context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		initView(context);
	}
	
	/**
	 * Leaves the re-entry field untouched, so after prefilling, confirm still fails until the
	 * account is typed a second time.
	 */
	public void setInfo(String account, String name){
		edtName.setText(name);
		edtAccount.setText(account);
		
	}
	 
	private void initView(final BaseActivity context) {
		
		inflate(context, R.layout.dialog_payaccount, this);		
		
		btnCancel = (UIButton)findViewById(R.id.dialog_btnCancel);
		btnConfirm = (UIButton)findViewById(R.id.dialog_btnConfirm);
		edtName=(EditText)findViewById(R.id.pay_edtName);
		edtAccount=(EditText)findViewById(R.id.pay_edtAccount);
		edtReAccount=(EditText)findViewById(R.id.pay_edtReAccount);
		
		View.OnClickListener clkLis = new View.OnClickListener() {			
			@Override
			public void onClick(View arg) {
				if(arg == btnCancel) {	
					dialogInputIf.onCancel();
			
				}
				else if(arg == btnConfirm)
				{
					String name=edtName.getText().toString();
					String account=edtAccount.getText().toString();
					String reAccount=edtReAccount.getText().toString();
					
					
					// Blankness is judged on trimmed text, but onConfirm receives the untrimmed
					// values, so " ab " passes and is sent with its spaces.
					if (name.trim().length()==0)
					{
						edtName.requestFocus();
						context.showToast (R.string.alert_account_empty, true);
						return;
					}
					if(account.trim().length()==0)
					{
						edtAccount.requestFocus();
						context.showToast (R.string.alert_account_empty, true);
						return;
					}
					// The comparison is exact, so a re-entry that differs only by whitespace still
					// fails here.
					if (!reAccount.equals(account))
					{
						edtAccount.requestFocus();
						context.showToast (R.string.alert_account_notsame, true);
						return;
					}
					
					dialogInputIf.onConfirm(account, name);
					
				}
				
			}
		};
		
		btnCancel.setOnClickListener(clkLis);
		btnConfirm.setOnClickListener(clkLis);
	}
	
	
}
