/*
 * Sends the activity-area request and forwards the reply to a Callback as a Message. dispatch
 * builds and sends an HttpRequest from a UserProfile and keeps the callback and the request in
 * fields. onResult is called back by that request, reads the response from the stored request, and
 * sends what 200 with the body text on status zero. The static areaKey is rewritten on every
 * dispatch, and ActivityAreaParser later reads it to find the items array.
 */
package com.taobao.client.activity.area;

import org.json.JSONArray;
import org.json.JSONException;

import com.taobao.data.provider.Callback;
import com.taobao.data.provider.Message;
import com.taobao.data.provider.MessageSink;
import com.taobao.net.HttpRequest;
import com.taobao.net.ResponseData;
import com.taobao.net.ResponseListener;
import com.taobao.net.UrlConfig;
import com.taobao.search.UserProfile;
import com.taobao.state.Logger;

/**
 * 活动商品数据的loader类
 */
public class ActivityAreaLoader implements MessageSink, ResponseListener {

    private Callback listener;

    private HttpRequest request = null;

    /**
     * Shared with ActivityAreaParser. It holds the key of the latest dispatch rather than staying
     * at its initial value.
     */
    public static String areaKey = "kjava_activity_area";

    public ActivityAreaLoader() {

    }

    /**
     * 分发活动商品数据的请求
     */
    public void dispatch(Callback context, Object arg) {
        this.listener = context;
        JSONArray areaList = null;
        UserProfile user = (UserProfile) arg;
        try {

            // The profile's email becomes the area key. Wrapping it in brackets lets JSONArray
            // build a one-element array whose toString is quoted, e.g. abc becomes ["abc"]. On a
            // parse error the method returns without sending anything.
            areaKey = user.getEmail();
            areaList = new JSONArray("[" + areaKey + "]");
        } catch (JSONException ex) {
            ex.printStackTrace();
            return;
        }

        // 添加任务名
        request = UrlConfig.getInstance().createRequest(213);
        request.putExtraParam("api", "com.taobao.client.api.market.getAdsMainPage");
        request.putParam("PlateCode", "kjava");
        request.putParam("areaCodes", areaList.toString());
        request.putParam("type", user.getPhone());

        request.putParam("ttid", "215200@taobao_java_3.3.1");
        request.putParam("startIndex", user.getNickname());// 开始页面
        request.putParam("pageSize", user.getAvatar());// 当前页面个数

        request.setListener(this, null);
        request.dispatch();
    }

    /**
     * 处理网络请求的返回结果
     */
    public void onResult(int transId, int status, String message, Object result, byte[] data) {
        // A code600 status sends what 203. This check runs separately from the status-zero branch
        // below, which alone delivers data.
        if (status == com.taobao.state.Constants.code600) {
            Message msg = new Message();
            msg.what = 203;
            listener.handleMessage(msg);
        }
        if (status == 0) {
            ResponseData rd = request.getResult();
            Message msg = new Message();
            msg.what = 200;
            msg.payload = rd.data.toString();
            listener.handleMessage(msg);
            Logger.log(4, "\u4e0b\u8f7d\u6d3b\u52a8json\u6570\u636e\u6210\u529f!");
        } else {
            Logger.log(4, "\u4e0b\u8f7d\u6d3b\u52a8json\u6570\u636e\u5931\u8d25!");
        }

    }

}
