/*
 * Records where and when a touch went down and whether it has since moved past the drag threshold;
 * the marker constructor argument is ignored.
 */
package com.taobao.b.input;

class TouchSample {
	private final GestureDetector detector;
	int x, y;
		long timeMillis;
		boolean moved;
		
		private TouchSample(GestureDetector detector){
		
			this.detector = detector;
			moved = false;
		}

		TouchSample(GestureDetector detector, TouchEventMarker event){
			this(detector);
		}
}
