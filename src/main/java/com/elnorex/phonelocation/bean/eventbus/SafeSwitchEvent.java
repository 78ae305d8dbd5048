package com.elnorex.phonelocation.bean.eventbus;

/**
 * Event asking the main screen to switch tabs: type 0 selects the safety tab, any other type the
 * discover tab.
 */
public class SafeSwitchEvent {
    /**
     * Only 0 is special; every other value selects the discover tab.
     */
    private int type;

    public SafeSwitchEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
