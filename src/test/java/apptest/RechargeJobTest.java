package apptest;

import static apptest.AppHarness.DOWN;
import static apptest.AppHarness.FIRE;
import static apptest.AppHarness.LEFT_SOFT;
import static apptest.AppHarness.RIGHT;
import static apptest.AppHarness.RIGHT_SOFT;
import static apptest.AppHarness.UP;
import static apptest.AppHarness.press;
import static apptest.AppHarness.type;
import static apptest.AppHarness.waitForDialog;
import static apptest.AppHarness.waitForForm;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.taobao.ui.widget.MenuButton;
import com.taobao.ui.widget.TextLabel;

/**
 * Phone recharge from the home tabs: number + amount (login asked on the way) → product (16),
 * a mismatched confirmation refused, the SMS path (22, resend), then the online path → cashier
 * (17) → card list (35) → pay, which the gateway stand-in answers unpaid.
 */
public class RechargeJobTest {

	@Test
	public void rechargeToTheProductThenSmsAndOnlinePathsEndUnpaid() throws Exception {
		AppHarness.start();
		press(RIGHT);
		waitForForm(9);
		press(DOWN);
		type("13812345678");
		press(DOWN);
		press(DOWN); // submit; the amount stays at 10 yuan
		press(FIRE);
		waitForForm(13);
		type("tester");
		press(DOWN);
		type("test1234");
		press(DOWN);
		press(DOWN);
		press(FIRE);
		waitForForm(16); // the charge request is sent again after login
		assertEquals("浙江移动 10元话费快充", text("productValue"));
		assertEquals("话费小站", text("sellerValue"));
		assertEquals("售价:9.98元", text("priceValue"));

		press(DOWN);
		press(DOWN);
		type("13812345679");
		press(DOWN);
		press(FIRE);
		assertEquals("两次输入的电话号码不相同，请重新输入！", AppHarness.dialogText());
		press(FIRE);
		press(UP);
		type("13812345678");
		press(DOWN);

		press(FIRE); // SMS payment
		waitForForm(22);
		assertEquals("已受理。本地测试服务不发送付款短信，交易仍为待付款。", text("messageLabel"));
		press(FIRE); // resend
		waitForDialog();
		assertEquals("短信重新发送成功！", AppHarness.dialogText());
		press(FIRE);
		press(RIGHT_SOFT);
		waitForForm(16);

		press(RIGHT);
		press(FIRE); // online payment
		waitForForm(17);
		assertEquals("应付金额：9.98元", text("amountLabel"));
		assertEquals("可用余额：86.50元", text("balanceLabel"));
		assertEquals("可用红包5.00元", text("redPacketLabel"));
		assertEquals("储蓄卡 尾号6688", cardShown());
		press(DOWN); // coupon
		press(DOWN); // use card
		press(DOWN); // card chooser
		press(FIRE);
		waitForForm(35);
		press(DOWN);
		press(LEFT_SOFT);
		waitForForm(17);
		assertEquals("信用卡 尾号1024", cardShown());
		press(DOWN);
		type("123456");
		press(LEFT_SOFT);
		waitForDialog();
		assertEquals("本地测试服务不受理付款，交易仍为待付款。", AppHarness.dialogText());
	}

	/** A widget of the form shown, once the form has built it. */
	private static Object field(String name) throws Exception {
		return AppHarness.waitForField(AppHarness.form(), AppHarness.form().getClass(), name, null);
	}

	private static String text(String label) throws Exception {
		return ((TextLabel) field(label)).getText();
	}

	private static String cardShown() throws Exception {
		return ((MenuButton) field("cardSelector")).getText();
	}
}
