/*
 * Receives each pan step: the amount for that tick and a direction code (0 up, 1 down, 2 left, 3
 * right).
 */
package com.taobao.b.input;

public interface GestureListener{
		public void onPan( int panAmount, int direction );
}
