/*
 * Checks how push messages and the message lists reach the user. push delivers a JSON payload
 * through JPushManager and returns the text of the latest dialog. sendType 2 carries a request
 * answer, 3 a call for help and 4 an all-safe notice, while 1 in a notification click asks about a
 * friend request. The last test hosts MessageFragment in a bare FragmentActivity and checks the
 * SOS and request lists loaded from the server and their paging.
 */
package com.elnorex.phonelocation;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elnorex.phonelocation.fragment.MessageFragment;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;
import com.elnorex.phonelocation.net.net.common.dto.SendSosDto;
import com.gta.utils.thirdParty.jPush.JPushManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MessagesTest extends ScreenTest {

    private static final String ME = "13800000001";
    private static final String OTHER = "13800000002";

    private static String push(String json) {
        // Delivery must be accepted. The text is then read from the latest dialog's tvContent.
        assertTrue(JPushManager.getInstance().deliverMessage("1", 0, json, ""));
        return text(dialog(), R.id.tvContent);
    }

    @Test
    public void pushesShowTheirDialogs() {
        signIn(ME, PW);
        startMain();
        assertEquals("你的关注请求已被(" + OTHER + ")通过",
                push("{\"sendType\":2,\"requestStatus\":\"ACCEPT\",\"otherUserName\":\"" + OTHER + "\"}"));
        assertEquals("你的关注请求已被(" + OTHER + ")拒绝",
                push("{\"sendType\":2,\"requestStatus\":\"DENIED\",\"otherUserName\":\"" + OTHER + "\"}"));
        assertEquals(OTHER + "正在向你求助", push("{\"sendType\":3,\"userName\":\"" + OTHER + "\"}"));
        assertEquals(OTHER + "已安全", push("{\"sendType\":4,\"userName\":\"" + OTHER + "\"}"));
    }

    @Test
    public void requestNotificationClickAsksAndAcceptBefriends() {
        signIn(ME, PW);
        startMain();
        signIn(OTHER, PW);
        api().requestFriend(new RequestFriendDto().setOtherUserName(ME).setFriendRemark("me"));
        signIn(ME, PW);
        // The request's server id goes into detailId so the click points at that exact request.
        long id = api().getRequestAddList(new FriendListDto()).getData().getContent().get(0).getId();
        assertTrue(JPushManager.getInstance().deliverNotificationClick("1", 0,
                "{\"sendType\":1,\"detailId\":\"" + id + "\",\"userName\":\"" + OTHER + "\"}", ""));
        assertEquals(OTHER + "正在请求关注你", text(dialog(), R.id.tvContent));
        click(dialog(), R.id.tvConfirm);
        // The accept is sent asynchronously, so the test waits until the server friend list is no
        // longer empty.
        waitFor(() -> !api().friendList(new FriendListDto()).getData().getContent().isEmpty());
        assertEquals(OTHER, api().friendList(new FriendListDto()).getData().getContent().get(0).getUserName());
    }

    @Test
    public void messageListsShowRequestsAndSosFromTheServer() {
        befriend(ME, "friend", OTHER);
        signIn(OTHER, PW);
        // One SOS from OTHER, already a friend, so the SOS list should hold exactly one item.
        api().sendSos(new SendSosDto());
        for (String other : phones(10)) { // with the accepted request, one more than a page
            signIn(other, PW);
            api().requestFriend(new RequestFriendDto().setOtherUserName(ME).setFriendRemark("me"));
        }
        signIn(ME, PW);

        FragmentActivity host = start(FragmentActivity.class, null);
        MessageFragment messages = new MessageFragment();
        // commitNow adds the fragment at once, so its view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, messages).commitNow();
        View root = messages.getView();
        RecyclerView sos = root.findViewById(R.id.recyclerSos);
        RecyclerView requests = root.findViewById(R.id.recyclerFriendRequest);
        // The request list holds ten at first, a full page.
        waitFor(() -> sos.getAdapter().getItemCount() == 1 && requests.getAdapter().getItemCount() == 10);
        // The request tab shows its list and hides the SOS one. The pull-up then pages the request
        // list.
        click(root, R.id.tvFriendRequestMessage);
        assertEquals(View.VISIBLE, requests.getVisibility());
        assertEquals(View.GONE, sos.getVisibility());
        pullUp(root.findViewById(R.id.swipeToLoadLayout));
        waitFor(() -> requests.getAdapter().getItemCount() == 11); // the next page joins the first
    }
}
