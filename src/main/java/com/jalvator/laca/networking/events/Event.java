package com.jalvator.laca.networking.events;

/**
 * A result posted on the {@link EventBus}; {@code content} holds the payload of the last firing.
 */
public class Event<T> {
    public T content;

    /**
     * The same object is posted on each firing, so content is replaced each time.
     */
    public void fire(T content) {
        this.content = content;
        EventBus.post(this);
    }
}
