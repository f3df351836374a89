package com.lorraria.yb.event;

/**
 * Receives what EventManager's senders pass to every registered listener.
 */
public interface EventListener {

    /**
     * Login state events: 0 logged in, 1 logged out, 2 the session is no longer valid.
     */
    void onEvent(int type);

    /**
     * An answer said this app version may no longer be used; data is that answer's body.
     */
    default void onUpdateInfo(String data) {
    }
}
