/*
 * Turns drag and flick events into pan callbacks with decaying momentum. handleEvent records each
 * event: drags add pixel distance to pendingDistance, and flicks set velocity from the accumulated
 * flick amount. Each tick reports pendingDistance plus velocity to the listener through onPan,
 * shrinks velocity to 90 percent and clears pendingDistance. The state field gates tick, and the
 * gesture drops back to idle once nothing is left to report.
 */
package com.taobao.b.input;

public class FlickGesture extends GestureBase {
	protected GestureListener listener = null;

	int startX;

	int startY;

	int pendingDistance;

	int direction;

	int velocity;

	boolean moved;

	// 0: idle, 2: active, 3: settling
	int state;

	/**
	 * Running sum of flick amounts, capped at 8 in handleEvent; reset does not clear it, so
	 * repeated flicks keep building speed.
	 */
	int totalAmount = 0;

	public FlickGesture( GestureListener source ) {
		this.kind = 2;
		this.listener = source;
	}

	public void reset() {
		this.state = 0;
		this.velocity = 0;
		this.pendingDistance = 0;
	}

	public void markSettling() {
		this.state = 3;
	}

	public void tick() {
		switch ( state ) {
			case 2:
			case 3:
				// Drag distance and momentum feed one pan amount; when both are zero the gesture
				// goes idle without calling the listener.
				if ( pendingDistance + velocity > 0 ) {
					listener.onPan( pendingDistance + velocity, direction );

				} else {
					state = 0;
				}
				// Integer truncation lets momentum reach zero: 80 becomes 72, then 64, then 57,
				// and so on until 1 becomes 0.
				if ( velocity > 0 ) velocity = ( int ) ( velocity * 0.9 ); // momentum decays to 90% per tick

				if ( velocity == 0 && pendingDistance == 0 ) {
					this.state = 0;
				}
				moved = true;
				break;
		}
		// Drag distance is consumed once per tick in every state, so all drags between two ticks
		// arrive as one pan.
		pendingDistance = 0;

	}

	public void cancel() {
		this.reset();
		GestureDispatcher.removeGesture( this );
	}

	public void stop() {
		this.velocity = 0;
		this.state = 0;
	}
	
	public void setVelocity( int v ) {
		this.velocity = v;
	}
	
	public boolean handleEvent( int fromX, int fromY, int eventType, Object params ) {
		
		switch ( eventType ) {
			case 0: // touch pressed
				velocity = 0;
				break;
			case 2: // touch dragged
				moved = false;
				velocity = 0;
				// params is the previous touch point, so the distances below run from that point
				// to the new position fromX, fromY.
				TouchPoint mp = ( TouchPoint ) params;
				startX = mp.x;
				startY = mp.y;
				this.state = 2;
				// Active mode
				if ( fromX > startX ) {// right
					if ( !moved ) pendingDistance += Math.abs( startX - fromX );
					else pendingDistance = Math.abs( startX - fromX );
					
					direction = 3;
				} else if ( fromX < startX ) {// left
					if ( !moved ) pendingDistance += Math.abs( startX - fromX );
					else pendingDistance = Math.abs( startX - fromX );
					
					direction = 2;
				}

				// The vertical check runs after the horizontal one, so a diagonal drag adds both
				// distances and keeps the vertical direction.
				if ( fromY > startY ) {// down
					if ( !moved ) pendingDistance += Math.abs( startY - fromY );
					else pendingDistance = Math.abs( startY - fromY );
					
					direction = 1;
				} else if ( fromY < startY ) {// up
					if ( !moved ) pendingDistance += Math.abs( startY - fromY );
					else pendingDistance = Math.abs( startY - fromY );
					
					direction = 0;
				}
				
				break;

			case 4: // flick
				this.state = 2;
				// Active mode
				FlickInfo fi = ( FlickInfo ) params;
				
				// Fixed Distance mode
				
				final int MAX_VEL = 8;
				if ( totalAmount + fi.amount < MAX_VEL ) {
					totalAmount += fi.amount;
				} else {
					totalAmount = MAX_VEL;

				}
				
				// Example: flick amounts 3 then 7 give totalAmount 3 then 8 (capped), so velocity
				// becomes 30 then 80.
				this.velocity = this.totalAmount * 10;
				this.direction = fi.direction;
				
				break;
			default:
				break;
		}
		return true;
	}
	
	public boolean isActive( ) {
		return this.state == 2 || this.state == 3;
	}
}
