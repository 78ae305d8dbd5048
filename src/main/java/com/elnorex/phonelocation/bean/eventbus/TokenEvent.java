package com.elnorex.phonelocation.bean.eventbus;

/**
 * Event posted when the server answers 900 (token invalid). Posting it is the whole signal.
 */
public class TokenEvent {
}
