/*
 * Submits payment for a trade or, in pucPay mode, a bill, using the pay password and an optional
 * coupon and katong choice. buildRequest picks the operation and the key for the number from
 * pucPay, then adds clientID, payPassword, a Y/N coupon flag, and couponAmount and katongId as
 * empty strings when null. Replies need no parsing since both callbacks do nothing, so callers
 * rely on getResultStatus and getMemo.
 */
package com.example.pay.job;

import org.json.JSONException;
import org.json.JSONObject;

public class TradePayJob extends PayJob {
    private final String jobName = "TradePayJob";
    private final String tradeNo;
    private final String payPassword;
    private final boolean useCoupon;
    private final String couponAmount;
    private final String katongId;
    private boolean pucPay;

    public TradePayJob(String tradeNo, String payPassword, boolean useCoupon,
                       String couponAmount, String katongId) {
        // The five-argument form is a regular trade payment, with pucPay false.
        this(tradeNo, payPassword, useCoupon, couponAmount, katongId, false);
    }

    public TradePayJob(String tradeNo, String payPassword, boolean useCoupon,
                       String couponAmount, String katongId, boolean isPucPay) {
        this.tradeNo = tradeNo;
        this.payPassword = payPassword;
        this.useCoupon = useCoupon;
        this.couponAmount = couponAmount;
        this.katongId = katongId;
        pucPay = isPucPay;
    }

    @Override
    public String getJobName() {
        return jobName;
    }

    @Override
    public void onError(JSONObject response) {
    }

    @Override
    public void parseResult(JSONObject response) {

    }

    @Override
    public JSONObject buildRequest() throws JSONException {
        JSONObject request = new JSONObject();
        // The number goes under tradeNo for tradePay but billNO for pucPay.
        if (!pucPay) {
            request.put("operationType", "tradePay");
            request.put("tradeNo", tradeNo);
        } else {
            request.put("operationType", "pucPay");
            request.put("billNO", tradeNo);
        }
        request.put("clientID", clientInfo.getClientId());
        request.put("payPassword", payPassword);
        if (useCoupon) {
            request.put("useCoupon", "Y");
        } else {
            request.put("useCoupon", "N");
        }
        // Null becomes an empty string so the key is present in every request.
        if (couponAmount != null) {
            request.put("couponAmount", couponAmount);
        } else {
            request.put("couponAmount", "");
        }
        if (katongId != null) {
            request.put("katongId", katongId);
        } else {
            request.put("katongId", "");
        }
        return request;
    }

}
