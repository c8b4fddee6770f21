/*
 * Keeps a static list of gestures that a frame loop can tick, reset or poll as a group. New
 * gestures start active, and FlickGesture.cancel takes itself out through removeGesture.
 */
package com.taobao.b.input;

import java.util.Vector;

public class GestureDispatcher {

	protected static Vector gestures = new Vector();

	public static FlickGesture addGesture( GestureListener source ) {
		FlickGesture gesture = new FlickGesture( source );
		gestures.addElement( gesture );
		// Starts active; if nothing is pending, the first tick drops it back to idle.
		gesture.state = 2;
		return gesture;
	}

	public static void removeGesture( GestureBase dispatcher ) {
		if ( gestures.contains( dispatcher ) ) gestures.removeElement( dispatcher );
	}

	public static void resetAll() {
		int n = gestures.size();
		for ( int i = 0; i < n; i++ ) {
			GestureBase dispatcher = ( ( GestureBase ) gestures.elementAt( i ) );
			dispatcher.reset();
		}
	}

	public static boolean hasActive() {
		int n = gestures.size();
		for ( int i = 0; i < n; i++ ) {
			GestureBase dispatcher = ( ( GestureBase ) gestures.elementAt( i ) );
			if ( dispatcher.isActive() ) return true;
		}
		return false;
	}
	
	public static void tickAll() {
		final int n = gestures.size( );
		for ( int i = 0; i < n; i++ ) {
			GestureBase g = ( GestureBase ) gestures.elementAt( i );
			g.tick();
		}
	}	
}
