/*
 * Mutable holder of one value, used as a WatchMessage payload.
 */
package com.zenrivio.message;

public class ValueHolder <T> {
    private T value;

    public void setValue(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
