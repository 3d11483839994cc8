/*
 * Robolectric tests that drive the Me tab of the signed-in main screen and each account screen it
 * opens, checking the amounts, filters and paging those screens show. Each test starts from a
 * fresh login in setUp, with the Me fragment's view already found. The Host helpers supply the
 * orders, taps and waits.
 */
package com.zenmetro.kyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenmetro.kyx.ui.AccountActivity;
import com.zenmetro.kyx.ui.MainActivity;
import com.zenmetro.kyx.ui.MessageDetailActivity;
import com.zenmetro.kyx.ui.MessageListActivity;
import com.zenmetro.kyx.ui.MoneyListActivity;
import com.zenmetro.kyx.ui.MyMoneyActivity;
import com.zenmetro.kyx.ui.OrderDetailActivity;
import com.zenmetro.kyx.ui.OrderListActivity;
import com.zenmetro.kyx.ui.SettingActivity;
import com.zenmetro.kyx.ui.UserDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private MainActivity main;
	private View me;

	@Before
	public void setUp() {
		main = Host.login();
		Host.click(main, R.id.rbMe);
		// The fragment is looked up by its tag after the tab click, so that click must come first.
		me = main.getFragmentManager().findFragmentByTag("MeFragment").getView();
	}

	private String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	private <T extends Activity> T open(int entry) {
		me.findViewById(entry).performClick();
		return Host.next(main);
	}

	private int rows(ListView list) {
		// Two is subtracted for XListView's header and footer rows, which the wrapped adapter
		// counts along with the data.
		return list.getAdapter().getCount() - 2;
	}

	@Test
	public void meTabShowsTheAccountReloadsOnReturnAndOpensItsEntries() {
		Host.waitFor(() -> text(me, R.id.userMoney).equals("200.00"));
		assertEquals(Host.USER, text(me, R.id.userName));
		assertEquals("VIP会员", text(me, R.id.userSev));
		assertEquals("6", text(me, R.id.userMsg));
		Host.placeOrders(1, 0);
		Host.comeBack(main);
		// One order of the first kind lowers the balance from 200.00 to 190.20, a cost of 9.80,
		// which the fund list later shows as -9.80.
		Host.waitFor(() -> text(me, R.id.userMoney).equals("190.20"));

		Class<?>[] screens = { UserDetailActivity.class, MyMoneyActivity.class, AccountActivity.class,
				OrderListActivity.class, MoneyListActivity.class, MessageListActivity.class,
				SettingActivity.class };
		int[] entries = { R.id.userEidt, R.id.zhzj, R.id.zhcz, R.id.orderMenu, R.id.moneyList,
				R.id.messageList, R.id.setting };
		// Each entry is clicked and checked before the next, so every getNextStartedActivity call
		// returns exactly the screen that click started.
		for (int i = 0; i < entries.length; i++) {
			me.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(),
					shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void userDetailsShowTheAccountFields() {
		UserDetailActivity detail = open(R.id.userEidt);
		Host.waitFor(() -> text(detail, R.id.userNo).equals("U0001"));
		assertEquals(Host.USER, text(detail, R.id.userNickName));
		assertEquals("示例科技有限公司", text(detail, R.id.userOrgName));
		assertEquals("demo@example.com", text(detail, R.id.userEmail));
	}

	@Test
	public void aTokenTheServerDoesNotKnowIsRefused() {
		com.zenmetro.kyx.entity.User user = com.zenmetro.kyx.util.UserUtils.getUserInfo(main);
		// The remark is the value account requests carry. Storing an unknown one before the screen
		// opens should bring a toast and leave the user number empty.
		user.setRemark("stale");
		com.zenmetro.kyx.util.UserUtils.setUserInfo(main, user);
		UserDetailActivity detail = open(R.id.userEidt);
		Host.waitFor(() -> "登录已失效，请重新登录".equals(Host.lastToast()));
		assertEquals("", text(detail, R.id.userNo));
	}

	@Test
	public void fundsShowTheAmounts() {
		Host.placeOrders(0, 1);
		MyMoneyActivity money = open(R.id.zhzj);
		Host.waitFor(() -> text(money, R.id.useMoney).equals("170.30"));
		// One order of the second kind moves 29.70 out of the usable amount, and 170.30 plus 29.70
		// gives the 200.00 total.
		assertEquals("29.70", text(money, R.id.noUseMoney));
		assertEquals("200.00", text(money, R.id.allMoney));
	}

	@Test
	public void fundDetailsFilterAndPage() {
		Host.placeOrders(5, 0);
		MoneyListActivity funds = open(R.id.moneyList);
		ListView list = funds.findViewById(R.id.homeListView);
		// The first page shows five rows. The footer tap brings a sixth, which the filter below
		// shows to be the 200.00 recharge.
		Host.waitFor(() -> rows(list) == 5);
		funds.findViewById(R.id.xlistview_footer_content).performClick();
		Host.waitFor(() -> rows(list) == 6);
		Host.click(funds, R.id.run);
		Host.waitFor(() -> rows(list) == 1);
		// Child 0 is the header row, so child 1 is the first data row.
		List<String> row = Host.texts(list.getChildAt(1));
		assertEquals("账户充值", row.get(0));
		assertEquals("200.00", row.get(1));
		Host.click(funds, R.id.suceess);
		Host.waitFor(() -> rows(list) == 5);
		// The success filter's top row is an order, shown as the 9.80 debit.
		assertEquals("-9.80", Host.texts(list.getChildAt(1)).get(1));
	}

	@Test
	public void orderRecordsFilterPageAndOpenTheirDetails() {
		Host.placeOrders(6, 1);
		OrderListActivity orders = open(R.id.orderMenu);
		ListView list = orders.findViewById(R.id.homeListView);
		Host.waitFor(() -> rows(list) == 5);
		Host.loadMoreFails(orders);
		orders.findViewById(R.id.xlistview_footer_content).performClick();
		// Six orders of the first kind plus one of the second give seven rows once every page is
		// in.
		Host.waitFor(() -> rows(list) == 7);
		Host.click(orders, R.id.fail);
		// No order falls under the fail filter, so the list empties.
		Host.waitFor(() -> rows(list) == 0);
		Host.click(orders, R.id.suceess);
		Host.waitFor(() -> rows(list) == 5);
		// A card with no expiry date still shows all four of its fields.
		Host.tapRow(list, 0);
		OrderDetailActivity card = Host.next(orders);
		Host.waitFor(() -> Host.texts(card).contains("到期时间："));

		Host.click(orders, R.id.btn_send);
		PopupWindow pop = shadowOf(orders.getApplication()).getLatestPopupWindow();
		ListView dates = pop.getContentView().findViewById(R.id.ls);
		// The second date option filters every order out, and its label becomes the button text.
		Host.tapRow(dates, 1);
		Host.waitFor(() -> rows(list) == 0);
		assertEquals("  昨天", text(orders, R.id.btn_send));
		Host.click(orders, R.id.btn_send);
		Host.tapRow(dates, 0);
		Host.waitFor(() -> rows(list) == 5);
		Host.click(orders, R.id.run);
		Host.waitFor(() -> rows(list) == 1);
		Host.tapRow(list, 0);
		OrderDetailActivity detail = Host.next(orders);
		// Opening a row from this list passes tag -1 to the detail screen.
		assertEquals(-1, detail.getIntent().getIntExtra("tag", 0));
		Host.waitFor(() -> Host.texts(detail).contains("账号：13800138000"));
		List<String> texts = Host.texts(detail);
		assertTrue(texts.contains("充值区域：广东移动"));
		assertTrue(texts.contains("处理人：系统"));
		assertTrue(texts.contains("商品名称：话费充值 30元"));
	}

	@Test
	public void messagesPageAndOpen() {
		MessageListActivity messages = open(R.id.messageList);
		ListView list = messages.findViewById(R.id.homeListView);
		Host.waitFor(() -> rows(list) == 5);
		Host.loadMoreFails(messages);
		// Even after Host.loadMoreFails, the footer tap ends with six rows.
		messages.findViewById(R.id.xlistview_footer_content).performClick();
		Host.waitFor(() -> rows(list) == 6);
		Host.tapRow(list, 1);
		MessageDetailActivity detail = Host.next(messages);
		Host.waitFor(() -> text(detail, R.id.title).equals("活动通知"));
		assertEquals("2026-12-02 08:00:00", text(detail, R.id.time));
		assertEquals("充值满100元送5元。", text(detail, R.id.content));
	}
}
