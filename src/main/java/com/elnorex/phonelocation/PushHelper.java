/*
 * Connects the push service to the app. initPush resumes push and sets the alias to the logged-in
 * user name; with no user name it clears the alias and disables push. It then registers two
 * listeners. The notification-click listener turns a sendType 1 payload into a JPushBean whose id
 * comes from detailId and dispatches it as a click. The message listener passes each sendType to
 * the matching MessageDispatcher method.
 */
package com.elnorex.phonelocation;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.gta.utils.thirdParty.jPush.JPushManager;
import com.elnorex.phonelocation.bean.HelpMeMsg;
import com.elnorex.phonelocation.bean.ISafeMsg;
import com.elnorex.phonelocation.bean.JPushBean;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.util.message.MessageDispatcher;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送的 JSON 带 sendType：1 关注请求，2 关注请求的处理结果，3 SOS 求助，4 报平安；
 * 其余字段即对应的 JPushBean / HelpMeMsg / ISafeMsg。点击关注请求的通知时 detailId 为请求 id。
 */
public class PushHelper {
    /**
     * Holds the context weakly, so this static field does not keep it alive. It is replaced on
     * every initPush call.
     */
    private static WeakReference<Context> appContextRef;

    public static void initPush(Context context) {
        appContextRef = new WeakReference<>(context);
        JPushManager.getInstance().resumePush();
        // Push is enabled first and turned off again below when no user name is stored, so the
        // final state depends on login.
        setPushEnabled(true);
        String username = CacheUtils.getUserPassword().getUserName();
        if (!TextUtils.isEmpty(username)) {
            JPushManager.getInstance().setAlias(username);
        } else {
            JPushManager.getInstance().setAlias(null);
            setPushEnabled(false);
        }

        JPushManager.getInstance().setNotificationListener(new JPushManager.MessageListener() {
            @Override
            public void onReceive(String messageId, int messageType, String messageDataJson, String title) {
                try {
                    JSONObject jsonObject = new JSONObject(messageDataJson);
                    // A missing sendType or detailId throws JSONException, which is caught below,
                    // so nothing is dispatched for that notification.
                    int sendType = (int) jsonObject.getLong("sendType");
                    String detailId = jsonObject.getString("detailId");
                    if (sendType == 1) {
                        // put writes detailId into the same object under "id" before Gson parses
                        // it, so the bean's id is the request id. For example, detailId "42"
                        // produces a bean built with id "42".
                        JPushBean bean = new Gson().fromJson(jsonObject.put("id", detailId).toString(), JPushBean.class);
                        MessageDispatcher.getInstance().dispatchJPushClicked(bean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


        JPushManager.getInstance().setMessageListener(new JPushManager.MessageListener() {
            @Override
            public void onReceive(String messageId, int messageType, String messageDataJson, String title) {
                // A null payload is ignored. A sendType other than 1 to 4 dispatches nothing, and
                // any parse error is only logged. Types 1 and 2 both parse as JPushBean.
                if (messageDataJson != null) {
                    try {
                        Gson gson = new Gson();
                        switch (new JSONObject(messageDataJson).getInt("sendType")) {
                            case 1:
                            case 2:
                                MessageDispatcher.getInstance().dispatchJPushReceived(gson.fromJson(messageDataJson, JPushBean.class));
                                break;
                            case 3:
                                MessageDispatcher.getInstance().dispatchHelpMe(gson.fromJson(messageDataJson, HelpMeMsg.class));
                                break;
                            case 4:
                                MessageDispatcher.getInstance().dispatchSafeMsg(gson.fromJson(messageDataJson, ISafeMsg.class));
                                break;
                        }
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
