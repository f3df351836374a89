/*
 * Exposes one shared listener list behind a generic type. getInstance casts the single
 * EventManager<Object>, so every T sees the same list, and the cast is unchecked.
 */
package com.lorraria.yb.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one list of registered listeners. Senders walk getListeners() and call each listener.
 */
public class EventManager<T> {

    private static final EventManager<Object> INSTANCE = new EventManager<>();

    /**
     * Copy-on-write lets senders walk the list while listeners register or unregister, even from
     * inside a callback, without a ConcurrentModificationException.
     */
    private final List<T> listeners = new CopyOnWriteArrayList<>();

    @SuppressWarnings("unchecked")
    public static <T> EventManager<T> getInstance() {
        return (EventManager<T>) INSTANCE;
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    public void unregister(T listener) {
        listeners.remove(listener);
    }

    public List<T> getListeners() {
        return listeners;
    }
}
