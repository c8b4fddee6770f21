/*
 * Base for JSON-over-HTTP payment jobs. A subclass supplies buildRequest, parseResult, onError and
 * getJobName; getPostData turns the built JSON into a UTF-8 form body, and process reads the
 * reply, records resultStatus and memo, calls parseResult on status 100 or onError otherwise, then
 * publishes the job. The static serverConfig and clientInfo must be set before any job is
 * constructed.
 */
package com.example.pay.job;

import org.json.JSONException;
import org.json.JSONObject;

import com.example.pay.sdk.http.HttpResponse;
import com.example.pay.sdk.http.HttpTask;
import com.example.notify.AppLog;
import com.example.notify.ClientInfo;
import com.taobao.state.UrlEncoder;
import com.example.notify.ServerConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public abstract class PayJob extends HttpTask {

    /**
     * tag to be shown in the debug logs.
     */
    private static String tag = "PayJsonJob";
    /**
     * Status from the last parsed reply; it stays 0 until process reads one.
     */
    private int resultStatus;
    /**
     * Overwritten only when a reply has a memo key, so it stays null otherwise.
     */
    private String memo;
    /**
     * Shared by every job and read by subclasses in buildRequest; the constructor throws
     * IllegalStateException while it is null.
     */
    public static ClientInfo clientInfo;
    public static ServerConfig serverConfig;

    public PayJob() {
        super(null, false);
        // No separator is added, so a base of "/pay/" gives "/pay/mobile.htm" and the base must
        // already end with one.
        setUrl(serverConfig.getServerUrl() + "mobile.htm");
        if (clientInfo == null) {
            throw new IllegalStateException(
                    "You should call HttpWorker.init() first");
        }
    }

    @Override
    public final byte[] getPostData() {
        try {
            JSONObject request = buildRequest();
            String postData;
            if (request != null) {
                // The whole JSON text is passed through UrlEncoder before becoming the form
                // value.
                postData = "requestData="
                        + UrlEncoder.encode(request.toString());
            } else {
                // A null request still yields a body, with the literal text null as its value.
                postData = "requestData=null";
            }
            // The request data may hold passwords or tokens, so only the job is logged.
            AppLog.info(tag, "send request:" + getJobName());
            byte[] postBytes = postData.getBytes("utf-8");
            return postBytes;
        } catch (Exception e) {
            // Any failure, from building the JSON to the UTF-8 conversion, is logged and becomes a
            // null body rather than an exception.
            AppLog.error(tag, e.getMessage());
        }
        return null;
    }

    /**
     * 返回进行Post请求的json对象。具体字段的定义参照协议。
     */
    abstract public JSONObject buildRequest()
            throws JSONException;

    @Override
    public final void process(HttpResponse response)
            throws JSONException, IOException {
        if (response == null) {
            AppLog.error(tag, "response is null");
            return;
        }
        AppLog.error(tag, "handleResponse");
        byte[] responseBody = null;
        long start = System.currentTimeMillis();
        responseBody = response.readBytes();
        AppLog.error(tag, "handle response uses:"
                + (System.currentTimeMillis() - start));
        // A missing body is reported as an IOException, so callers see a transport failure rather
        // than a JSON parse error.
        if (responseBody == null) {
            throw new IOException("receive data is null");
        }
        try {
            // The body is decoded here only for logging; the parse below decodes it again.
            String receiveData = new String(responseBody, "utf-8");
            AppLog.error(tag, "receiveData:" + receiveData);
        } catch (UnsupportedEncodingException e) {
            AppLog.error(tag, e.getMessage());
            throw new IOException("返回信息编码错误");
        }

        try {
            String jsonResponse = new String(responseBody, "utf-8");
            JSONObject json = new JSONObject(jsonResponse);


            // getInt throws JSONException when resultStatus is absent, so neither callback nor
            // publish runs.
            resultStatus = json.getInt("resultStatus");
            if (json.has("memo")) {
                memo = json.getString("memo");
            }
            // Only 100 counts as success; any other value, such as 0 or 200, goes to onError.
            if (resultStatus == 100) {
                parseResult(json);
            } else {
                onError(json);
            }
            // Reached after both success and error, so listeners must check getResultStatus. A
            // JSONException from parsing skips this call.
            publish(this);
            return;
        } catch (UnsupportedEncodingException e) {
            AppLog.error(tag, e.getMessage());
            throw new IOException("返回信息编码错误");
        }
    }

    /**
     * 当服务端返回错误时被调用，请在这里处理错误。
     */
    abstract public void onError(JSONObject response);

    /**
     * 解析返回的json对象。<br>
     * 该方法在resultStatus=100时被调用。
     */
    abstract public void parseResult(JSONObject response)
            throws JSONException;

    /**
     * Also serves as toString and as the name logged when the request is sent.
     */
    abstract public String getJobName();

    @Override
    public String toString() {
        return getJobName();
    }

    public int getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }
}
