package com.jalvator.laca.networking.events;

import com.squareup.otto.Bus;

/**
 * The app's one event bus; events are posted and delivered on the main thread.
 */
public class EventBus {
    /**
     * Otto's default bus enforces the main thread: register, unregister and post from another
     * thread throw.
     */
    private static final Bus bus = new Bus();

    public static void register(Object subscriber) {
        bus.register(subscriber);
    }

    /**
     * Otto throws if the subscriber is not registered.
     */
    public static void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public static void post(Object event) {
        bus.post(event);
    }
}
