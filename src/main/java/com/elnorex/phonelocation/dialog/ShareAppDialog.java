/*
 * Same dialog behaviour as its parent with a different layout.
 */
package com.elnorex.phonelocation.dialog;

import android.support.annotation.NonNull;
import android.content.Context;

import com.elnorex.phonelocation.R;

/**
 * 提示把应用下载二维码分享给对方，做法同 AddFriendTipDialog，只是内容不同
 */
public class ShareAppDialog extends AddFriendTipDialog {

    public ShareAppDialog(@NonNull Context context) {
        super(context);
        // The layout is swapped after super, so this layout's two buttons get their own listener;
        // passing this sends taps to the inherited click handler.
        setContentView(R.layout.dialog_share_app);
        findViewById(R.id.tvPrimary).setOnClickListener(this);
        findViewById(R.id.tvSecondary).setOnClickListener(this);
    }

    /**
     * Adds nothing to TipListener.
     */
    public interface OnConfirmListener extends TipListener {
    }
}
