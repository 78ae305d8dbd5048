/*
 * Carries no fields, so posting an instance conveys only that this event type occurred.
 */
package com.elnorex.phonelocation.bean.eventbus;

public class AddFriendEvent {
}
