/*
 * Product listing and order placement for the location feature, both on the network thread. The
 * product list always reaches subscribers as a List. A confirmed order is handed to PayDao with
 * the calling activity. Order failures post a PayEvent, or a TokenEvent for code 900.
 */
package com.elnorex.phonelocation.activity.api;

import android.app.Activity;

import com.elnorex.phonelocation.bean.eventbus.PayEvent;
import com.elnorex.phonelocation.bean.eventbus.TokenEvent;
import com.elnorex.phonelocation.net.PayDao;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.ConfirmOrderDto;
import com.elnorex.phonelocation.net.net.common.dto.ProductListDto;
import com.elnorex.phonelocation.net.net.common.vo.ConfirmOrderVO;
import com.elnorex.phonelocation.net.net.common.vo.ProductVO;
import com.elnorex.phonelocation.net.net.constants.FeatureEnum;
import com.elnorex.phonelocation.net.net.constants.PayTypeEnum;
import com.elnorex.phonelocation.util.AppUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PayApi {

    /**
     * 获取商品列表
     */
    public static void getProductList() {
        AppExecutors.runNetworkIO(() -> {
            // Neither success nor code 900 is checked here. Null data, including on failure, is
            // replaced with an empty list, so the subscriber always receives a List.
            ProductListDto dto = new ProductListDto(FeatureEnum.LOCATION);
            DataResponse<List<ProductVO>> res = HttpUtils.getInstance().getService(CommonApiService.class).productList(dto);
            List<ProductVO> datas = res.getData();
            if (datas == null) {
                datas = new ArrayList<>();
            }
            EventBus.getDefault().post(datas);
        });
    }

    /**
     * 确认购买商品下单接口
     */
    public static void confirmOrder(Activity activity, ProductVO product, PayTypeEnum payType, String remark) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                // The DTO bundles the product's SKU and price, the chosen pay type, the remark and
                // the installed-app summary. The product must be non-null.
                ConfirmOrderDto dto = new ConfirmOrderDto(product.getSku(), payType,
                        remark, getPayAppStatus(), product.getPrice());
                DataResponse<ConfirmOrderVO> res = HttpUtils.getInstance().getService(CommonApiService.class).confirmOrder(dto);
                if (res.success()) {
                    // 调用相关微信支付或者支付宝支付
                    if (payType == PayTypeEnum.ALIPAY_APP) {
                        PayDao.getInstance().setActivity(activity).goAlipay(res.getData());
                    } else if (payType == PayTypeEnum.WXPAY_APP) {
                        PayDao.getInstance().setActivity(activity).goWeiXinPay(res.getData());
                    }
                } else if (res.getCode() == 900) {
                    EventBus.getDefault().post(new TokenEvent());
                } else {
                    // The server message travels in the PayEvent so the UI can show why the order
                    // was rejected.
                    EventBus.getDefault().post(new PayEvent().setSuccesed(false).setMsg(res.getMessage()));
                }
            }
        });
    }

    /**
     * 记录是否安装了支付宝和微信
     */
    private static String getPayAppStatus() {
        // Builds a fixed-order, two-part summary. Example: with the Alipay app installed and the
        // WeChat app missing, it returns "有 支付宝；无 微信。".
        StringBuffer buffer = new StringBuffer();
        if (AppUtils.isAppInstalled("com.eg.android.AlipayGphone")) {
            buffer.append("有 支付宝；");
        } else {
            buffer.append("无 支付宝；");
        }
        if (AppUtils.isAppInstalled("com.tencent.mm")) {
            buffer.append("有 微信。");
        } else {
            buffer.append("无 微信。");
        }
        return buffer.toString();
    }
}
