/*
 * Single background thread that takes HttpTasks from a RequestQueue one at a time, sends each as a
 * GET or POST through a shared HttpClient, and passes the response to the task's process method.
 * init must run before getInstance, which creates the worker and starts its thread on the first
 * call. A failure sets an error message on the task and publishes it. When an executor is present,
 * it shows the loading text around each request.
 */
package com.example.pay.sdk.http;

import com.example.notify.AppLog;
import com.example.notify.Broadcaster;
import com.example.notify.ClientInfo;
import com.example.notify.LogWriter;
import com.example.notify.ServerConfig;
import com.example.notify.TaskExecutor;
import com.example.pay.job.PayJob;

import org.json.JSONException;

import java.io.IOException;

public class HttpWorker extends Thread {
	private RequestQueue queue;
	private static HttpClient client;
	private HttpTask currentTask;
	private static HttpWorker instance = null;

	private HttpWorker() {
		queue = new RequestQueue(this);
		// A missing client throws here, before the thread starts.
		if (client == null) {
			throw new IllegalStateException(
					"You should call HttpWorker.init() first");
		}
		start();
	}

	public void run() {
		while (true) {
			HttpResponse response = null;

			// Blocks until a task is queued; the loop never exits.
			currentTask = queue.dequeue();
			if (Broadcaster.executor != null && currentTask.isCallbackEnabled()) {
				Broadcaster.executor.post(currentTask.getLoadingText());
			}
			try {
				if (currentTask.isBlocking()) {
					response = client.get(currentTask.getUrl());
					currentTask.process(response);
				} else {
					byte[] data = currentTask.getPostData();
					// Null post data sends nothing, and the task is neither processed nor
					// published.
					if (data != null) {
						response = client.post(currentTask.getUrl(), data);
						currentTask.setLoaded(true);
						currentTask.process(response);
					}
				}
			} catch (IOException e) {
				// Each failure branch marks the task not loaded, stores a message naming the kind
				// of failure, and publishes the task itself; success publishes nothing here.
				AppLog.error("HttpWorker", new StringBuffer()
						.append("IOException:").append(e.getMessage())
						.toString());
				currentTask.setLoaded(false);
				currentTask.setErrorMessage(new StringBuffer().append("网络异常:")
						.append(e.getMessage()).toString());
				currentTask.publish(currentTask);
			} catch (JSONException e) {
				AppLog.error("HttpWorker", new StringBuffer()
						.append("JSONException:").append(e.getMessage())
						.toString());
				currentTask.setLoaded(false);
				currentTask.setErrorMessage(new StringBuffer()
						.append("数据格式异常:").append(e.getMessage()).toString());
				currentTask.publish(currentTask);
			} catch (SecurityException e) {
				AppLog.error("HttpWorker", "SecurityException:"
						+ e.getMessage());
				currentTask.setLoaded(false);
				currentTask.setErrorMessage("无法连接受限端口！");
				currentTask.publish(currentTask);
			} catch (Exception e) {
				AppLog.error("HttpWorker", "Exception:" + e.getMessage());
				currentTask.setLoaded(false);
				currentTask.setErrorMessage("网络异常！");
				currentTask.publish(currentTask);
			} finally {
				// Drains the executor after every task, whether it succeeded or failed.
				if (Broadcaster.executor != null && currentTask.isCallbackEnabled()) {
					Broadcaster.executor.drain();
				}
			}

		}
	}

	public void submit(HttpTask task) {
		queue.enqueue(task);

	}

	public static HttpWorker getInstance() {
		if (instance == null) {
			instance = new HttpWorker();
		}
		return instance;

	}

	public static void init(HttpClient client, ClientInfo clientInfo,
			TaskExecutor executor, LogWriter log, ServerConfig serverConfig) {
		HttpWorker.client = client;
		PayJob.clientInfo = clientInfo;
		Broadcaster.executor = executor;
		AppLog.sink = log;
		PayJob.serverConfig = serverConfig;
	}

	/**
	 * Leaves the executor and log null, so no loading text is posted.
	 */
	public static void init(HttpClient client, ClientInfo clientInfo,
			ServerConfig serverConfig) {
		HttpWorker.init(client, clientInfo, null, null, serverConfig);
	}
}
