/*
 * Callback handed each value that a broadcaster publishes to its listeners.
 */
package com.example.notify;

public interface ObjectListener {

    void onValue(Object value);

}
