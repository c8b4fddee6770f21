/*
 * Classifies raw touch down, move and up calls into pressed, dragged, released, flick and tap
 * events, each sent to the main canvas through dispatchEvent. One shared instance keeps the
 * touch-down sample, the last reported touch point and a reused FlickInfo. Calls must therefore
 * arrive in down, moves, up order for the timing and distance checks to refer to the current
 * touch.
 */
package com.taobao.b.input;

import com.taobao.MainCanvas;
import com.taobao.state.Logger;

public class GestureDetector {

		/**
		 * Pixels a touch must move from its down point, on either axis, before moves are reported
		 * as drags.
		 */
		public static int threshold = 2;
		private static GestureDetector instance = null;
		private TouchPoint lastTouch = new TouchPoint( this );
		private FlickInfo flickInfo = new FlickInfo( this );
		private TouchSample[] samples = new TouchSample[1];

		private GestureDetector() {
				samples[0] = new TouchSample( this, null );
	}

	public static GestureDetector getInstance() {
		if ( instance == null ) {
			instance = new GestureDetector();
		}
		return instance;
	}

	public boolean onTouchDown( int x, int y ) {
	
		long cur = System.currentTimeMillis();
		samples[0].timeMillis = cur;
		samples[0].x = x;
		samples[0].y = y;
		samples[0].moved = false;
		lastTouch.x = x;
		lastTouch.y = y;
		
		flickInfo.x = x;
		flickInfo.y = y;
		
		// event 0: touch pressed
		MainCanvas.getInstance().dispatchEvent( x, y, 0, null );
		return true;
	}

	public boolean onTouchUp( int x, int y ) {
		
		long timedif = System.currentTimeMillis() - samples[0].timeMillis;
		boolean flicked = false;
		boolean fireTap = false;

		// event 1: touch released
		MainCanvas.getInstance().dispatchEvent( x, y, 1, null );

		// Only releases within 300 ms of touch-down can flick; a zero elapsed time is skipped,
		// which also keeps the speed division below from dividing by zero.
		if ( timedif > 0 && timedif < 300 ) {
			int dx = 0;
			long vx = 0;
			int dy = 0;

			// direction 2: right -> left
			flickInfo.direction = 2;

			dx = samples[0].x - x;
			if ( dx < 0 ) {
				dx = -dx;
				// direction 3: left -> right
				flickInfo.direction = 3;
			}

			// Moving more than 10 pixels on an axis rules out a tap, even when no flick results.
			if ( dx > 10 ) {
				fireTap = true;
			}

			// Speed in pixels per second; e.g. dx 100 over 200 ms gives 500, so the amount is 500
			// / 133 = 3.
			vx = dx == 0 ? 1 : dx * 1000 / timedif;

			final long flickUnit = 133;
			// A flick needs more than 40 pixels and at least 133 px/s; both axes are checked, so a
			// diagonal swipe can send two flick events.
			if ( dx > 40 && vx / flickUnit >= 1 ) {
				flickInfo.amount = ( int ) ( vx / flickUnit );
				Logger.trace( "flick x d = " + flickInfo.direction + " a=" + flickInfo.amount );
				// event 4: flick
				MainCanvas.getInstance().dispatchEvent( x, y, 4, flickInfo );
				flicked = true;
				lastTouch.x = flickInfo.x = x;
				lastTouch.y = flickInfo.y = y;
			}

			// direction 0: bottom -> top
			flickInfo.direction = 0;
			dy = samples[0].y - y;
			if ( dy < 0 ) {
				dy = -dy;
				// direction 1: top -> bottom
				flickInfo.direction = 1;
			}

			if ( dy > 10 ) {
				fireTap = true;
			}

			vx = dy * 1000 / timedif;

			if ( dy > 40 && vx / flickUnit >= 1 ) {
				flickInfo.amount = ( int ) ( vx / flickUnit );
				Logger.trace( "flick y d = " + flickInfo.direction + " a=" + flickInfo.amount );
				MainCanvas.getInstance().dispatchEvent( x, y, 4, flickInfo );
				flicked = true;
				lastTouch.x = flickInfo.x = x;
				lastTouch.y = flickInfo.y = y;
			}
		}

		// A tap needs no drag, no flick and no axis move over 10 pixels; a release after 300 ms or
		// more skips the distance checks.
		if ( !samples[0].moved && !flicked && !fireTap ) {
			Logger.trace( "tap x = " + x + " y=" + y );
			// event 5: tap
			MainCanvas.getInstance().dispatchEvent( x, y, 5, null );

		}

		return true;
	}

	public boolean onTouchMove( int x, int y ) {
		
		long timeElapse = System.currentTimeMillis() - samples[0].timeMillis;
		// Until the threshold is crossed, small jitters are swallowed; once it is crossed, every
		// later move in this touch counts as a drag.
		if ( !samples[0].moved ) {
			// examine move Event
			boolean legalMove = true;
			legalMove = samples[0].x - x > threshold || samples[0].x - x < -threshold;
			if ( !legalMove )legalMove = samples[0].y - y > threshold || samples[0].y - y < -threshold;

			if ( !legalMove ) {
				return true;
			} 
			else {
				samples[0].moved = true;
			}
		}
		// event 2: touch dragged
		MainCanvas.getInstance().dispatchEvent( x, y, 2, lastTouch );
		lastTouch.x = x;
		lastTouch.y = y;
		
		return true;
	}

	
}
