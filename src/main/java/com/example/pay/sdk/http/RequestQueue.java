/*
 * FIFO of HttpTasks guarded by its own monitor: enqueue appends and wakes a waiter, and dequeue
 * blocks while the queue is empty and removes the oldest task.
 */
package com.example.pay.sdk.http;

import java.util.Vector;

public class RequestQueue {

	private Vector queue;
	private final HttpWorker worker;

	public RequestQueue(HttpWorker worker) {
		this.worker = worker;
		this.queue = new Vector();
	}

	public void enqueue(HttpTask task) {
		synchronized (this) {
			queue.addElement(task);
			if (queue.size() >= 1) {
				notify();
			}
		}
	}

	public HttpTask dequeue() {
		synchronized (this) {
			while (queue.size() == 0) {
				try {
					// Interrupts are ignored and the wait resumes.
					wait();
				} catch (InterruptedException e) {
				}
			}

			if (queue.size() > 0) {
				HttpTask task = (HttpTask) queue.elementAt(0);
				queue.removeElementAt(0);
				return task;
			} else {
				return null;
			}
		}
	}
}
