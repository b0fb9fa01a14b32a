/*
 * Declares a single varargs callback that receives whatever values its caller passes.
 */
package com.zenrivio.priorityservices;

public interface Callback {

	public void run(Object... arguments);
}
