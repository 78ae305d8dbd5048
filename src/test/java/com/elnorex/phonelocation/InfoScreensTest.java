/*
 * Opens the information screens one by one under Robolectric and checks what each shows. It covers
 * the two agreement pages in a WebView, the customer service number, the share QR code, the
 * settings rows and the phone number lookup. The helpers start, text, type, clickForToast, waitFor
 * and assertOpens come from the base class. settingRows signs in first and reads the screens its
 * clicks start through assertOpens and the application shadow.
 */
package com.elnorex.phonelocation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.elnorex.phonelocation.activity.AboutActivity;
import com.elnorex.phonelocation.activity.AddressActivity;
import com.elnorex.phonelocation.activity.FeedbackActivity;
import com.elnorex.phonelocation.activity.LoginActivity;
import com.elnorex.phonelocation.activity.ProtocolActivity;
import com.elnorex.phonelocation.activity.SettingActivity;
import com.elnorex.phonelocation.activity.ShareActivity;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.util.AssetCopyUtils;
import com.elnorex.phonelocation.util.QrCodeUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InfoScreensTest extends UserScreensBase {

    /**
     * Serves both as the expected QR content and as the data of the intent that the comment row
     * starts.
     */
    private static final String MARKET_URL = "market://details?id=com.elnorex.phonelocation";

    /** 协议页按 type 加载 assets 里的用户协议或隐私政策，页面经 DuanZiObject 取客服 QQ；确定关闭 */
    @Test
    public void protocolPages() throws Exception {
        // The index doubles as the type extra: type 0 pairs with the first page and title, type 1
        // with the second. The two arrays must stay in the same order.
        String[] pages = {"protocol.html", "privacy_policy.html"};
        String[] titles = {"用户协议", "隐私协议"};
        for (int type = 0; type < 2; type++) {
            ProtocolActivity protocol = start(ProtocolActivity.class, new Intent().putExtra("type", type));
            WebView web = protocol.findViewById(R.id.webView);
            assertEquals("file:///android_asset/" + pages[type], shadowOf(web).getLastLoadedUrl());
            // Opening the asset throws if the file is missing from assets, which the URL check
            // alone would not catch.
            protocol.getAssets().open(pages[type]).close();
            // Fetches the object registered under that JavaScript name and calls its getter
            // directly, as page script would.
            assertEquals("800012345", ((ProtocolActivity.JsInterface) shadowOf(web).getJavascriptInterface("DuanZiObject")).getKeFuQQ());
            assertEquals(titles[type], text(protocol, R.id.toolbar_title));
            protocol.findViewById(R.id.bt_ok).performClick();
            assertTrue(protocol.isFinishing());
        }
    }

    /** 关于页显示版本和客服 QQ，意见反馈页显示客服 QQ */
    @Test
    public void customerServiceQq() {
        AboutActivity about = start(AboutActivity.class, null);
        assertEquals("V 1.0", text(about, R.id.tvVersionName));
        assertEquals("QQ：800012345", text(about, R.id.tvQQ));
        assertEquals(View.VISIBLE, about.findViewById(R.id.qqTitle).getVisibility());
        assertEquals("客服QQ：800012345", text(start(FeedbackActivity.class, null), R.id.tvQQ));
    }

    /** 分享页的二维码扫出来是下载地址（服务端没配时为应用市场的地址） */
    @Test
    public void shareQrCode() throws Exception {
        ImageView qr = start(ShareActivity.class, null).findViewById(R.id.ivQrCode);
        waitFor(() -> qr.getDrawable() != null);
        // The view must hold a BitmapDrawable. Its pixels are copied row by row, with stride w,
        // into an int array that the ZXing reader can take.
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // HybridBinarizer turns luminance into black and white before QRCodeReader decodes it.
        // decode throws if no code is found.
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        assertEquals(MARKET_URL, new QRCodeReader().decode(image).getText());
        // With width and height of 0 the helper returns null instead of a bitmap.
        assertNull(QrCodeUtils.createQrCode(MARKET_URL, 0, 0, "UTF-8", "", "1", 0xff000000, 0xffffffff)); // no size yet
    }

    /** 设置页：各行打开所写的界面；退出登录清掉保存的账号并打开登录页 */
    @Test
    public void settingRows() {
        signIn("13800000001", "abc123");
        SettingActivity setting = start(SettingActivity.class, null);
        assertEquals("账号：13800000001", text(setting, R.id.tvName));
        // The click is expected to save the switch state, because a newly started SettingActivity
        // shows it checked.
        setting.findViewById(R.id.radioButton).performClick();
        assertTrue(((CompoundButton) start(SettingActivity.class, null).findViewById(R.id.radioButton)).isChecked());
        // rows[i] must open screens[i]; the two arrays are paired by index.
        int[] rows = {R.id.share, R.id.feedback, R.id.aboutRelative, R.id.protocolRelative};
        Class<?>[] screens = {ShareActivity.class, FeedbackActivity.class, AboutActivity.class, ProtocolActivity.class};
        for (int i = 0; i < rows.length; i++) {
            setting.findViewById(rows[i]).performClick();
            assertOpens(screens[i]);
        }
        setting.findViewById(R.id.comment).performClick();
        // The rating row's intent is read from the application shadow and must carry the market
        // URI as its data.
        assertEquals(Uri.parse(MARKET_URL), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());

        setting.findViewById(R.id.tvLogout).performClick();
        // Confirms the logout prompt through its primary button before the login screen is
        // expected.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_primary).performClick();
        assertOpens(LoginActivity.class);
        assertTrue(setting.isFinishing());
        assertEquals("", CacheUtils.getUserPassword().getUserName());
    }

    /** 归属地查询：不是手机号时提示；号码库给出省市和运营商，地图移到地理编码得到的城市坐标 */
    @Test
    public void phoneNumberLookup() {
        // The lookup reads phone.db, so it is copied from assets before the screen starts.
        AssetCopyUtils.copyAsset(RuntimeEnvironment.getApplication(), "phone.db");
        AddressActivity address = start(AddressActivity.class, new Intent().putExtra("show_details", true));
        // Ten digits, one short of a mobile number, so the query only shows the error toast.
        type(address, new int[]{R.id.etPhone}, "1300020000");
        assertEquals("请输入正确的手机号码", clickForToast(address, R.id.tvQuery));
        type(address, new int[]{R.id.etPhone}, "13000200000");
        address.findViewById(R.id.tvQuery).performClick();
        waitFor(() -> text(address, R.id.tvPhone).equals("13000200000"));
        assertEquals("上海 上海", text(address, R.id.tvAddressText));
        assertEquals("中国联通", text(address, R.id.tvSIMTypeText));
        // The map target should be the geocoded point of the city, compared to six decimal places.
        LatLng target = ((MapView) address.findViewById(R.id.bmapView)).getMap().getMapStatus().target;
        assertEquals(31.222771, target.latitude, 1e-6);
        assertEquals(121.490317, target.longitude, 1e-6);
    }
}
