/*
 * Mutable x/y pair; the detector reuses one instance as the previous touch position sent with drag
 * events.
 */
package com.taobao.b.input;

public class TouchPoint {
	public int x, y;
	
	private final GestureDetector detector;
	
	public TouchPoint(GestureDetector detector){
		this.detector = detector;
	}
	
}
