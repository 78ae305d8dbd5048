/*
 * Consent dialog that shows the welcome and permissions text, with the user agreement and privacy
 * policy titles as tappable links, and reports the user's choice through ProtocolListener. Its
 * layout is built in onCreate, so the work happens when the dialog is first shown. The back key
 * cannot close it; each of the two buttons dismisses it and then calls onAgree or onDisagree.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.ProtocolActivity;
import com.elnorex.phonelocation.util.AppUtils;

public class FirstProtocolDialog extends Dialog implements View.OnClickListener {

    private ProtocolListener listener;

    public FirstProtocolDialog(Context context) {
        super(context, R.style.dialog_translation);
        this.context = context;
    }

    private Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_first_protocol);
        setCancelable(false);
        Window window = getWindow();
        //获取Window的LayoutParams
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Width is 80% of the screen width and height is a fixed 380 dp. For example, a 1080
            // px wide screen gives an 864 px wide dialog.
            layoutParams.width = (int) (getScreenWidth(context) * 0.8);
            layoutParams.height = dpToPx(context, 380);
            window.setAttributes(layoutParams);
        }

        TextView title = findViewById(R.id.tvTitle);
        TextView content = findViewById(R.id.tvContent);

        TextPaint tp = title.getPaint();
        tp.setFakeBoldText(true);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        String app = AppUtils.getAppName();
        builder.append("欢迎您使用" + app + "，请您充分阅读并理解\n《用户协议》和《隐私政策》，点击同意按钮表示您同意以上协议\n1、首页功能中需获取定位权限，用于显示实时位置" +
                "经纬度；\n2、安全-报警求助中需要拨打电话权限，用于呼叫110报警；\n3、分享内容需要写入文件权限，用户分享应用、位置给好友；\n4、我们不会从第三方获取、共享或对外提供您的信息；");
        ClickableSpan userAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Opens ProtocolActivity with 0 from the agreement link and with 1 from the
                // privacy link.
                ProtocolActivity.start(context, 0);
            }
        };
        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ProtocolActivity.start(context, 1);
            }
        };

        // Span offsets are counted in the text appended above and shift with the app name's
        // length. Five characters before the name and eleven after it put 《用户协议》 at 16+length to
        // 22+length; one joining character follows, then 《隐私政策》 runs from 23+length to 29+length.
        // With a four-character name those ranges are 20–26 and 27–33. Any edit to the text means
        // recounting these numbers.
        int length = app.length();
        builder.setSpan(userAgreementSpan, 16 + length, 22 + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(privacyPolicySpan, 23 + length, 29 + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setText(builder);

        // The end offset 45+length falls just after the newline that closes the first paragraph,
        // so only that paragraph gets this colour. The two title ranges then get the link colour
        // on top.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, length + 45, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#005BDD"));
        builder.setSpan(foregroundColorSpan, 16 + length, 22 + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.parseColor("#005BDD"));
        builder.setSpan(foregroundColorSpan2, 23 + length, 29 + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what makes the ClickableSpans respond to taps. The text is set
        // again so that it includes the colour spans added after the first setText.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        content.setText(builder);

        findViewById(R.id.tvPrimary).setOnClickListener(this);
        findViewById(R.id.tvSecondary).setOnClickListener(this);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 380 dp at density 2.625 is
     * 997.5, which becomes 998.
     */
    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public FirstProtocolDialog setListener(ProtocolListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Dismisses before the callback runs. The listener is used without a null check, so
        // setListener must be called before show.
        dismiss();
        switch (v.getId()) {
            case R.id.tvPrimary:
                listener.onAgree();
                break;
            case R.id.tvSecondary:
                listener.onDisagree();
                break;
        }
    }

    public interface ProtocolListener {

        void onAgree();

        void onDisagree();
    }
}
