// Stand-in for the JPush wrapper JPushManager (not served here): keeps alias, enabled flag and listeners; a run hands it pushes.
package com.gta.utils.thirdParty.jPush;

import android.content.Context;

public class JPushManager {
    private static final JPushManager INSTANCE = new JPushManager();
    private boolean enabled;
    private String alias;
    private MessageListener notificationListener;
    private MessageListener messageListener;

    public interface MessageListener {
        void onReceive(String messageId, int messageType, String messageDataJson, String title);
    }

    public static JPushManager getInstance() {
        return INSTANCE;
    }

    /**
     * 没有推送服务要启动：推送经 deliverMessage / deliverNotificationClick 送入
     */
    public void init(Context context, Class<?> launchActivity) {
    }

    public void setDebugMode(boolean debug) {
    }

    public void resumePush() {
        enabled = true;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * 点击通知时回调
     */
    public void setNotificationListener(MessageListener listener) {
        this.notificationListener = listener;
    }

    /**
     * 收到自定义消息时回调
     */
    public void setMessageListener(MessageListener listener) {
        this.messageListener = listener;
    }

    /**
     * 如推送服务一样送来一条自定义消息；仅在启用时送达，返回是否送达
     */
    public boolean deliverMessage(String messageId, int messageType, String messageDataJson, String title) {
        if (!enabled || messageListener == null) {
            return false;
        }
        messageListener.onReceive(messageId, messageType, messageDataJson, title);
        return true;
    }

    /**
     * 如用户点击了一条通知；仅在启用时送达，返回是否送达
     */
    public boolean deliverNotificationClick(String messageId, int messageType, String messageDataJson, String title) {
        if (!enabled || notificationListener == null) {
            return false;
        }
        notificationListener.onReceive(messageId, messageType, messageDataJson, title);
        return true;
    }
}
