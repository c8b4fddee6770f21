/*
 * Carries one flick's direction, speed units and release position from GestureDetector to
 * gestures; it starts with no direction and amount 1.
 */
package com.taobao.b.input;

public class FlickInfo {
	// 0: up, 1: down, 2: left, 3: right, 4: none
	int direction;

	int amount;

	public int x, y;
	
	private final GestureDetector detector;

	public FlickInfo( GestureDetector detector ) {
		this.detector = detector;
		this.direction = 4;
		this.amount = 1;
	}
}
