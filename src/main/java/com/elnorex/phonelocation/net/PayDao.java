/*
 * Starts Alipay or WeChat payment for an order returned by the server and reports the outcome as a
 * PayEvent on the default EventBus. setApi and setActivity store shared state on the single
 * instance and must be called before goWeiXinPay and goAlipay respectively. Alipay finishes inside
 * goAlipay on a pool thread; WeChat only sends the request here, and only a failure to send is
 * reported from this class.
 */
package com.elnorex.phonelocation.net;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.elnorex.phonelocation.bean.eventbus.PayEvent;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.common.vo.ConfirmOrderVO;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 调起支付宝/微信支付，结果以 PayEvent 发出（成功时带订单号，之后由服务端订单状态确认）
 */
public class PayDao {
    /**
     * Created eagerly, so every caller shares the same api and activity.
     */
    private static final PayDao instance = new PayDao();
    private IWXAPI api;
    /**
     * Needed by PayTask; it is the last one passed to setActivity.
     */
    private Activity activity;

    public static PayDao getInstance() {
        return instance;
    }

    public PayDao setApi(IWXAPI api) {
        this.api = api;
        return this;
    }

    public PayDao setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * 支付宝支付，resultStatus 为 9000 表示支付成功
     */
    public void goAlipay(ConfirmOrderVO order) {
        // payV2 blocks until the Alipay flow ends, so it runs on the network pool and its PayEvent
        // is posted from that pool thread.
        AppExecutors.runNetworkIO(() -> {
            Map<String, String> result = new PayTask(activity).payV2(order.getOrderString(), true);
            // Any other status, including cancel, yields a failure event with a fixed message.
            if ("9000".equals(result.get("resultStatus"))) {
                EventBus.getDefault().post(new PayEvent().setSuccesed(true).setOrderNo(order.getOrderNo()));
            } else {
                EventBus.getDefault().post(new PayEvent().setSuccesed(false).setMsg("支付未完成"));
            }
        });
    }

    /**
     * 微信支付，结果由 WXPayEntryActivity 收到；未能调起微信时直接报告未支付
     */
    public void goWeiXinPay(ConfirmOrderVO order) {
        PayReq req = new PayReq();
        req.appId = order.getAppId();
        req.partnerId = order.getPartnerId();
        req.prepayId = order.getPrepayId();
        req.nonceStr = order.getNonceStr();
        req.timeStamp = order.getTimeStamp();
        req.packageValue = order.getPackageValue();
        req.sign = order.getSign();
        // The order number travels in extData so the WeChat response can be matched to the order.
        req.extData = order.getOrderNo();
        // sendReq returning true only means the request was handed to WeChat, so nothing is posted
        // in that case.
        if (api == null || !api.sendReq(req)) {
            EventBus.getDefault().post(new PayEvent().setSuccesed(false).setMsg("无法调起微信支付"));
        }
    }
}
