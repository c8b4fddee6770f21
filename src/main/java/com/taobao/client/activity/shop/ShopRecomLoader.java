/*
 * Requests the shop-recommendation area and forwards the reply to a Callback. dispatch ignores its
 * argument and asks for the fixed area shopRecom_area with type 0, storing the callback and the
 * request in fields. onResult is invoked by that request; it sends what 200 with the response body
 * text on status zero and what 203 on code600, and logs otherwise.
 */
package com.taobao.client.activity.shop;

import org.json.JSONArray;
import org.json.JSONException;

import com.taobao.data.provider.Callback;
import com.taobao.data.provider.Message;
import com.taobao.data.provider.MessageSink;
import com.taobao.net.HttpRequest;
import com.taobao.net.ResponseData;
import com.taobao.net.ResponseListener;
import com.taobao.net.UrlConfig;
import com.taobao.state.Logger;

/**
 * 活动商品数据的loader类
 */
public class ShopRecomLoader implements MessageSink, ResponseListener {

    private Callback context;

    private HttpRequest request = null;

    public ShopRecomLoader() {

    }

    /**
     * 分发活动商品数据的请求
     */
    public void dispatch(Callback context, Object arg) {
        this.context = context;
        JSONArray areaList = null;
        // Must match the key ShopRecomParser reads under data.items. After bracketing and parsing,
        // it is sent as ["shopRecom_area"].
        String shopKey = "shopRecom_area";

        try {
            areaList = new JSONArray("[" + shopKey + "]");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        // 添加任务名
        request = UrlConfig.getInstance().createRequest(213);
        request.putExtraParam("api", "com.taobao.client.api.market.getAdsMainPage");
        request.putParam("PlateCode", "kjava");
        request.putParam("areaCodes", areaList.toString());
        // Fixed at 0, unlike the other loaders, which take the type from the profile or the
        // constructor.
        request.putParam("type", "0");

        request.putParam("ttid", "215200@taobao_java_3.3.1");

        request.setListener(this, null);
        request.dispatch();
    }

    /**
     * 处理网络请求的返回结果
     */
    public void onResult(int transId, int status, String message, Object result, byte[] data) {
        // Separate from the status-zero branch below, which alone delivers the data.
        if (status == com.taobao.state.Constants.code600) {
            Message msg = new Message();
            msg.what = 203;
            context.handleMessage(msg);
        }
        if (status == 0) {
            ResponseData rd = request.getResult();
            Message msg = new Message();
            msg.what = 200;
            msg.payload = rd.data.toString();
            context.handleMessage(msg);
            Logger.log(4, "\u4e0b\u8f7d\u6d3b\u52a8json\u6570\u636e\u6210\u529f!");
        } else {
            Logger.log(4, "\u4e0b\u8f7d\u6d3b\u52a8json\u6570\u636e\u5931\u8d25!");
        }

    }

}
