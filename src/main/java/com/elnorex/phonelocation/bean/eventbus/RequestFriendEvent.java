package com.elnorex.phonelocation.bean.eventbus;

/**
 * Event posted when a friend request was accepted, so friend lists refresh. Posting it is the whole signal.
 */
public class RequestFriendEvent {
}
