/*
 * Runs the VIP purchase screen: it asks PayApi for the product list, shows the products in a
 * three-column grid, and starts an order when the user taps the Alipay or WeChat button. Results
 * arrive back through EventBus: the product list, a PayEvent after the order step, and a
 * PayResultEvent after polling. A successful PayEvent starts a background loop that queries the
 * order status until it reaches a final state. On PAID it refreshes the user features in the
 * cached login data before reporting success. Any result dialog ends the screen with RESULT_OK.
 */
package com.elnorex.phonelocation.activity;

import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.api.PayApi;
import com.elnorex.phonelocation.adapter.ProductAdapter;
import com.elnorex.phonelocation.bean.eventbus.PayEvent;
import com.elnorex.phonelocation.bean.eventbus.PayResultEvent;
import com.elnorex.phonelocation.dialog.CommonAlertDialog;
import com.elnorex.phonelocation.net.PayDao;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.BaseDto;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.OrderStatusDto;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.net.net.common.vo.OrderVO;
import com.elnorex.phonelocation.net.net.common.vo.ProductVO;
import com.elnorex.phonelocation.net.net.common.vo.UserFeatureVO;
import com.elnorex.phonelocation.net.net.constants.PayTypeEnum;
import com.elnorex.phonelocation.util.NetworkUtils;
import com.elnorex.phonelocation.util.ToastUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 支付页面
 */
public class PayActivity extends BaseActivity implements View.OnClickListener, IWXAPIEventHandler, ProductAdapter.ProductListener {
    private AppCompatEditText phoneEdit;
    private RecyclerView productRecycler;

    //当前是否选择支付宝支付
    private boolean useAlipay;
    private ProductAdapter productAdapter;
    private View wxPayButton;
    private View alipayButton;
    private IWXAPI wxApi;
    /**
     * Keeps the polling loop running; atomic because the main thread sets it true and the network
     * thread reads it and sets it false on a final order status.
     */
    private final AtomicBoolean polling = new AtomicBoolean();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay;
    }

    @Override
    protected void initViews() {
        setTitle("\u8ba2\u9605VIP\u4f1a\u5458\u670d\u52a1");
        productRecycler = findViewById(R.id.recycler);
        phoneEdit = findViewById(R.id.etPhone);
        alipayButton = findViewById(R.id.btnAlipay);
        wxPayButton = findViewById(R.id.btnWxPay);
        alipayButton.setOnClickListener(this);
        wxPayButton.setOnClickListener(this);
        findViewById(R.id.ivClose).setOnClickListener(this);
        EventBus.getDefault().register(this);
        initPayButtons();
        initWxApi();
        initProductList();
        loadProducts();
    }

    private void initPayButtons() {
        // The WeChat button shows only when the cached login config has a non-empty "wxappId";
        // without one the WeChat API has no app id to register.
        boolean enableWxPay = !TextUtils.isEmpty(CacheUtils.getLoginData().getConfig("wxappId", ""));
        wxPayButton.setVisibility(enableWxPay ? View.VISIBLE : View.GONE);

        // Alipay is shown unless the config flag "disableAlipay" is true, so a missing key leaves
        // it visible.
        boolean disableAlipay = CacheUtils.getLoginData().getConfigBoolean("disableAlipay", false);
        alipayButton.setVisibility(disableAlipay ? View.GONE : View.VISIBLE);
    }

    private void initWxApi() {
        // Uses the same config key as initPayButtons, so the API is built with an empty id when
        // WeChat Pay is hidden.
        String appId = CacheUtils.getLoginData().getConfig("wxappId", "");
        wxApi = WXAPIFactory.createWXAPI(this, appId);
        // Passes the launching intent to the SDK with this activity as handler, so onReq/onResp
        // receive any WeChat callback carried by it.
        wxApi.handleIntent(getIntent(), this);
        // 将该app注册到微信
        wxApi.registerApp(appId);
    }

    private void initProductList() {
        productAdapter = new ProductAdapter(this, this);
        productRecycler.setAdapter(productAdapter);
        productRecycler.setLayoutManager(new GridLayoutManager(activity, 3));
    }

    /**
     * Shows the loading dialog before the request; onProductList dismisses it whether the list
     * arrived or not.
     */
    private void loadProducts() {
        showLoadingDialog();
        PayApi.getProductList();
    }

    //初始化产品列表
    @Subscribe(
            threadMode = ThreadMode.MainThread
    )
    public void onProductList(List<ProductVO> products) {
        if (products != null && products.size() > 0) {
            productAdapter.setSelected(products.get(0));
            productAdapter.getSelected().setChecked(true);
            showProducts(products);
        } else {
            showLoadError();
        }

        dismissLoadingDialog();
    }

    private void showProducts(List<ProductVO> list) {
        if (productAdapter != null) {
            productAdapter.setProducts(list);
        }
    }

    /**
     * The primary button calls loadProducts again, which shows the loading dialog and re-requests
     * the list; the secondary button just closes the dialog.
     */
    private void showLoadError() {
        new CommonAlertDialog.CommonAlertDialogBuilder(activity, "\u6e29\u99a8\u63d0\u793a", "\u5546\u54c1\u6570\u636e\u521d\u59cb\u5316\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\uff01", "\u91cd\u8bd5")
                .setSecondaryText("\u53d6\u6d88").hideClose()
                .setListener(new CommonAlertDialog.ButtonListenerAdapter() {
                    @Override
                    public void onPrimary() {
                        loadProducts();
                    }
                }).show(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivClose:
                finish();
                break;
            case R.id.btnAlipay:
                useAlipay = true;
                startPayment();
                break;
            case R.id.btnWxPay:
                useAlipay = false;
                startPayment();
                break;
            default:
                break;
        }
    }

    /**
     * Checks the network first. It then passes the WeChat API to the PayDao singleton before
     * confirming, for use by the order step. The phone field is trimmed, and an order is placed
     * only when a product is selected.
     */
    private void startPayment() {
        if (!NetworkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "\u8bf7\u8fde\u63a5\u7f51\u7edc", Toast.LENGTH_SHORT).show();
            return;
        }

        PayTypeEnum payTypeEnum = useAlipay ? PayTypeEnum.ALIPAY_APP : PayTypeEnum.WXPAY_APP;
        PayDao.getInstance().setApi(wxApi);
        if (productAdapter != null && productAdapter.getSelected() != null) {
            PayApi.confirmOrder(this, productAdapter.getSelected(), payTypeEnum, phoneEdit.getText().toString().trim());
        }else {
            ToastUtils.showMessage(activity,"\u8bf7\u9009\u62e9\u5546\u54c1");
        }
    }

    @Override
    public void onDestroy() {
        // Clears PayDao's activity and unregisters from EventBus, so events posted after this,
        // such as a late poll result, are no longer delivered to this screen.
        PayDao.getInstance().setActivity(null);
        EventBus.getDefault().unregister(this);
        if (wxApi != null) {
            wxApi.unregisterApp();
        }
        super.onDestroy();
    }

    /**
     * Both buttons and any outcome lead here; confirming sets RESULT_OK and closes the page.
     */
    private void showDialog(String title,String msg) {
        new CommonAlertDialog.CommonAlertDialogBuilder(activity, title, msg, "\u786e\u5b9a").hideClose()
                .setListener(new CommonAlertDialog.ButtonListenerAdapter() {
                    @Override
                    public void onPrimary() {
                        PayActivity.this.setResult(RESULT_OK);
                        PayActivity.this.finish();
                    }
                }).show(false);
    }

    @Subscribe(
            threadMode = ThreadMode.MainThread
    )
    public void payEvent(PayEvent payEvent) {
        if (payEvent.isSuccesed()) {
            pollOrderStatus(payEvent.getOrderNo());
        } else {
            Toast.makeText(activity, payEvent.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe(
            threadMode = ThreadMode.MainThread
    )
    public void payResultEvent(PayResultEvent result) {
        dismissLoadingDialog();
        if (result != null) {
            if (result.isSucces()) {
                showDialog("\u6e29\u99a8\u63d0\u793a", "\u5f00\u901aVIP\u6210\u529f");
            } else {
                showDialog("\u6e29\u99a8\u63d0\u793a", result.getResult());
            }
        } else {
            showDialog("\u6e29\u99a8\u63d0\u793a", "\u6570\u636e\u540c\u6b65\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55\u6216\u8005\u8054\u7cfb\u5ba2\u670d");
        }
    }

    // 轮询订单状态，直到支付完成、退款或关闭
    private void pollOrderStatus(String orderNo) {
        // The progress dialog is created with false as its last argument and stays up while the
        // loop runs.
        showProgressDialog("\u6e29\u99a8\u63d0\u793a", "\u6b63\u5728\u540c\u6b65\u652f\u4ed8\u6570\u636e,\u8bf7\u7a0d\u540e...", false);

        // Set before the task is queued so the loop condition is already true when the network
        // thread starts.
        polling.set(true);
        AppExecutors.runNetworkIO(() -> {
            CommonApiService commonApiService = HttpUtils.getInstance().getService(CommonApiService.class);
            while (polling.get()) {
                DataResponse<OrderVO> response = commonApiService.orderStatus(new OrderStatusDto(orderNo));
                if (response.success()) {
                    switch (response.getData().getPayStatus()) {
                        // PENDING sleeps 3 seconds and queries again, so a payment confirmed after
                        // 10 seconds costs about four status requests.
                        case PENDING:
                            try {
                                Thread.sleep(3000L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            break;
                        case PAID:
                            // Stops the loop before the features request, so this pass is the last
                            // whatever that request returns.
                            polling.set(false);
                            DataResponse<List<UserFeatureVO>> userFeaturesResponse = commonApiService.userFeatures(new BaseDto());
                            if (userFeaturesResponse.success()) {
                                // Writes the fresh feature list into the cached login data and
                                // saves it back, so later reads of CacheUtils see the purchase.
                                LoginVO loginData = CacheUtils.getLoginData();
                                loginData.setUserFeatures(userFeaturesResponse.getData());
                                CacheUtils.setLoginData(loginData);
                                EventBus.getDefault().post(new PayResultEvent().setSucces(true));
                            } else {
                                EventBus.getDefault().post(new PayResultEvent().setSucces(false).setResult("\u652f\u4ed8\u6210\u529f,\u83b7\u53d6\u4fe1\u606f\u51fa\u9519,\u8bf7\u91cd\u542f\u8f6f\u4ef6"));
                            }
                            break;
                        case REFUNDED:
                            // REFUNDED and CLOSED both end polling and report a failure with a
                            // status-specific text.
                            polling.set(false);
                            EventBus.getDefault().post(new PayResultEvent().setSucces(false).setResult("\u5df2\u9000\u6b3e"));
                            break;
                        case CLOSED:
                            polling.set(false);
                            EventBus.getDefault().post(new PayResultEvent().setSucces(false).setResult("\u4ea4\u6613\u5df2\u5173\u95ed"));
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.d("onReq", "onReq");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.d("onResp", "onResp");
    }

}
