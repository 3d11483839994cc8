package com.zenmetro.kyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmetro.kyx.ui.AccountActivity;
import com.zenmetro.kyx.ui.InputMoneyActivity;
import com.zenmetro.kyx.ui.MainActivity;
import com.zenmetro.kyx.ui.OrderListActivity;
import com.zenmetro.kyx.ui.PhoneInputMoneyActivity;
import com.zenmetro.kyx.ui.SelectorMoneyActivity;
import com.zenmetro.kyx.ui.SubmitMoneyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import payment.PayService;
import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class TopUpTest {
	private MainActivity main;
	private PhoneInputMoneyActivity phone;

	@Before
	public void setUp() {
		main = Host.login();
		main.getFragmentManager().findFragmentByTag("homeFragment").getView()
				.findViewById(R.id.phoneImage).performClick();
		phone = Host.next(main);
	}

	@After
	public void tearDown() {
		PayService.setPaid(false);
	}

	private String text(int id) {
		return ((TextView) phone.findViewById(id)).getText().toString();
	}

	/** Opens the selector and chooses its first row, handing the result back. */
	private void choose() {
		Host.click(phone, R.id.selectorMoney);
		Intent request = shadowOf(phone).getNextStartedActivityForResult().intent;
		SelectorMoneyActivity selector = Robolectric.buildActivity(SelectorMoneyActivity.class,
				request).setup().get();
		ListView list = selector.findViewById(R.id.homeListView);
		shadowOf(list).populateItems();
		list.getChildAt(1).findViewById(R.id.radio).performClick();
		assertTrue(selector.isFinishing());
		shadowOf(phone).receiveResult(request, shadowOf(selector).getResultCode(),
				shadowOf(selector).getResultIntent());
		shadowOf(phone).clearNextStartedActivities();
	}

	/** Confirms the order on the submit screen, which closes when the server took it. */
	private void confirm(String goodName) {
		SubmitMoneyActivity submit = Host.await(phone);
		assertEquals(null, ((TextView) submit.findViewById(R.id.edMoney)).getKeyListener());
		assertEquals(goodName, ((TextView) submit.findViewById(R.id.content)).getText().toString());
		String before = ShopServer.balance(Host.USER);
		String price = ((TextView) submit.findViewById(R.id.edMoney)).getText().toString();
		Host.click(submit, R.id.input);
		Host.waitFor(submit::isFinishing);
		assertEquals("充值订单已提交", Host.lastToast());
		assertEquals(new java.math.BigDecimal(before).subtract(
				new java.math.BigDecimal(price.replace("元", ""))),
				new java.math.BigDecimal(ShopServer.balance(Host.USER)));
	}

	@Test
	public void callCreditTopUpChoosesAFaceValueAndSubmits() {
		Host.click(phone, R.id.submit);
		assertEquals("请输入手机号", Host.lastToast());
		Host.waitFor(() -> {
			Host.click(phone, R.id.selectorMoney);
			Intent started = shadowOf(phone).getNextStartedActivity();
			return ((java.util.List<?>) started.getSerializableExtra("array")).size() == 3;
		});
		choose();
		assertEquals("30元", text(R.id.money));
		Host.type(phone, R.id.edphone, "13800138000");
		Host.click(phone, R.id.submit);
		confirm("话费充值 30元");
		OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		Host.click(orders, R.id.run);
		ListView list = orders.findViewById(R.id.homeListView);
		Host.waitFor(() -> list.getAdapter().getCount() == 1 + 2);
		shadowOf(list).populateItems();
		assertEquals("话费充值 30元", Host.texts(list.getChildAt(1)).get(0));
	}

	@Test
	public void dataTopUpLooksUpTheNumberAndItsCards() {
		Host.click(phone, R.id.good);
		Host.click(phone, R.id.selectorMoney);
		assertEquals("请输入手机号", Host.lastToast());
		Host.click(phone, R.id.submit);
		assertEquals("请选择输入金额", Host.lastToast());
		Host.type(phone, R.id.edphone, "13800138000");
		Host.waitFor(() -> text(R.id.phoneAddr).equals("广东移动"));
		choose();
		assertEquals("5元30M", text(R.id.money));
		Host.click(phone, R.id.submit);
		confirm("流量充值 30M");
	}

	@Test
	public void accountRechargeHandsThePaymentToTheChannel() {
		Host.click(main, R.id.rbMe);
		android.view.View me = main.getFragmentManager().findFragmentByTag("MeFragment").getView();
		Host.waitFor(() -> ((TextView) me.findViewById(R.id.userMoney)).getText().length() > 0);
		me.findViewById(R.id.zhcz).performClick();
		AccountActivity account = Host.next(main);
		assertEquals("200.00", ((TextView) account.findViewById(R.id.money)).getText().toString());
		Host.click(account, R.id.chongzhi);
		InputMoneyActivity input = Host.next(account);
		Host.click(input, R.id.input);
		assertEquals("请输入充值金额", Host.lastToast());
		Host.type(input, R.id.edMoney, "50");
		Host.click(input, R.id.zhifubao);
		assertTrue(input.findViewById(R.id.zhifubao).isSelected());
		Host.click(input, R.id.input);
		assertEquals("支付未完成", Host.lastToast());
		assertFalse(input.isFinishing());
		PayService.setPaid(true);
		Host.click(input, R.id.input);
		assertEquals("支付成功", Host.lastToast());
		assertTrue(input.isFinishing());
	}
}
