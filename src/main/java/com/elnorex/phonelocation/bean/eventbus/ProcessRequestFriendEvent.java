package com.elnorex.phonelocation.bean.eventbus;

/**
 * Event posted after a friend request was accepted or refused. Posting it is the whole signal.
 */
public class ProcessRequestFriendEvent {
}
