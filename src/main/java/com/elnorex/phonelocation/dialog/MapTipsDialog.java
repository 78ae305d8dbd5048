/*
 * Slides up a full-width bottom sheet offering three map apps. For the tapped app it asks
 * MapNavigationHelper whether that app is installed. If it is, it opens directions to the stored
 * destination; if not, it shows a short toast. Callers should call setDestination before the user
 * taps, because onClick passes the field as it is, even when it is null. Every click ends in
 * dismiss(), including the close control.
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
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.help.MapNavigationHelper;

/**
 * 底部弹窗
 */

public class MapTipsDialog extends Dialog implements View.OnClickListener{

    /**
     * 坐标
     */
    private LatLng destination;

    /**
     * 上下文
     */
    private Context context;

    /**
     * 腾讯按钮
     */
    private TextView tencentButton;

    /**
     * 高德按钮
     */
    private TextView amapButton;

    /**
     * 百度按钮
     */
    private TextView baiduButton;


    /**
     * Returns this so the call can be chained, as in new
     * MapTipsDialog(ctx).setDestination(point).show().
     */
    public MapTipsDialog setDestination(LatLng destination) {
        this.destination = destination;
        return this;
    }

    public MapTipsDialog(@NonNull Context context) {
        super(context, R.style.myDialogTheme);
        this.context = context;
        initViews();
    }

    /**
     * 初始化
     */
    private void initViews(){
        setContentView(R.layout.dialog_map_tips);
        // Unlike ConfirmDialog, a tap outside closes this sheet.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        WindowManager.LayoutParams wlp = null;
        if (window != null) {
            window.setWindowAnimations(R.style.BottomDialog_Animation);
            window.setGravity(Gravity.BOTTOM);
            wlp = window.getAttributes();

        }

        if(wlp != null){
            // MATCH_PARENT together with BOTTOM gravity makes the sheet span the full screen width
            // along the bottom edge.
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wlp);
        }
        tencentButton = findViewById(R.id.tvTencent);
        amapButton = findViewById(R.id.tvAmap);
        baiduButton = findViewById(R.id.tvBaidu);
        tencentButton.setOnClickListener(this);
        amapButton.setOnClickListener(this);
        baiduButton.setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvAmap:
                if(MapNavigationHelper.isAutonaviInstalled(context)){
                    MapNavigationHelper.openAmapNavigation(context,destination);
                }else{
                    Toast.makeText(context,"未安装高德地图",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tvBaidu:
                if(MapNavigationHelper.isBaiduMapInstalled(context)){
                    MapNavigationHelper.openBaiduMapDirection(context,destination);
                }else{
                    Toast.makeText(context,"未安装百度地图",Toast.LENGTH_SHORT).show();

                }
                break;
            case R.id.tvTencent:
                if(MapNavigationHelper.isTencentMapInstalled(context)){
                    // The third argument is passed as an empty string.
                    MapNavigationHelper.openTencentMapRoute(context,destination,"");
                }else{
                    Toast.makeText(context,"未安装腾讯地图",Toast.LENGTH_SHORT).show();

                }
                break;
            default:
                break;
        }
        // This runs after every branch, including default. So the close control, a missing app and
        // a successful launch all close the sheet.
        dismiss();
    }
}
