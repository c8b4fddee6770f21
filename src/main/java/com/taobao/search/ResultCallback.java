/*
 * Four possible outcomes of one operation; each passes a status code, a message and a result
 * object.
 */
package com.taobao.search;

/**
 * 充值流程的回调
 */
public interface ResultCallback {
	public void onSuccess(int code, String info, Object data);

	public void onFailure(int code, String info, Object data);

	public void onCancel(int code, String info, Object data);

	public void onRetry(int code, String info, Object data);
}
