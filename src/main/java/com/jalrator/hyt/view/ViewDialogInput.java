/*
 * Compound LinearLayout for a text-input dialog, with an edit field, an optional notice line, an
 * optional extra image button and cancel/confirm buttons. Every constructor calls initView, which
 * inflates the layout into this view and finds its children. initView then either copies input
 * into the field or copies the field's text into input, and routes both button clicks to the
 * DialogInputIf set through setDialogInputIf. The show methods toggle the notice and the image
 * button.
 */
package com.jalrator.hyt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrator.hyt.R;
import com.jalrator.libview.UIButton;
import com.jalrator.libview.UIImageView;
import com.jalrator.libview.UIImageViewTouchIF;

public class ViewDialogInput extends LinearLayout {

    UIButton btnCancel;
    UIButton btnConfirm;
    TextView txtNotice;
    EditText edtInput;
    UIImageView imgScan;
    Context context;
    /**
     * Initial text: when given, initView copies it into the field; when null, initView fills it
     * from the field's inflated text. Later typing does not update it.
     */
    String input;
    DialogInputIf dialogInputIf;
    UIImageViewTouchIF touchIF;

    public interface DialogInputIf {
        void onCancel(String input);

        void onConfirm(String input);
    }

    public ViewDialogInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    public ViewDialogInput(Context context, String input) {
        super(context);
        this.input = input;
        this.initView(context);
    }

    public ViewDialogInput(Context context, String input, int inputType) {
        super(context);
        this.input = input;
        this.initView(context);
        // The input type is applied after initView because the field exists only once the layout
        // is inflated.
        this.edtInput.setInputType(inputType);
    }

    public ViewDialogInput(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.initView(context);
    }

    public void setDialogInputIf(DialogInputIf dialogInputIf) {
        this.dialogInputIf = dialogInputIf;
    }

    public void setInputText(String input) {
        this.input = input;
        this.edtInput.setText(input);
    }

    /**
     * 显示"更多"相关操作
     * @param show  是否显示
     * @param imgMoreId  更多图标id，不显示图标传null
     * @param touchIF  点击操作监听，不显示时传null
     */
    public void showInputMoreImage(boolean show, Integer imgMoreId, UIImageViewTouchIF touchIF) {
        // The listener is stored even when show is false, but in that case it is detached from the
        // image.
        this.touchIF = touchIF;
        if (show) {
            imgScan.setVisibility(View.VISIBLE);
            imgScan.setTouchIf(touchIF);
        } else {
            imgScan.setVisibility(View.GONE);
            imgScan.setTouchIf(null);
        }
        // The icon changes only when showing with a positive id; otherwise the image already in
        // the layout stays.
        if (show && imgMoreId != null && imgMoreId > 0) {
            imgScan.setImageResource(imgMoreId);
        }
    }

    /**
     * 显示提示
     * @param notice  提示文字，不显示传null
     */
    public void showInputNotice(String notice) {
        if (notice != null) {
            txtNotice.setVisibility(View.VISIBLE);
            this.txtNotice.setText(notice);
        } else {
            this.txtNotice.setVisibility(View.GONE);
        }
    }

    public EditText getInput() {
        return edtInput;
    }

    private void initView(Context context) {
        // Inflates with this view as the parent, so the layout's children become children of this
        // LinearLayout.
        View.inflate(context, R.layout.dialog_input_layout, this);
        this.btnCancel = (UIButton) this.findViewById(R.id.dialog_btnCancel);
        this.btnConfirm = (UIButton) this.findViewById(R.id.dialog_btnConfirm);
        this.imgScan = (UIImageView) this.findViewById(R.id.dialog_scan);
        this.txtNotice = (TextView) this.findViewById(R.id.dialog_txtNotice);
        this.edtInput = (EditText) this.findViewById(R.id.dialog_input);

        if (this.input == null) {
            this.input = edtInput.getText().toString();
        } else {
            this.edtInput.setText(input);
        }

        View.OnClickListener clkLis = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Clicks do nothing until a listener is set; each callback gets the field's text
                // at click time, not the stored input.
                if (dialogInputIf != null) {
                    if (view == btnCancel) {
                        dialogInputIf.onCancel(edtInput.getText().toString());
                    } else if (view == btnConfirm) {
                        dialogInputIf.onConfirm(edtInput.getText().toString());
                    }
                }
            }
        };
        btnCancel.setOnClickListener(clkLis);
        btnConfirm.setOnClickListener(clkLis);
    }
}
