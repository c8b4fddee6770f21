/*
 * Queries one trade by its number and parses the detail into one of two models. buildRequest sends
 * tradeNO with client, product and screen fields plus the token and partner ID when present. On
 * success parseResult reads paid, buyer, act and tradeStatus, then fills a LogisticsTradeInfo when
 * paid is 1 or a PayTradeInfo otherwise, copying only the keys the reply holds. Callers read the
 * outcome through getPayTradeInfo and the public tradeStatus field.
 */
package com.example.pay.job;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.example.pay.sdk.job.model.LogisticsTradeInfo;
import com.example.pay.sdk.job.model.PayTradeInfo;
import com.example.pay.sdk.job.model.ResponseHeaders;

public class QueryTradeDetailJob extends PayJob {
    private final String jobName = "QueryTradeDetailJob";
    private final String tradeNo;
    /**
     * Optional; left out of the request when null.
     */
    private String externToken;
    /**
     * Optional; sent as partnerID only when non-null.
     */
    private String partnerId;
    private PayTradeInfo payTradeInfo;
    /**
     * Stays false when the reply lacks paid, which selects the PayTradeInfo branch.
     */
    private boolean paid;
    private boolean buyer;
    private LogisticsTradeInfo logisticsInfo;
    private String act;
    /**
     * Empty until a successful reply carries tradeStatus, and keeps its previous value when the
     * key is absent.
     */
    public String tradeStatus = "";

    /**
     * @param tradeNo 要查询的订单号
     */
    public QueryTradeDetailJob(String tradeNo, String token, String partnerId) {
        this.tradeNo = tradeNo;
        externToken = token;
        this.partnerId = partnerId;
    }

    @Override
    public String getJobName() {
        return jobName;
    }

    @Override
    public void onError(JSONObject response) {

    }

    @Override
    public void parseResult(JSONObject response) throws JSONException {
        if (response.has("paid")) {
            // Only the integer 1 counts as true; 0, 2 or any other number gives false.
            paid = response.getInt("paid") == 1;
        }
        if (response.has("buyer")) {
            buyer = response.getInt("buyer") == 1;
        }
        // act is the one key read without a has check, so a reply lacking it throws JSONException,
        // leaves both models unset and skips publish in PayJob.process.
        act = response.getString("act");
        if (response.has("tradeStatus")) {
            tradeStatus = response.getString("tradeStatus");
        }
        // A fresh model is created on every successful parse, so fields from an earlier reply do
        // not carry over.
        if (paid) {
            // 配货交易
            logisticsInfo = new LogisticsTradeInfo();
            // Every detail field is optional; a missing key leaves that field as the new model
            // holds it.
            if (response.has("tradeNO")) {
                logisticsInfo.tradeNo = response.getString("tradeNO");
            }
            if (response.has("goodsName")) {
                logisticsInfo.goodsName = response.getString("goodsName");
            }
            if (response.has("tradeMoney")) {
                logisticsInfo.tradeMoney = response.getString("tradeMoney");
            }
            if (response.has("tradeTime")) {
                logisticsInfo.tradeTime = response.getString("tradeTime");
            }
            if (response.has("tradeType")) {
                logisticsInfo.tradeType = response.getString("tradeType");
            }
            if (response.has("sellerName")) {
                logisticsInfo.sellerName = response.getString("sellerName");
            }
            if (response.has("logisticsType")) {
                logisticsInfo.logisticsType = response.getString("logisticsType");
            }
            // The reply key is lowercase logisticsid, unlike the camel-case field it fills.
            if (response.has("logisticsid")) {
                logisticsInfo.logisticsId = response.getString("logisticsid");
            }
            if (response.has("buyerAddress")) {
                logisticsInfo.buyerAddress = response.getString("buyerAddress");
            }
            if (response.has("logisticsFee")) {
                logisticsInfo.logisticsFee = response.getString("logisticsFee");
            }
            if (response.has("logisticsName")) {
                logisticsInfo.logisticsName = response.getString("logisticsName");
            }
            if (response.has("logisticsPhone")) {
                logisticsInfo.logisticsPhone = response.getString("logisticsPhone");
            }
            if (response.has("logisticsMemo")) {
                logisticsInfo.logisticsMemo = response.getString("logisticsMemo");
            }
        } else {
            // 普通交易
            payTradeInfo = new PayTradeInfo();
            // Both branches read the trade number from the same tradeNO key.
            if (response.has("tradeNO")) {
                payTradeInfo.tradeNo = response.getString("tradeNO");
            }
            if (response.has("goodsName")) {
                payTradeInfo.goodsName = response.getString("goodsName");
            }
            if (response.has("partnerName")) {
                payTradeInfo.partnerName = response.getString("partnerName");
            }
            if (response.has("sellerName")) {
                payTradeInfo.sellerName = response.getString("sellerName");
            }
            if (response.has("sellerAccount")) {
                payTradeInfo.sellerAccount = response.getString("sellerAccount");
            }
            if (response.has("payMoney")) {
                payTradeInfo.payMoney = response.getString("payMoney");
            }
            if (response.has("balance")) {
                payTradeInfo.balance = response.getString("balance");
            }
            // The RSA key and timestamp arrive under the same rsaPK and rsaTS keys that
            // GetRsaPubKeyJob reads.
            if (response.has("rsaPK")) {
                payTradeInfo.rsaPublicKey = response.getString("rsaPK");
            }
            if (response.has("rsaTS")) {
                payTradeInfo.rsaTimestamp = response.getString("rsaTS");
            }
            if (response.has("supportedByCoupon")) {
                // The comparison is exact and case-sensitive, so "True" or "1" gives false.
                payTradeInfo.supportCoupon = response.getString("supportedByCoupon")
                        .equals("true");
            }
            if (response.has("couponAmount")) {
                payTradeInfo.couponAmount = response.getString("couponAmount");
            }
            if (response.has("tradeType")) {
                payTradeInfo.tradeType = response.getString("tradeType");
            }

            // Each katongList entry becomes one ResponseHeaders with Id stored as name,
            // channelState as value and desc as type; three entries give a three-element array in
            // the reply's order.
            if (response.has("katongList")) {
                JSONArray katongarray = response.getJSONArray("katongList");
                payTradeInfo.katongList = new ResponseHeaders[katongarray.length()];
                for (int j = 0; j < katongarray.length(); j++) {
                    // getJSONObject throws JSONException if an element is not an object, which
                    // aborts the whole parse.
                    JSONObject rh = katongarray.getJSONObject(j);
                    ResponseHeaders headers = new ResponseHeaders();
                    if (rh.has("Id")) {
                        headers.name = rh.getString("Id");
                    }
                    if (rh.has("channelState")) {
                        headers.value = rh.getString("channelState");
                    }
                    if (rh.has("desc")) {
                        headers.type = rh.getString("desc");
                    }
                    payTradeInfo.katongList[j] = headers;
                }
            }
            // Unlike the per-entry channelState string above, this top-level value is read as an
            // int.
            if (response.has("channelState")) {
                payTradeInfo.channelState = response.getInt("channelState");
            }
        }
    }

    @Override
    public JSONObject buildRequest() throws JSONException {
        JSONObject request = new JSONObject();
        request.put("operationType", "queryTradeDetail");
        request.put("clientID", clientInfo.getClientId());
        request.put("productID", clientInfo.getProductId());
        // Optional fields are left out entirely rather than sent with empty values.
        if (externToken != null) {
            request.put("externToken", externToken);
        }
        if (partnerId != null) {
            request.put("partnerID", partnerId);
        }
        request.put("productVersion", clientInfo.getProductVersion());
        request.put("userAgent", clientInfo.getUserAgent());
        // Screen size goes out as decimal strings, so a width of 480 becomes "480"; the height key
        // is spelled screenHigh.
        request.put("screenWidth", String.valueOf(clientInfo
                .getScreenWidth()));
        request.put("screenHigh", String.valueOf(clientInfo
                .getScreenHeight()));
        request.put("tradeNO", tradeNo);
        return request;
    }

    public PayTradeInfo getPayTradeInfo() {
        return payTradeInfo;
    }
    
}
