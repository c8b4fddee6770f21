/*
 * Holds per-step x and y increments, a counter and a running flag; stop clears running and resets
 * the counter to zero.
 */
package com.taobao.b.widget;

public class AnimatedBase {

	protected int stepX = 2;

	protected int stepY = 0;

	protected int counter;

	protected boolean ready;

	protected boolean running;

	public void setStep(int x, int y) {
		this.stepX = x;
		this.stepY = y;
	}

	public void start() {
		this.running = true;
	}

	public void stop() {
		this.running = false;
		this.counter = 0;
	}

}
