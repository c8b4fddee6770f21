/*
 * Requests a page of promotion details and forwards the reply to a Callback. The type given to the
 * constructor goes into every request. dispatch stores the callback and a fresh HttpRequest in
 * fields. onResult is invoked by that request, reads the response from the stored request, and
 * sends what 200 with the body text as payload. Only a status of zero yields data; other statuses
 * are logged, and code600 also sends what 203.
 */
package com.taobao.client.activity.promotion;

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
public class PromotionLoader implements MessageSink, ResponseListener {

    private Callback listener;

    private HttpRequest request = null;

    public static String promotionKey = "goodsPromotion_area";

    private int type;

    public PromotionLoader(int type) {
        this.type = type;
    }

    /**
     * 分发活动商品数据的请求
     */
    public void dispatch(Callback context, Object arg) {
        this.listener = context;

        // arg must be a UserProfile. Nickname is sent as startIndex, region as pid and avatar as
        // pageSize, while type is this loader's own type.
        UserProfile user = (UserProfile) arg;

        request = UrlConfig.getInstance().createRequest(214);
        request.putExtraParam("api", "com.taobao.client.api.market.getAdsDetailPage");
        request.putParam("startIndex", user.getNickname());// 开始页面
        request.putParam("pid", user.getRegion());// 活动编号
        request.putParam("pageSize", user.getAvatar());// 当前页面个数
        // The type is sent as a decimal string, e.g. type 3 becomes "3".
        request.putParam("type", String.valueOf(type));
        // 此处添加ttid
        request.putParam("ttid", "215200@taobao_java_3.3.1");

        request.setListener(this, null);
        request.dispatch();
    }

    /**
     * 处理网络请求的返回结果
     */
    public void onResult(int transId, int status, String message, Object result, byte[] data) {
        // Kept apart from the status-zero branch below, which alone decides between sending data
        // and logging failure.
        if (status == com.taobao.state.Constants.code600) {
            Message msg = new Message();
            msg.what = 203;
            listener.handleMessage(msg);
        }
        if (status == 0) {
            ResponseData rd = request.getResult();
            Message msg = new Message();
            msg.what = 200;
            // The payload is the text form of the response data, which the matching parser
            // receives as its JSON input.
            msg.payload = rd.data.toString();
            listener.handleMessage(msg);
            Logger.log(4, "\u4e0b\u8f7d\u6d3b\u52a8json\u6570\u636e\u6210\u529f!");
        } else {
            Logger.log(4, "\u4e0b\u8f7d\u6d3b\u52a8json\u6570\u636e\u5931\u8d25!");
        }

    }

}
