/*
 * Starts a loopback HTTP server that parses each requestData body as JSON, records it by
 * operationType and replies with the text stored for that operation. The SDK is re-initialised to
 * post there. One EcardCharge, whose observer queues every callback onto screen, gets a fixed
 * trade number by reflection. Each test sets answers, triggers a query or a payment, then takes
 * the next queued callback with a ten-second timeout.
 */
package com.example.pay.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import com.example.notify.ServerConfig;
import com.example.pay.sdk.http.HttpWorker;
import com.example.pay.sdk.job.model.PayTradeInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.taobao.net2.DeviceInfo;
import com.taobao.net2.HttpBridge;
import com.taobao.net2.TaobaoPayManager;
import com.taobao.search.EcardCharge;
import com.taobao.search.ResultCallback;
import com.taobao.state.Constants;

import apptest.AppHarness;

/**
 * The payment rules the recharge screens rest on, driven as EcardCharge drives the pay manager
 * after an order (setCredentials + submitLoginJob, then the pay start), against a gateway of this
 * test that holds the private half of the key it hands out. Nothing here answers a payment as
 * done.
 */
public class PaymentRulesTest {
	/**
	 * This trade number is planted in EcardCharge and expected back in PayTradeInfo and in the
	 * tradePay request.
	 */
	static final String TRADE_NO = "2011061510000001";
	/**
	 * The public half goes out as rsaPK in the trade detail; the private half decrypts the
	 * payPassword the SDK sends.
	 */
	static KeyPair keys;
	static String publicKey;
	/**
	 * Canned reply per operationType; a test must put the entry before the request arrives,
	 * because the handler reads it unconditionally.
	 */
	static final Map<String, String> answers = new ConcurrentHashMap<String, String>();
	/**
	 * Holds the last request body per operation, so tests can check what the SDK actually sent.
	 */
	static final Map<String, JSONObject> received = new ConcurrentHashMap<String, JSONObject>();

	/** What reached the screen: callback name, code, text, data. */
	static final LinkedBlockingQueue<Object[]> screen = new LinkedBlockingQueue<Object[]>();
	static EcardCharge charge;

	@BeforeClass
	public static void startGateway() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		keys = generator.generateKeyPair();
		publicKey = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
		// Port 0 lets the system pick a free port; the real one is read back below to build the
		// URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/gw/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				String body = new String(AppHarness.readAll(exchange.getRequestBody()), "UTF-8");
				// The body is expected to start with requestData=; the remainder is URL-decoded
				// into the request JSON.
				JSONObject request = new JSONObject(URLDecoder.decode(body.substring("requestData=".length()), "UTF-8"));
				String op = request.getString("operationType");
				// Recorded before replying, so the request is already visible once the callback
				// reaches the queue.
				received.put(op, request);
				byte[] reply = answers.get(op).getBytes("UTF-8");
				// Status is always 200, so the client must judge success from the body's
				// resultStatus, not from HTTP.
				exchange.sendResponseHeaders(200, reply.length);
				exchange.getResponseBody().write(reply);
				exchange.close();
			}
		});
		server.start();
		final String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/gw/";
		// getInstance sets up the SDK with the built-in gateway; point it at this one before any job
		TaobaoPayManager.getInstance();
		HttpWorker.init(new HttpBridge(), new DeviceInfo(), new ServerConfig() {
			public String getServerUrl() {
				return url;
			}
		});
		charge = new EcardCharge();
		charge.addObserver(new ResultCallback() {
			public void onSuccess(int code, String info, Object data) {
				screen.add(new Object[] { "onSuccess", code, info, data });
			}

			public void onFailure(int code, String info, Object data) {
				screen.add(new Object[] { "onFailure", code, info, data });
			}

			public void onCancel(int code, String info, Object data) {
				screen.add(new Object[] { "onCancel", code, info, data });
			}

			public void onRetry(int code, String info, Object data) {
				screen.add(new Object[] { "onRetry", code, info, data });
			}
		});
		// what the order reply (request 209) leaves in EcardCharge
		Field tradeNo = EcardCharge.class.getDeclaredField("tradeNo");
		tradeNo.setAccessible(true);
		tradeNo.set(charge, TRADE_NO);
	}

	@Test
	public void otherResultStatusOrAnUnreadableReplyReachesTheScreenAsAFailure() throws Exception {
		// Status 604 arrives as onCancel with code510 and the memo as text. The data is a
		// PayTradeInfo holding only the trade number, so payMoney is null.
		Object[] got = query("{\"resultStatus\":604,\"memo\":\"交易不存在\"}");
		assertEquals("onCancel", got[0]);
		assertEquals(Constants.code510, got[1]);
		assertEquals("交易不存在", got[2]);
		assertEquals(TRADE_NO, ((PayTradeInfo) got[3]).tradeNo);
		assertNull(((PayTradeInfo) got[3]).payMoney);

		// 802 has no memo, so the text must come from the client's own message for that status.
		got = query("{\"resultStatus\":802}");
		assertEquals(Constants.code510, got[1]);
		assertEquals("无权支付该笔交易", got[2]);

		// A body that isn't JSON also ends as onCancel with code510.
		got = query("<html>gateway down</html>");
		assertEquals("onCancel", got[0]);
		assertEquals(Constants.code510, got[1]);
	}

	@Test
	public void payPasswordIsEncryptedWithTheQueriedKeyAndTheUnpaidAnswerFails() throws Exception {
		// The query supplies the rsaPK and rsaTS that the payment below must use.
		PayTradeInfo trade = (PayTradeInfo) query(unpaidTrade())[3];
		answers.put("tradePay", "{\"resultStatus\":801,\"memo\":\"交易仍为待付款\"}");
		// as PaymentConfirmScreen calls it: password, use coupon, coupon without unit, card
		charge.startAlipay("123456", "Y", "5.00", "card02");
		// 801 comes back as onRetry, not onCancel, with the memo as text.
		Object[] got = screen.poll(10, TimeUnit.SECONDS);
		assertEquals("onRetry", got[0]);
		assertEquals(Constants.code510, got[1]);
		assertEquals("交易仍为待付款", got[2]);

		JSONObject sent = received.get("tradePay");
		// Decrypting with the private half shows the password was encrypted with the queried key.
		// The plaintext is the password followed by rsaTS, e.g. 1234561308100000000.
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
		String password = new String(cipher.doFinal(Base64.getDecoder().decode(sent.getString("payPassword"))), "UTF-8");
		assertEquals("123456" + trade.rsaTimestamp, password);
		assertEquals(TRADE_NO, sent.getString("tradeNo"));
		assertEquals("Y", sent.getString("useCoupon"));
		assertEquals("5.00", sent.getString("couponAmount"));
		assertEquals("card02", sent.getString("katongId"));
	}

	/** Queries the trade as EcardCharge does after the order reply; returns what the screen got. */
	private static Object[] query(String answer) throws Exception {
		// Mirrors EcardCharge: credentials, then callback, then the login job, which issues
		// queryTradeDetail to the gateway.
		answers.put("queryTradeDetail", answer);
		TaobaoPayManager manager = TaobaoPayManager.getInstance();
		manager.setCredentials(TRADE_NO, "sid-1", "PARTNER");
		manager.setCallback(charge);
		manager.submitLoginJob();
		// Null after ten seconds means no callback arrived; the assertTrue below fails on that.
		Object[] got = screen.poll(10, TimeUnit.SECONDS);
		assertTrue("a callback", got != null);
		return got;
	}

	private static String unpaidTrade() {
		JSONArray cards = new JSONArray()
				.put(new JSONObject().put("Id", "card01").put("channelState", "0").put("desc", "储蓄卡 尾号6688"))
				.put(new JSONObject().put("Id", "card02").put("channelState", "0").put("desc", "信用卡 尾号1024"));
		// resultStatus 100 with an unpaid WAIT_BUYER_PAY trade, both cards with channelState 0,
		// and coupon support. The key and timestamp given here are what the payment must encrypt
		// with.
		return new JSONObject().put("resultStatus", 100).put("paid", 0).put("buyer", 1).put("act", "pay")
				.put("tradeStatus", "WAIT_BUYER_PAY").put("tradeNO", TRADE_NO).put("goodsName", "10元话费")
				.put("sellerName", "话费小站").put("sellerAccount", "charge@shop.example").put("payMoney", "9.98元")
				.put("balance", "86.50元").put("rsaPK", publicKey).put("rsaTS", "1308100000000")
				.put("supportedByCoupon", "true").put("couponAmount", "5.00元").put("tradeType", "charge")
				.put("channelState", 0).put("katongList", cards).toString();
	}
}
