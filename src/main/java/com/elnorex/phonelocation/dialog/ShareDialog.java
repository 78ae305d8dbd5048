/*
 * Shows a bottom sheet with the cached address followed by caller text. The share button asks the
 * Baidu map search SDK for a short link to the cached coordinates. The request is asynchronous:
 * onShare shows a progress dialog and sends the query. The shareListener callback then hides the
 * progress and either passes the URL to ShareUtils.shareText or shows a toast. Address and
 * coordinates are read from LocationCache once, while the view is built. onStop destroys the
 * ShareUrlSearch and hides any progress dialog.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.share.LocationShareURLOption;
import com.baidu.mapapi.search.share.OnGetShareUrlResultListener;
import com.baidu.mapapi.search.share.ShareUrlResult;
import com.baidu.mapapi.search.share.ShareUrlSearch;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.cache.LocationCache;
import com.elnorex.phonelocation.util.ShareUtils;
import com.elnorex.phonelocation.util.ToastUtils;

/**
 * 分享弹窗
 */

public class ShareDialog extends Dialog implements View.OnClickListener{
    private Context context;
    /**
     * Created on the first showProgress and reused by later calls.
     */
    private ProgressDialog progressDialog;
    private String address;
    private LatLng location;

    private ShareUrlSearch shareSearch;
    private String shareContent;
    public ShareDialog(@NonNull Context context, String content) {
        super(context, R.style.BottomDialog);
        this.context = context;
        shareContent = content;
        initView();
    }

    private void initView(){
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_share);
        Window window = getWindow();
        WindowManager.LayoutParams wlp = null;
        if (window != null) {
            window.setWindowAnimations(R.style.BottomDialog_Animation);
            window.setGravity(Gravity.BOTTOM);
            wlp = window.getAttributes();
        }
        if (wlp != null) {
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wlp);
        }


        // Field initializers run before the constructor body, so shareListener is already set when
        // initSearch registers it. shareSearch must exist before requestShareUrl, because that
        // method uses it without a null check.
        initSearch();
        TextView contentView = findViewById(R.id.tvContent);
        LocationCache cache = new LocationCache(context);
        address = cache.getAddress();
        location = new LatLng(cache.getLatitude(),cache.getLongitude());
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(address).append(shareContent);
        // The span runs from the end of the address to the end of the text, so only shareContent
        // gets the theme color. For example, a 7-character address colors positions 7 to
        // sb.length(). EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge from taking the
        // color.
        sb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorTheme)),address.length(),sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentView.setText(sb);
        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.close:
                dismiss();
                break;
            case R.id.share:
                onShare();
                break;
            default:
                break;
        }

    }
    private void onShare(){
        // Passing true lets the back key hide the progress dialog. The link request keeps running
        // and still reaches shareListener.
        showProgress(context,"","",true);
        requestShareUrl();
    }
    private void initSearch(){
        // 创建ShareUrlSearch对象,初始化shareListener监听
        shareSearch = ShareUrlSearch.newInstance();
        shareSearch.setOnGetShareUrlResultListener(shareListener);
    }


    //该方法用于获取位置的分享短串
    public void requestShareUrl() {
        // Only the coordinates carry data; name and snippet are sent empty.
        shareSearch.requestLocationShareUrl(new LocationShareURLOption().location(location).name("").snippet(""));
    }

    //监听器为ShareUrlSearch类的监听器,分别对应三个检索类型
    OnGetShareUrlResultListener shareListener = new OnGetShareUrlResultListener() {
        @Override
        public void onGetPoiDetailShareUrlResult(ShareUrlResult shareUrlResult) {
            //POI分享链接的结果,不处理
        }
        @Override
        public void onGetLocationShareUrlResult(ShareUrlResult shareUrlResult) {
            //位置短串分享链接的结果
            dismissProgress();
            String url = shareUrlResult.getUrl();
            if(url == null){
                ToastUtils.showToastWithDuration(context,"",Toast.LENGTH_SHORT);
            }else{
                ShareUtils.shareText(context,"",""+url);
            }

        }
        @Override
        public void onGetRouteShareUrlResult(ShareUrlResult shareUrlResult) {
            //路线规划分享链接的结果,不处理
        }
    };

    /**
     * 显示进度条
     */
    private void showProgress(Context mContext, String title, String msg, boolean cancel) {
        // Title, message and cancelable are reapplied on every call, even when the dialog object
        // is reused.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }
        progressDialog.setTitle(title);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(cancel);
        // The isShowing check stops repeated share taps from calling show() again on a dialog that
        // is already visible.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * 关闭进度条
     */
    protected void dismissProgress() {
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
    }


    /**
     * 停止时释放ShareUrlSearch资源并关闭进度条
     */
    @Override
    protected void onStop() {
        // onStop runs each time the dialog stops, so the search object is released here along with
        // the progress dialog.
        if(shareSearch!=null){
            shareSearch.destroy();
        }
        dismissProgress();
        super.onStop();
    }
}
