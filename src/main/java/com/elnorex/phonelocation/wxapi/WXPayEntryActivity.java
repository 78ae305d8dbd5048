/*
 * Receives WeChat payment results and posts them to the app as a PayEvent on EventBus. onCreate
 * and onNewIntent hand each incoming intent to the IWXAPI, which calls back onResp. The activity
 * finishes after every response, so it never stays on screen.
 */
package com.elnorex.phonelocation.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elnorex.phonelocation.bean.eventbus.PayEvent;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * 微信支付结果回调，结果以 PayEvent 发出
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app id is the wxappId entry of the cached login config, or "" when that entry is
        // absent.
        api = WXAPIFactory.createWXAPI(this, CacheUtils.getLoginData().getConfig("wxappId", ""));
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery when the activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses become events; other response types are ignored, and the activity
        // still finishes.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // On success, the PayResp extData is posted as the order number. Any other errCode
                // is posted as a failure with a fixed message.
                EventBus.getDefault().post(new PayEvent().setSuccesed(true).setOrderNo(((PayResp) resp).extData));
            } else {
                EventBus.getDefault().post(new PayEvent().setSuccesed(false).setMsg("支付未完成"));
            }
        }
        finish();
    }
}
