/*
 * Shows a bottom sheet with today's step count and a running exercise time while it is visible.
 * onStart binds TodayStepService. Once connected, the remote interface supplies the first count,
 * and stepHandler then polls it every pollIntervalMs. At the same time, timeRunnable adds one
 * second to elapsedTime on each tick and shows it formatted by DateUtils. The clock is seeded from
 * the STEPS_TIME preference. onStop unbinds and removes both pending callbacks, so each start
 * reloads the stored time.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.today.step.lib.TodayStepService;
import com.today.step.lib.ISportStepInterface;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.util.DateUtils;
import com.elnorex.phonelocation.util.ErrorLogUtils;
import com.elnorex.phonelocation.util.SharePreferenceUtils;

/**
 * 计步弹窗
 */

public class StepDialog extends Dialog implements View.OnClickListener{
    private static String TAG = "StepDialog";
    /**
     * 上下文
     */
    private Context context;
    /**
     * 计步service
     */
    private ISportStepInterface stepService;
    /**
     * Holds the connection made by the latest bindStepService, so onStop unbinds that same
     * connection.
     */
    private ServiceConnection connection;
    /**
     * 当前步数
     */
    private int stepCount;


    // 计步时间
    private Handler timerHandler = new Handler();

    //是否停止重新发布计时器
    private boolean stopped = false;
    //是否停止计时器
    private boolean timerCancelled = false;

    //已计时长,单位ms
    private long elapsedTime = 0;

    /**
     * 今日步数view
     */
    private TextView todayStepView;


    /**
     * 运动时间
     */
    private TextView stepTimeView;
    /**
     * The step count is polled every 3000 ms, for example at 3s, 6s and 9s after the service
     * connects.
     */
    private long pollIntervalMs = 3000L;

    /**
     * A Handler built with no Looper argument uses the looper of the thread that constructs the
     * dialog. Polling and view updates run on that thread.
     */
    private Handler stepHandler = new Handler(new StepDialog.StepPollCallback());

    class StepPollCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // Message 0 is the only one used. Handling it queues the next 0, which makes a
            // self-repeating poll that only removeMessages(0) in onStop ends.
            switch (msg.what) {
                case 0:
                    if (StepDialog.this.stepService != null) {
                        // The value starts as the old count, so a RemoteException leaves it
                        // unchanged and skips the redraw.
                        int newStepCount = StepDialog.this.stepCount;

                        try {
                            newStepCount = StepDialog.this.stepService.getCurrentTimeSportStep();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }

                        // The view is redrawn only when the count changes.
                        if (StepDialog.this.stepCount != newStepCount) {
                            StepDialog.this.stepCount = newStepCount;
                            StepDialog.this.updateStepCount();
                        }
                    }

                    StepDialog.this.stepHandler.sendEmptyMessageDelayed(0, StepDialog.this.pollIntervalMs);
                default:
                    return false;
            }
        }
    }

    //每秒更新运动时间
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            ErrorLogUtils.logError("timeRunable","timeRunable:"+elapsedTime);
            if(!timerCancelled) {
                // Each tick adds 1000 ms. A stored 65000 shows 66000 on the first tick.
                elapsedTime += 1000;
                stepTimeView.setText(""+ DateUtils.formatDuration(elapsedTime));
                // 如果stopped为true则不会重新发布计时器
                if (!stopped)
                    timerHandler.postDelayed(this, 1000);
            }else{
                ErrorLogUtils.logError("timeRunable removeCallbacks","timeRunable:"+elapsedTime);

            }
        }
    };


    public StepDialog(@NonNull Context context) {
        super(context, R.style.BottomDialog);
        this.context = context;
        initViews();
    }

    /**
     * 初始化
     */
    private void initViews(){
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_step);
        Window window = getWindow();
        WindowManager.LayoutParams wlp = null;
        if (window != null) {
            window.setWindowAnimations(R.style.BottomDialog_Animation);
            window.setGravity(Gravity.BOTTOM);
            wlp = window.getAttributes();

        }

        if(wlp != null){
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wlp);
        }

        todayStepView = findViewById(R.id.tvTodayStep);
        stepTimeView = findViewById(R.id.tvStepTime);
        findViewById(R.id.close).setOnClickListener(this);
    }
    private void bindStepService() {
        Intent bindIntent = new Intent(context, TodayStepService.class);
        context.bindService(bindIntent, connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Converts the raw binder into the step interface. The poll loop checks the
                // resulting field for null before it asks for a count.
                StepDialog.this.stepService = ISportStepInterface.Stub.asInterface(service);

                try {
                    StepDialog.this.stepCount = StepDialog.this.stepService.getCurrentTimeSportStep();
                    StepDialog.this.updateStepCount();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // The first poll is scheduled only after the initial read, so polling starts once
                // the service is connected.
                StepDialog.this.stepHandler.sendEmptyMessageDelayed(0, StepDialog.this.pollIntervalMs);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                ErrorLogUtils.logError("onServiceDisconnected","onServiceDisconnected");
            }
        }, Context.BIND_AUTO_CREATE);

        // The cast needs STEPS_TIME stored as a Long. The default 0L starts the clock from zero.
        elapsedTime = (Long) SharePreferenceUtils.get("STEPS_TIME", 0L);
        // post runs the first tick right away, so one second is added as soon as the dialog
        // starts.
        timerHandler.post(timeRunnable);
    }
    private void updateStepCount() {
        ErrorLogUtils.logError(TAG,"updateStepCount : "+stepCount);
        todayStepView.setText(stepCount +"");
    }

    @Override
    public void onClick(View v) {
       switch (v.getId()){
           case R.id.close:
               dismiss();
               break;
           default:
               break;
       }
    }


    @Override
    protected void onStart() {
        super.onStart();
        bindStepService();
    }

    @Override
    protected void onStop() {
        // Unbinds the connection made in onStart, so each start is paired with one stop.
        context.unbindService(connection);
        if (timerHandler != null) {
            timerHandler.removeCallbacks(timeRunnable);
        }
        if (stepHandler != null) {
            // Removing message 0 cancels the pending poll, and because the poll reschedules
            // itself, this also ends the loop.
            stepHandler.removeMessages(0);
        }
        super.onStop();
    }
}
