/*
 * Routes push, help and safety messages to listeners held in one process-wide dispatcher.
 * Listeners are kept in registration order and treated as a stack: each dispatch goes only to the
 * most recently added listener, so registering on show and removing on hide lets the front screen
 * receive messages. With no listeners a message is dropped silently.
 */
package com.elnorex.phonelocation.util.message;

import com.elnorex.phonelocation.bean.HelpMeMsg;
import com.elnorex.phonelocation.bean.ISafeMsg;
import com.elnorex.phonelocation.bean.JPushBean;

import java.util.ArrayList;
import java.util.List;

public final class MessageDispatcher {

    /**
     * The list is not synchronized, so adds, removes and dispatches are expected to run on one
     * thread.
     */
    private final List<MessageListener> listeners = new ArrayList<>();
    private volatile static MessageDispatcher instance;

    private MessageDispatcher() {
    }

    /**
     * The holder class creates the instance when first loaded, and the null check just caches it
     * in the volatile field.
     */
    public static synchronized MessageDispatcher getInstance() {
        if (instance == null) {
            instance = SingletonHolder.INSTANCE;
        }
        return instance;
    }

    private static class SingletonHolder {
        static MessageDispatcher INSTANCE = new MessageDispatcher();
    }

    /**
     * Duplicates are allowed; a listener added twice needs two removals to leave the list.
     */
    public void addListener(MessageListener listener) {
        getInstance().listeners.add(listener);
    }

    public void removeListener(MessageListener listener) {
        // Removes only the first matching entry.
        getInstance().listeners.remove(listener);
    }

    private MessageListener getTopListener() {
        // The last element is the newest registration and is the only one that receives
        // dispatches.
        return listeners.size() == 0 ? null : listeners.get(listeners.size() - 1);
    }

    public void dispatchJPushReceived(JPushBean msg) {
        MessageListener l = getTopListener();
        if (l == null) {
            return;
        }
        l.onJPushReceived(msg);
    }

    public void dispatchJPushClicked(JPushBean msg) {
        MessageListener l = getTopListener();
        if (l == null) {
            return;
        }
        l.onJPushClicked(msg);
    }

    public void dispatchHelpMe(HelpMeMsg msg) {
        MessageListener l = getTopListener();
        if (l == null) {
            return;
        }
        l.onHelpMe(msg);
    }

    public void dispatchSafeMsg(ISafeMsg msg) {
        MessageListener l = getTopListener();
        if (l == null) {
            return;
        }
        l.onSafeMsg(msg);
    }

    public interface MessageListener {
        void onHelpMe(HelpMeMsg msg);
        void onSafeMsg(ISafeMsg msg);
        void onJPushReceived(JPushBean msg);
        void onJPushClicked(JPushBean msg);
    }
}
