/*
 * Centred confirm-or-dismiss prompt: the primary button runs the optional TipListener.onConfirm
 * and then closes the dialog, while the secondary button only closes it. It is sized once in the
 * constructor. Touches outside it do not close it, though the back key still can.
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

public class AddFriendTipDialog extends Dialog implements View.OnClickListener {

    private TipListener listener;
    private Context context;

    public AddFriendTipDialog setListener(TipListener listener) {
        this.listener = listener;
        return this;
    }

    public AddFriendTipDialog(@NonNull Context context) {
        super(context, R.style.mDialog);
        this.context = context;
        initView();
    }

    private void initView() {
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_add_friend_tip);
        Window window = getWindow();
        ViewGroup.LayoutParams layoutParams = null;
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            layoutParams = getWindow().getAttributes();
        }
        if (layoutParams != null) {
            // Width is the screen width less 50 dp; height follows the content.
            layoutParams.width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 50.0F);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes((WindowManager.LayoutParams) layoutParams);
        }
        findViewById(R.id.tvPrimary).setOnClickListener(this);
        findViewById(R.id.tvSecondary).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvPrimary:
                // The listener is optional. The dialog closes after the callback either way, so
                // onConfirm runs while the dialog is still showing.
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
                break;
            case R.id.tvSecondary:
                dismiss();
                break;
        }
    }

    public interface TipListener {
        void onConfirm();
    }
}
