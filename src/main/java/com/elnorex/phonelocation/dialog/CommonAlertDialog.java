/*
 * Builds and shows an AlertDialog from a shared layout with a title, content text, a close view, a
 * primary button and an optional secondary button. CommonAlertDialogBuilder inflates the layout
 * and creates the AlertDialog.Builder in its constructor, and takes the listener and secondary
 * text through setters. In show it binds the button texts, creates and shows the dialog, and
 * returns a CommonAlertDialog holding its fields. Button clicks are handled by the builder itself,
 * which forwards them to the ButtonListener and dismisses according to dismissOnClick. When
 * needOverlay is true, show also tries to raise the window to an overlay type, sending the user to
 * the permission screen if that permission is missing.
 */
package com.elnorex.phonelocation.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.util.AppUtils;

public class CommonAlertDialog {

    private AlertDialog.Builder builder;
    private AlertDialog dialog;

    private String title;
    private String content;


    private int extraInt1;
    private int extraInt2;
    private int extraInt3;

    private String primaryText;
    private String secondaryText;
    private boolean dismissOnClick;

    private View contentView;
    private TextView primaryView;
    private TextView secondaryView;
    private ButtonListener listener;

    /**
     * Copies the builder's fields, including the live AlertDialog and inflated view, so this
     * object refers to the same shown dialog. It adds no behaviour of its own.
     */
    public CommonAlertDialog(CommonAlertDialog.CommonAlertDialogBuilder dialogBuilder) {
        this.title = dialogBuilder.title;
        this.content = dialogBuilder.content;
        this.extraInt1 = dialogBuilder.extraInt1;
        this.extraInt2 = dialogBuilder.extraInt2;
        this.extraInt3 = dialogBuilder.extraInt3;
        this.primaryText = dialogBuilder.primaryText;
        this.secondaryText = dialogBuilder.secondaryText;
        this.primaryView = dialogBuilder.primaryButton;
        this.secondaryView = dialogBuilder.secondaryButton;

        this.dismissOnClick = dialogBuilder.dismissOnClick;
        this.listener = dialogBuilder.listener;

        this.dialog = dialogBuilder.dialog;
        this.builder = dialogBuilder.builder;
        this.contentView = dialogBuilder.inflatedView;
    }


    public interface ButtonListener {
        void onPrimary();

        void onSecondary();
    }

    /**
     * Implements both callbacks as no-ops, so a caller can override only the button it cares
     * about.
     */
    public static class ButtonListenerAdapter implements ButtonListener {

        @Override
        public void onPrimary() {
        }

        @Override
        public void onSecondary() {
        }
    }

    public static class CommonAlertDialogBuilder implements View.OnClickListener {

        private final Context context;
        private final String title;
        private final String content;

        /**
         * dismissOnClick decides whether a button click also closes the dialog after its callback.
         * needOverlay decides whether show attempts the overlay window type.
         */
        private boolean dismissOnClick = true;
        private boolean needOverlay = false;

        private int extraInt1;
        private int extraInt2;
        private int extraInt3;

        private final String primaryText;
        private String secondaryText;
        private TextView titleView;
        private TextView contentView;

        private View inflatedView;
        private TextView primaryButton;
        private TextView secondaryButton;
        private View buttonSpace;
        private View closeView;

        private ButtonListener listener;

        private AlertDialog.Builder builder;
        private AlertDialog dialog;

        public CommonAlertDialogBuilder(Context context, String title, String content, String primaryText) {
            this.context = context;
            this.title = title;
            this.content = content;
            this.primaryText = primaryText;
            // -100 selects the default layout; views exist right after construction, so hideClose
            // and the setters may be called before show.
            inflateView(-100);
        }

        public CommonAlertDialogBuilder setListener(ButtonListener listener) {
            this.listener = listener;
            return this;
        }


        public CommonAlertDialogBuilder setSecondaryText(String secondaryText) {
            this.secondaryText = secondaryText;
            return this;
        }

        /**
         * Must run before show because it changes the AlertDialog.Builder. Besides hiding the
         * close view, it stops the back key and outside touches from closing the dialog.
         */
        public CommonAlertDialogBuilder hideClose() {
            closeView.setVisibility(View.GONE);
            builder.setCancelable(false);
            return this;
        }

        @SuppressLint("NewApi")
        public CommonAlertDialog show(boolean cancelable) {
            bindTexts();
            dialog = builder.create();
            // cancelable 为 false 时点击弹窗外部不关闭
            if (cancelable == false) {
                dialog.setCanceledOnTouchOutside(cancelable);
            }

            if (needOverlay == true) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On Android 6.0 and later without the draw-over-apps permission, a toast and
                    // the system permission screen are shown. The window type is left unchanged,
                    // so the dialog still shows as an ordinary window.
                    if (!Settings.canDrawOverlays(context)) {
                        Toast.makeText(context, "请打开" + AppUtils.getAppName() + "悬浮窗权限", Toast.LENGTH_LONG).show();

                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
                        context.startActivity(intent);
                    } else {
                        applyWindowType();
                    }
                } else {
                    applyWindowType();
                }
            }

            dialog.show();

            return new CommonAlertDialog(this);
        }

        private void applyWindowType() {
            // From Android 8.0 the application overlay type is used. Older versions use
            // TYPE_SYSTEM_ALERT; from 4.4 the float-window permission is checked and requested
            // first, but the type is set even if the permission is still missing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (!AppUtils.checkFloatWindowPermission(context)) {
                        AppUtils.applyFloatWindowPermission(context);
                        Toast.makeText(context, "请打开" + AppUtils.getAppName() + "悬浮窗权限", Toast.LENGTH_LONG).show();
                    }
                }

                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
        }

        private void bindTexts() {
            primaryButton.setText(primaryText);

            // A null secondaryText hides both the secondary button and the spacer next to it,
            // leaving only the primary button. An empty string still shows them.
            if (secondaryText != null) {
                secondaryButton.setText(secondaryText);
            }
            secondaryButton.setVisibility(secondaryText == null ? View.GONE : View.VISIBLE);
            buttonSpace.setVisibility(secondaryText == null ? View.GONE : View.VISIBLE);
        }

        @SuppressLint("InflateParams")
        private void inflateView(int layoutId) {
            // -100 表示使用默认布局
            if (layoutId == -100) {
                inflatedView = LayoutInflater.from(context).inflate(R.layout.dialog_base_textview, null);
            } else {
                inflatedView = LayoutInflater.from(context).inflate(layoutId, null);
            }
            titleView = inflatedView.findViewById(R.id.tv_title);
            titleView.setText(title);

            AppUtils.styleTitle(titleView);
            contentView = inflatedView.findViewById(R.id.tv_content);
            contentView.setText(content);

            closeView = inflatedView.findViewById(R.id.close);
            primaryButton = inflatedView.findViewById(R.id.tv_primary);
            secondaryButton = inflatedView.findViewById(R.id.tv_secondary);
            buttonSpace = inflatedView.findViewById(R.id.viewSpace);

            primaryButton.setOnClickListener(this);
            secondaryButton.setOnClickListener(this);
            closeView.setOnClickListener(this);

            // The builder is created here, on the constructor path, which is why hideClose can
            // change it before show.
            builder = new AlertDialog.Builder(context)
                    .setView(inflatedView);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // With no listener, a primary click just closes the dialog. With one, the callback
                // runs first and the dialog closes only if dismissOnClick is true. The return
                // skips the shared check at the end of the method.
                case R.id.tv_primary:
                    if (listener == null) {
                        dialog.dismiss();
                    } else {
                        if (dismissOnClick == true) {
                            listener.onPrimary();
                            dialog.dismiss();
                        } else {
                            listener.onPrimary();
                        }
                    }
                    return;
                // Handled like the primary button, but with break rather than return, so control
                // also reaches the shared dismissOnClick check below.
                case R.id.tv_secondary:
                    if (listener == null) {
                        dialog.dismiss();
                    } else {
                        if (dismissOnClick == true) {
                            listener.onSecondary();
                            dialog.dismiss();
                        } else {
                            listener.onSecondary();
                        }
                    }
                    break;
                // The close view has no callback of its own; it only reaches the shared check, so
                // it closes the dialog only while dismissOnClick is true.
                case R.id.close:
                    break;
                default:
                    return;
            }
            if (dismissOnClick == true) {
                dialog.dismiss();
            }

        }
    }
}
