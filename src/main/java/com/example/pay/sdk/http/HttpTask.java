/*
 * Base for requests run by HttpWorker: subclasses supply post data and parse the response, and the
 * worker records failures through setLoaded and setErrorMessage before publishing the task.
 */
package com.example.pay.sdk.http;

import com.example.notify.Broadcaster;

import org.json.JSONException;

import java.io.IOException;

public abstract class HttpTask extends Broadcaster {
	private String url;
	private boolean loaded;
	private String loadingText = "读取信息中...";
	private String errorMessage;
	private boolean callbackEnabled;
	private boolean notifyOnFinish;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public HttpTask(String url, boolean callbackEnabled) {
		this.notifyOnFinish = true;

		this.url = url;
		this.callbackEnabled = callbackEnabled;
		this.loaded = true;
	}

	public abstract byte[] getPostData();

	/**
	 * Returns the constructor's callbackEnabled flag; HttpWorker sends a GET when it is true and a
	 * POST of getPostData otherwise.
	 */
	public boolean isBlocking() {
		return callbackEnabled;
	}

	/**
	 * Processes the server response.
	 */
	public abstract void process(HttpResponse response) throws JSONException, IOException;

	/**
	 * Returns notifyOnFinish, which the constructor sets to true; it gates the worker's
	 * loading-text post and drain.
	 */
	public boolean isCallbackEnabled() {
		return notifyOnFinish;
	}

	public String getLoadingText() {
		return loadingText;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
