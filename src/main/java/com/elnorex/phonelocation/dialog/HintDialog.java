/*
 * Centred message dialog with a title, a body, a hint line, a confirm button and an optional
 * cancel button; it reports each button to an optional HintListener. All text is bound once in the
 * constructor. dismissOnClick decides whether confirm and cancel close the dialog before their
 * callback, and each callback receives the dialog so a listener can close it itself when that flag
 * is false. The close view always closes it; setBackCancelable controls the back key, and outside
 * touches never close it.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.util.AppUtils;
import com.elnorex.phonelocation.util.ScreenUtils;

public class HintDialog extends Dialog implements View.OnClickListener {

    private HintListener listener;
    private TextView titleView;
    private TextView contentView;
    private TextView hintView;
    private TextView confirmView;
    private TextView cancelView;
    private View buttonSpace;
    private boolean dismissOnClick = true;


    public HintDialog(@NonNull Context context, String title, String content, String hint, String primary, String secondary) {
        super(context, R.style.BottomDialog);
        this.context = context;
        initView(title, content, hint, primary, secondary);
    }

    public HintDialog setListener(HintListener listener) {
        this.listener = listener;
        return this;
    }

    public HintDialog setDismissOnClick(boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
        return this;
    }

    public HintDialog setBackCancelable(boolean backCancelable) {
        setCancelable(backCancelable);
        return this;
    }

    private Context context;

    private void initView(String title, String content, String hint, String primary, String secondary) {
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_hint);
        Window window = getWindow();
        ViewGroup.LayoutParams layoutParams = null;
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            layoutParams = window.getAttributes();
        }
        if (layoutParams != null) {
            // Width is the screen width less 30 dp; height wraps the content.
            layoutParams.width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 30.0F);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes((WindowManager.LayoutParams) layoutParams);
        }

        titleView = findViewById(R.id.tvTitle);
        contentView = findViewById(R.id.tvContent);
        hintView = findViewById(R.id.tvHint);
        confirmView = findViewById(R.id.tvConfirm);
        buttonSpace = findViewById(R.id.buttonSpace);
        cancelView = findViewById(R.id.tvCancel);

        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);

        AppUtils.styleTitle(titleView);
        titleView.setText(title);
        contentView.setText(content);
        hintView.setText(hint);
        confirmView.setText(primary);
        // A null secondary hides the cancel button and its spacer, leaving the confirm button
        // alone; an empty string would still show an empty button.
        cancelView.setText(secondary == null ? "" : secondary);

        cancelView.setVisibility(secondary == null ? View.GONE : View.VISIBLE);
        buttonSpace.setVisibility(secondary == null ? View.GONE : View.VISIBLE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // When enabled, dismissal happens before the notify call, so the listener runs with
            // the dialog already closing.
            case R.id.tvConfirm:
                if (dismissOnClick) {
                    dismiss();
                }
                notifyConfirm();
                break;
            case R.id.tvCancel:
                if (dismissOnClick) {
                    dismiss();
                }
                notifyCancel();
                break;
            // The close view ignores dismissOnClick, always closes the dialog, and reports
            // onClose, which is separate from onCancel.
            case R.id.close:
                dismiss();
                notifyClose();
                break;
        }
    }

    /**
     * Each notify method skips the call when no listener was set, so the dialog can be shown
     * without one.
     */
    private void notifyConfirm() {
        if (listener != null) {
            listener.onConfirm(this);
        }
    }

    private void notifyCancel() {
        if (listener != null) {
            listener.onCancel(this);
        }
    }

    private void notifyClose() {
        if (listener != null) {
            listener.onClose(this);
        }
    }

    public interface HintListener {
        void onConfirm(HintDialog dialog);

        void onCancel(HintDialog dialog);

        void onClose(HintDialog dialog);
    }
}
