/*
 * Lets the user write feedback and submit it to the server. The title bar's send icon and the
 * keyboard's send action both call onSendAdvice. That method rejects text shorter than 20
 * characters after trimming. Otherwise it shows a progress indicator, hides the keyboard and sends
 * the trimmed text through CommonRequestUtil, whose callbacks close the indicator and show a
 * success or failure toast.
 */
package com.jalrator.hyt.activity.common;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrator.hyt.R;
import com.jalrator.hyt.dto.DtoCodeMsg;
import com.jalrator.hyt.request.CommonRequestUtil;
import com.jalrator.hyt.request.DefaultResponseListener;
import com.jalrator.hyt.request.RequestException;

public class AdviceActivity extends BaseActivity {

    /**
     * Holds the feedback text; it is assigned in findViews and read by the editor listener and
     * onSendAdvice.
     */
    EditText etAdvice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before the content view is set, so this
        // must precede setAndInitContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setAndInitContentView(R.layout.activity_advice);
    }

    @Override
    protected void findViews() {
        super.findViews();
        etAdvice = (EditText) findViewById(R.id.advice_edt);
    }

    @Override
    protected void initViews() {
        setTitleBarText(R.string.more_advice);
        setTitleRightImageText(R.drawable.send_msg, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendAdvice();
            }
        });
        showClose();
    }

    @Override
    protected void addListeners() {
        TextView.OnEditorActionListener edtActionLis = new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action is consumed; returning false for any other action lets the
                // system apply its default handling.
                boolean handled = false;
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEND:
                        onSendAdvice();
                        handled = true;
                        break;
                    default:
                        break;
                }
                return handled;
            }
        };
        // This dereferences etAdvice, so findViews must have run before addListeners.
        etAdvice.setOnEditorActionListener(edtActionLis);
    }

    // 发送意见
    private void onSendAdvice() {
        try {
            // Trimming means surrounding whitespace does not count: 18 letters padded with spaces
            // still gives 18 and is rejected.
            if (etAdvice.getText().toString().trim().length() < 20) {
                showToast(R.string.alert_advice_length, true);
            } else {
                showProcessing();
                hideKeyboard();

                // Both callbacks close the indicator, so it is dismissed on success and on error.
                new CommonRequestUtil(new DefaultResponseListener() {

                    @Override
                    public void onActionResult(DtoCodeMsg dto) {
                        closeProcessing();
                        showToast(R.string.info_advice_save, true);
                    }

                    @Override
                    public void onRequestError(RequestException re) {
                        closeProcessing();
                        showToast(R.string.err_opera_failed, true);
                    }
                }).sendAdvice(0, etAdvice.getText().toString().trim());

            }
        } catch (Exception e) {
        }
    }
}
