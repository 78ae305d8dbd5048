/*
 * Exercises the purchase screen against the local server. The payment tests each sign in a
 * different number and open PayActivity once its list holds three products. Each then taps a pay
 * button and checks the toast, the status the server reports for its last order, and whether
 * AppUtils.isPaid changed. The Alipay answer comes from PayTask, which reports cancellation unless
 * setNextResultStatusForTest was called first. WeChat is switched on by editing the cached login's
 * configs.
 */
package com.elnorex.phonelocation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.elnorex.phonelocation.activity.PayActivity;
import com.elnorex.phonelocation.json.GsonHelper;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.common.dto.OrderStatusDto;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.net.net.common.vo.ProductVO;
import com.elnorex.phonelocation.net.net.constants.PayStatus;
import com.elnorex.phonelocation.util.AppUtils;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 购买：商品列表、支付宝/微信未支付、服务端确认已支付后开通
 */
public class PayTest extends AppTest {

    private PayActivity openPay() {
        PayActivity pay = start(PayActivity.class, null);
        RecyclerView products = pay.findViewById(R.id.recycler);
        // Waits until the adapter holds the three products the server returns, so later clicks and
        // bindings act on a loaded list rather than an empty one.
        waitFor(() -> products.getAdapter().getItemCount() == 3);
        return pay;
    }

    /**
     * Calling equals on the expected text means that, before any toast has been shown, the null
     * latest text gives false, so this works as a polling condition.
     */
    private static boolean toastIs(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /** 改动缓存的登录信息（如服务端所给的配置、token） */
    private static void changeCachedLogin(Consumer<JsonObject> change) {
        // Turns the cached login into a JSON tree with the app's own Gson, lets the caller edit
        // any field, and parses the result back into the cache. For example, the caller can set
        // "token" to "expired" without needing a setter on LoginVO.
        JsonObject login = GsonHelper.createGson().toJsonTree(CacheUtils.getLoginData()).getAsJsonObject();
        change.accept(login);
        CacheUtils.setLoginData(GsonHelper.fromJson(login.toString(), LoginVO.class));
    }

    private PayStatus serverOrderStatus() {
        // Asks the server, through the app's API client, for the status of the order number it
        // recorded last, so asserts compare server state rather than what the screen shows.
        return api().orderStatus(new OrderStatusDto(server.lastOrderNo())).getData().getPayStatus();
    }

    @Test
    public void unpaidAlipayLeavesOrderPendingAndNoVip() {
        signIn("13800000001", "abc123");
        // With no result set beforehand, the Alipay stub answers 6001 (cancelled). The app then
        // shows "支付未完成", the order stays PENDING and VIP is not granted.
        openPay().findViewById(R.id.btnAlipay).performClick();
        waitFor(() -> toastIs("支付未完成"));
        assertEquals(PayStatus.PENDING, serverOrderStatus());
        assertFalse(AppUtils.isPaid());
    }

    @Test
    public void pricesShowAsPlainNumbers() {
        RecyclerView recycler = openPay().findViewById(R.id.recycler);
        // The first row shows 18 from the server's list; the two products posted next replace that
        // list.
        assertEquals("18", shownPrice(recycler, 0));
        List<ProductVO> products = new ArrayList<>(Arrays.asList(GsonHelper.fromJson(
                "[{\"sku\":\"A\",\"price\":30.00},{\"sku\":\"B\",\"price\":12.50}]", ProductVO[].class)));
        EventBus.getDefault().post(products); // 商品列表如 PayApi 送达
        // Runs the pending main-thread work so the adapter has taken the posted list before rows
        // are bound.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("30", shownPrice(recycler, 0));
        assertEquals("12.5", shownPrice(recycler, 1));
    }

    private static String shownPrice(RecyclerView recycler, int position) {
        // Makes and binds a fresh holder of view type 0 for the position instead of reading
        // laid-out children. This works for any row, whether or not it is on screen.
        RecyclerView.ViewHolder holder = recycler.getAdapter().createViewHolder(recycler, 0);
        recycler.getAdapter().bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.tvMoney)).getText().toString();
    }

    @Test
    public void weChatNotInstalledCannotPay() {
        signIn("13800000002", "abc123");
        // A wxappId in the cached configs makes the WeChat button visible. The click still ends in
        // the "无法调起微信支付" toast, with the server's order left PENDING.
        changeCachedLogin(login -> login.getAsJsonObject("configs").addProperty("wxappId", "wx0000000000000000"));
        View wxPay = openPay().findViewById(R.id.btnWxPay);
        assertEquals(View.VISIBLE, wxPay.getVisibility());
        wxPay.performClick();
        waitFor(() -> toastIs("无法调起微信支付"));
        assertEquals(PayStatus.PENDING, serverOrderStatus());
        assertFalse(AppUtils.isPaid());
    }

    @Test
    public void paidOrderOpensVip() throws InterruptedException {
        signIn("13800000003", "abc123");
        PayActivity pay = openPay();
        // Makes the stub's next payV2 report 9000 (success); the stub clears it after one use.
        PayTask.setNextResultStatusForTest("9000");
        pay.findViewById(R.id.btnAlipay).performClick();
        // 下单在网络线程完成；不跑主线程，轮询要等支付结果在主线程送达后才开始
        for (int i = 0; i < 200 && server.lastOrderNo() == null; i++) {
            Thread.sleep(25);
        }
        // A successful client-side payment alone does not grant VIP; the server must confirm it
        // first.
        assertFalse(AppUtils.isPaid());
        server.markPaid(server.lastOrderNo());
        // Waits for the success dialog, which has a primary button; the app's polling of the order
        // status brings it up after markPaid.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_primary) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("开通VIP成功", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        assertTrue(AppUtils.isPaid());
        dialog.findViewById(R.id.tv_primary).performClick();
        // Tapping the dialog's primary button ends the pay screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void failuresReachTheScreen() {
        signIn("13800000004", "abc123");
        // MainActivity is started first because, per the comment below, it is the screen that
        // shows the expired-login toast.
        start(MainActivity.class, null);
        PayActivity pay = openPay();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the click is refused at once with a toast, so it is checked
        // without waiting.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        pay.findViewById(R.id.btnAlipay).performClick();
        assertTrue(toastIs("请连接网络"));
        // Restores the network so the second click reaches the server.
        shadowOf(connectivity).setActiveNetworkInfo(network);

        changeCachedLogin(login -> login.addProperty("token", "expired")); // 服务端答 900，由主界面提示
        pay.findViewById(R.id.btnAlipay).performClick();
        waitFor(() -> toastIs("登录失效，请退出重新登录！"));
        // The order request is rejected for the expired token, so the server records no order
        // number.
        assertNull(server.lastOrderNo());
    }
}
