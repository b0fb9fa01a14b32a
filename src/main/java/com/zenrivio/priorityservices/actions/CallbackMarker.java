/*
 * Empty marker interface with no methods; it only tags the types that implement it.
 */
package com.zenrivio.priorityservices.actions;

public interface CallbackMarker {
}
