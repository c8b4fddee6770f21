/*
 * Requests garbage collection two ways, then yields the current thread.
 */
package com.taobao.b.timer;

public final class MemoryUtil {
	public static void collectGarbage() {
		System.gc();
		Runtime.getRuntime().gc();
		Thread.yield();
	}
}
