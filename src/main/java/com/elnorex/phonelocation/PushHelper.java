package com.elnorex.phonelocation;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.gta.utils.thirdParty.jPush.JPushManager;
import com.elnorex.phonelocation.net.net.CacheUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PushHelper {
    /**
     * Held weakly so this static field does not keep the context alive.
     */
    private static WeakReference<Context> appContextRef;

    /**
     * Binds push to the cached user name as the alias. With no user name the alias is cleared and
     * push is disabled again right after being enabled.
     */
    public static void initPush(Context context) {
        appContextRef = new WeakReference<>(context);
        JPushManager.getInstance().resumePush();
        setPushEnabled(true);
        String username = CacheUtils.getUserPassword().getUserName();
        if (!TextUtils.isEmpty(username)) {
            ArrayList<String> tags = new ArrayList<String>();
            JPushManager.getInstance().setAlias(username);
        } else {
            JPushManager.getInstance().setAlias((String) null);
            setPushEnabled(false);
        }

        JPushManager.getInstance().setNotificationListener(new JPushManager.MessageListener() {
            @Override
            public void onReceive(String messageId, int messageType, String messageDataJson, String title) {
                try {
                    JSONObject jsonObject = new JSONObject(messageDataJson);
                    int sendType = (int) jsonObject.getLong("sendType");
                    String detailId = jsonObject.getString("detailId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


        JPushManager.getInstance().setMessageListener(new JPushManager.MessageListener() {
            @Override
            public void onReceive(String messageId, int messageType, String messageDataJson, String title) {
                if (messageDataJson != null) {
                    try {
                        new Gson();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    public static void setPushEnabled(boolean enabled) {
        JPushManager.getInstance().setEnabled(enabled);
    }
}
