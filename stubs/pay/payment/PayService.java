/*
 * Stand-in for the WeChat Pay and Alipay clients, which can't be had here. It takes no money and
 * answers unpaid, unless a test's own call to setPaid says otherwise.
 */
package payment;

public class PayService {
	public static final String WEIXIN = "weixin";
	public static final String ZHIFUBAO = "zhifubao";
	private static boolean paid = false;

	/** For tests only. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	/** Hands an amount to a channel; true when it was paid. */
	public static boolean pay(String channel, String amount) {
		return paid;
	}
}
