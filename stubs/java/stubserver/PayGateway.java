/*
 * Payment gateway stand-in for the stubs/ server (POST <gateway>mobile.htm, body
 * requestData=<JSON>). It knows the trades the recharge order (createOrder) made and answers them
 * as unpaid: queryTradeDetail gives the amount, the buyer's balance and cards and an RSA public
 * key; tradePay and pucPay are always refused (resultStatus 801 with a memo). Nothing here, no
 * setting and no path, ever reports a trade as paid.
 */
package stubserver;

import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class PayGateway {

    private final String rsaPK;
    private final String rsaTS = String.valueOf(System.currentTimeMillis());
    private final Map<String, JSONObject> trades = new ConcurrentHashMap<String, JSONObject>();

    PayGateway() {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            // getEncoded() of an RSA public key is its SubjectPublicKeyInfo (X.509) form
            rsaPK = Base64.getEncoder().encodeToString(g.generateKeyPair().getPublic().getEncoded());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Called by ShopApi.createOrder: the trade stays unpaid for good. */
    void addTrade(String tradeNo, JSONObject trade) {
        trades.put(tradeNo, trade);
    }

    boolean hasTrade(String tradeNo) {
        return tradeNo != null && trades.containsKey(tradeNo);
    }

    JSONObject handle(String requestData) {
        JSONObject req;
        try {
            req = new JSONObject(requestData);
        } catch (Exception e) {
            return status(604, "请求数据格式错误");
        }
        String op = req.optString("operationType");
        if ("getRSAPKey".equals(op)) {
            return status(100, null).put("rsaPK", rsaPK).put("rsaTS", rsaTS);
        }
        if ("queryTradeDetail".equals(op)) {
            JSONObject t = trades.get(req.optString("tradeNO"));
            if (t == null) {
                return status(604, "交易不存在");
            }
            JSONObject acc = t.getJSONObject("account");
            JSONArray cards = acc.optJSONArray("cards");
            String coupon = acc.optString("coupon");
            return status(100, null)
                    .put("paid", 0).put("buyer", 1).put("act", "pay").put("tradeStatus", "WAIT_BUYER_PAY")
                    .put("tradeNO", t.getString("tradeNo"))
                    .put("goodsName", t.getString("goodsName"))
                    .put("partnerName", "手机充值")
                    .put("sellerName", t.getString("sellerName"))
                    .put("sellerAccount", t.getString("sellerAccount"))
                    .put("payMoney", t.getString("payMoney"))
                    .put("balance", acc.optString("balance", "0.00元"))
                    .put("rsaPK", rsaPK).put("rsaTS", rsaTS)
                    .put("supportedByCoupon", coupon.isEmpty() ? "false" : "true")
                    .put("couponAmount", coupon.isEmpty() ? "0.00元" : coupon)
                    .put("tradeType", "charge")
                    .put("channelState", 0)
                    .put("katongList", cards == null ? new JSONArray() : cards);
        }
        if ("tradePay".equals(op) || "pucPay".equals(op)) {
            return status(801, "本地测试服务不受理付款，交易仍为待付款。");
        }
        return status(604, "不支持的操作：" + op);
    }

    private static JSONObject status(int code, String memo) {
        JSONObject o = new JSONObject().put("resultStatus", code);
        return memo == null ? o : o.put("memo", memo);
    }
}
