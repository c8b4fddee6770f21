/*
 * One-shot timer that closes a stream 30 seconds after startTimer unless cancel runs first;
 * HttpResponse uses it to bound a read loop.
 */
package com.example.pay.sdk.http;

import com.example.notify.AppLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class ConnectionTimeOutWatchDog extends TimerTask {
	private InputStream stream;
	private int timeoutMillis = 30000;
	boolean cancelled = false;

	private Timer timer = null;

	public ConnectionTimeOutWatchDog(InputStream stream) {
		this.stream = stream;
	}

	public synchronized void startTimer() {
		// The null check schedules the task only once, since a TimerTask cannot be scheduled
		// twice.
		if (timer == null) {
			timer = new Timer();
			timer.schedule(this, timeoutMillis);
		}
	}

	public synchronized void run() {
		if (stream != null && !cancelled) {
			try {
				AppLog.info("ConnectionTimeOutWatchDog",
						new StringBuffer().append("time out for ")
								.append(this.timeoutMillis / 1000)
								.append(", close the connection").toString());
				this.stream.close();

			} catch (IOException e) {
			}
		}
		// Cancelling the Timer ends its background thread once this single task has run.
		if (timer != null) {
			timer.cancel();
		}
	}

	public synchronized boolean cancel() {
		this.cancelled = true;
		if (timer != null) {
			timer.cancel();
		}
		return super.cancel();
	}
}
