/*
 * Hosts FriendFragment under a back button and title, and leaves the list and the result it
 * returns to that fragment.
 */
package com.elnorex.phonelocation.activity;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.fragment.FriendFragment;

/**
 * 关注列表，点选的好友由 FriendFragment 以 "friend_position" 返回给 LocationActivity
 */
public class FriendActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_friend;
    }

    @Override
    protected void initViews() {
        showBackButton();
        setTitle("关注列表");
        // commitAllowingStateLoss lets the commit go through even after the activity state was
        // saved, instead of throwing.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new FriendFragment()).commitAllowingStateLoss();
    }
}
