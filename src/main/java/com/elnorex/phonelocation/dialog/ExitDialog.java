/*
 * Centred exit confirmation: the confirm button reports to the ExitListener without closing the
 * dialog, the cancel button closes it, and a touch outside also closes it. The listener must be
 * set before confirm is tapped, and closing the dialog after a confirm is left to that listener.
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

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.util.ScreenUtils;

public class ExitDialog extends Dialog implements View.OnClickListener {

    public ExitDialog setListener(ExitListener listener) {
        this.listener = listener;
        return this;
    }

    private ExitListener listener;
    private Context context;

    public ExitDialog(@NonNull Context context) {
        super(context, R.style.mDialog);
        this.context = context;
        initView();
    }

    private void initView() {
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_exit);
        Window window = getWindow();
        ViewGroup.LayoutParams layoutParams = null;
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            layoutParams = window.getAttributes();
        }
        if (layoutParams != null) {
            // Width is the screen width less 60 dp; height wraps the content.
            layoutParams.width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(getContext(), 60.0F);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes((WindowManager.LayoutParams) layoutParams);
        }
        findViewById(R.id.tvConfirm).setOnClickListener(this);
        findViewById(R.id.tvCancel).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvConfirm:
                // There is no null check and no dismiss here, so the caller's onConfirm decides
                // what happens next.
                listener.onConfirm();
                break;
            case R.id.tvCancel:
                dismiss();
                break;
        }
    }

    public interface ExitListener {
        void onConfirm();
    }
}
