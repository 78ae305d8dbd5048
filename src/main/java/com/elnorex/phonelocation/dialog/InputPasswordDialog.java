/*
 * Centred password prompt that neither the back key nor outside touches can close; only the close
 * view dismisses it. The confirm button passes a non-blank entry to the PasswordListener together
 * with the dialog. The dialog stays open after a confirm, so the listener decides whether to
 * dismiss it.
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
import android.widget.EditText;
import android.widget.Toast;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.util.ScreenUtils;
import com.elnorex.phonelocation.util.ToastUtils;

public class InputPasswordDialog extends Dialog implements View.OnClickListener {

    private EditText passwordEdit;

    private PasswordListener listener;
    private Context context;

    public InputPasswordDialog setListener(PasswordListener listener) {
        this.listener = listener;
        return this;
    }

    public InputPasswordDialog(@NonNull Context context) {
        super(context, R.style.mDialog);
        this.context = context;
        initView();
    }

    private void initView() {
        setCancelable(false);
        setContentView(R.layout.dialog_input_password);
        Window window = getWindow();
        ViewGroup.LayoutParams layoutParams = null;
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            layoutParams = window.getAttributes();
        }
        if (layoutParams != null) {
            // Width is the screen width less 50 dp; height wraps the content.
            layoutParams.width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(getContext(), 50.0F);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes((WindowManager.LayoutParams) layoutParams);
        }
        // The password field uses the etName id from dialog_input_password.
        passwordEdit = findViewById(R.id.etName);

        findViewById(R.id.tvConfirm).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvConfirm:
                String password = passwordEdit.getText().toString();
                // An entry of only spaces counts as empty and shows a short toast. Any other entry
                // is passed on untrimmed, so surrounding spaces reach the listener unchanged. The
                // listener has no null check and must be set before confirm is tapped.
                if (password.trim().equals("")) {
                    ToastUtils.showToastWithDuration(context, "密码不能为空", Toast.LENGTH_SHORT);
                } else {
                    listener.onConfirm(password, this);
                }
                break;
            case R.id.close:
                dismiss();
                break;
        }
    }

    public interface PasswordListener {
        void onConfirm(String password, InputPasswordDialog dialog);
    }
}
