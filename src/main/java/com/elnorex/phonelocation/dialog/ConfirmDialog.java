/*
 * Shows a centered confirm dialog and reports which of its three controls was tapped to an
 * optional ConfirmListener. The constructor sets every text once, and the class offers no way to
 * change it later. setListener returns the dialog, so a caller can chain it before show(). Confirm
 * and cancel dismiss the dialog while autoDismiss is set and then notify the listener. Close
 * always dismisses and then notifies onClose.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.util.AppUtils;
import com.elnorex.phonelocation.util.ScreenUtils;

/**
 * 确认弹窗
 */

public class ConfirmDialog extends Dialog implements View.OnClickListener{

    /**
     * 上下文
     */
    private Context context;
    /**
     * 弹窗回调
     */
    private ConfirmListener listener;
    /**
     * 标题view
     */
    private TextView titleView;
    /**
     * 内容view
     */
    private TextView contentView;
    /**
     * 确定按钮
     */
    private TextView confirmButton;
    /**
     * 取消按钮
     */
    private TextView cancelButton;
    /**
     * 自动关闭弹窗
     */
    private boolean autoDismiss = true;

    /**
     * Passing null for cancel hides the cancel button. The other three strings are shown exactly
     * as given.
     */
    public ConfirmDialog(@NonNull Context context,String title,String content,String confirm,String cancel) {
        super(context,R.style.BottomDialog);
        this.context = context;
        initViews(title,content,confirm,cancel);
    }

    /**
     * 设置监听回调
     */
    public ConfirmDialog setListener(ConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 初始化
     */
    private void initViews(final String title, String content, String confirm,String cancel){
        // A tap outside the dialog does not close it. The back key is not blocked, because
        // setCancelable is left at its default, and that path calls no listener method.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_no_friend);
        Window window = getWindow();
        WindowManager.LayoutParams wlp = null;
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            wlp = window.getAttributes();

        }

        if(wlp != null){
            // The width is the screen width minus 60dp. With gravity set to CENTER this leaves a
            // 30dp margin on each side. For example, a 1080px screen at density 3 gives 1080 - 180
            // = 900px.
            wlp.width = ScreenUtils.getScreenWidth(context)- ScreenUtils.dp2px(context, 60.0F);
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wlp);
        }

        // These ids must exist in dialog_no_friend. If one is missing, findViewById returns null
        // and the setOnClickListener call below throws.
        titleView = findViewById(R.id.tvTitle);
        contentView = findViewById(R.id.tvContent);
        confirmButton = findViewById(R.id.tvConfirm);
        cancelButton = findViewById(R.id.tvCancel);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);

        AppUtils.styleTitle(titleView);

        titleView.setText(title);
        contentView.setText(content);
        confirmButton.setText(confirm);
        // A null cancel label becomes empty text, and the next line sets the button to GONE so it
        // takes no space.
        cancelButton.setText(cancel!=null?cancel:"");
        cancelButton.setVisibility(cancel!=null?View.VISIBLE:View.GONE);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // autoDismiss starts as true and nothing in this class changes it. So the dialog is
            // already dismissed when onConfirm runs.
            case R.id.tvConfirm:
                if(autoDismiss){
                    dismiss();
                }
                notifyConfirm();
                break;
            // Close ignores autoDismiss and always dismisses before calling onClose.
            case R.id.close:
                dismiss();
                notifyClose();
                break;
            case R.id.tvCancel:
                if(autoDismiss){
                    dismiss();
                }
                notifyCancel();
                break;
            default:
                break;
        }
    }

    /**
     * 通知确定回调
     */
    private void notifyConfirm(){
        // The null check lets the dialog work with no listener set; the tap then only dismisses.
        if(listener!=null){
            listener.onConfirm(this);
        }
    }

    /**
     * 通知取消回调
     */
    private void notifyCancel(){
        if(listener!=null){
            listener.onCancel(this);
        }
    }

    /**
     * 通知关闭回调
     */
    private void notifyClose(){
        if(listener!=null){
            listener.onClose(this);
        }
    }


    /**
     * All three callbacks have empty bodies, so a caller can override only the ones it needs.
     */
    public static class ConfirmListenerAdapter implements ConfirmListener{
        @Override
        public void onConfirm(ConfirmDialog dialog) {

        }

        @Override
        public void onCancel(ConfirmDialog dialog) {

        }

        @Override
        public void onClose(ConfirmDialog dialog) {

        }
    }

    /**
     * 弹窗回调
     */
    public interface ConfirmListener{

        /**
         * 确定回调
         */
        void onConfirm(ConfirmDialog dialog);

        /**
         * 取消回调
         */
        void onCancel(ConfirmDialog dialog);

        /**
         * 关闭按钮回调
         */
        void onClose(ConfirmDialog dialog);
    }
}
