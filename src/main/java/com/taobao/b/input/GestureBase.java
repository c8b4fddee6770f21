/*
 * Base for gestures that the dispatcher resets, ticks and polls; a gesture is inactive unless it
 * overrides isActive.
 */
package com.taobao.b.input;

public abstract class GestureBase {
	protected int kind = 1;

	public boolean isActive() {
		return false;
	}

	public abstract void reset();

	public abstract void tick();

}
