/*
 * Walks the shopping side of the app after a real login. It covers the tab bar and its fragments,
 * home news and posters, the menu directories down to a goods list, paging with one failed page,
 * search, buying with the trade password and favourites. List sizes are read from adapters that
 * also count the list's added header and footer rows, hence the recurring "+ 2". Server failures
 * are switched on and off around single requests, so a test sees both the error path and the
 * recovery.
 */
package com.zenmetro.kyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmetro.kyx.fragment.HomeFragment;
import com.zenmetro.kyx.ui.BuyGoodActivity;
import com.zenmetro.kyx.ui.MainActivity;
import com.zenmetro.kyx.ui.MenuDetailActivity;
import com.zenmetro.kyx.ui.MenuListActivity;
import com.zenmetro.kyx.ui.OrderDetailActivity;
import com.zenmetro.kyx.ui.PhoneInputMoneyActivity;
import com.zenmetro.kyx.ui.SearchActivity;
import com.zenmetro.kyx.ui.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	private MainActivity main;

	@Before
	public void setUp() {
		main = Host.login();
	}

	private View fragmentView(String tag) {
		Fragment f = main.getFragmentManager().findFragmentByTag(tag);
		// Null stands for a hidden fragment. A tag with no fragment at all throws
		// NullPointerException instead.
		return f.isHidden() ? null : f.getView();
	}

	private MenuDetailActivity openGoods() {
		// Opens three levels in turn, waiting each time for the server-loaded rows before tapping
		// the first: directories on the menu tab, their children, then goods, which must exceed
		// the two extra rows.
		Host.click(main, R.id.rbActive);
		ListView dirs = fragmentView("mActivteFragment").findViewById(R.id.homeListView);
		Host.waitFor(() -> dirs.getAdapter().getCount() == 4);
		Host.tapRow(dirs, 0);
		MenuListActivity children = Host.next(main);
		ListView list = children.findViewById(R.id.homeListView);
		Host.waitFor(() -> list.getAdapter().getCount() == 4);
		Host.tapRow(list, 0);
		MenuDetailActivity goods = Host.next(children);
		ListView rows = goods.findViewById(R.id.homeListView);
		Host.waitFor(() -> rows.getAdapter().getCount() > 2);
		return goods;
	}

	@Test
	public void tabsShowOneFragmentAtATimeAndBackTwiceCloses() {
		assertTrue(fragmentView("homeFragment") != null);
		assertEquals(null, fragmentView("MeFragment"));
		Host.click(main, R.id.rbFind);
		// This extra idle lets the fragment transaction from the tab switch finish before
		// visibility is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(null, fragmentView("homeFragment"));
		assertEquals("发现", ((TextView) fragmentView("FindFragment").findViewById(R.id.top_title))
				.getText().toString());
		Host.click(main, R.id.rbMe);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(fragmentView("MeFragment") != null);
		assertEquals(null, fragmentView("FindFragment"));

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Back goes straight to onKeyDown. The first press only toasts, and a second press with
		// nothing in between finishes the activity.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", Host.lastToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}

	@Test
	public void homeShowsNewsAndPostersReloadsAndOpensNewsAndTopUp() {
		View home = fragmentView("homeFragment");
		ListView news = home.findViewById(R.id.homeListView);
		Host.waitFor(() -> news.getAdapter().getCount() == 3);
		org.taptwo.android.widget.ViewFlow flow = home.findViewById(R.id.viewflow);
		Host.waitFor(() -> flow.getAdapter() != null);
		assertEquals(3, flow.getViewsCount());
		// The poster flow's selected position is checked as the fixed value it starts at.
		assertEquals(3000, flow.getSelectedItemPosition());

		HomeFragment fragment = (HomeFragment) main.getFragmentManager()
				.findFragmentByTag("homeFragment");
		android.support.v4.widget.SwipeRefreshLayout swipe = home.findViewById(R.id.id_swipe_ly);
		// setRefreshing followed by onRefresh reproduces a swipe. The spinner turning off marks
		// the end of the reload, whether it succeeded or failed.
		swipe.setRefreshing(true);
		fragment.onRefresh();
		Host.waitFor(() -> !swipe.isRefreshing());
		assertEquals(3, news.getAdapter().getCount());
		// A failing reload must still stop the spinner and toast the load-error string.
		ShopServer.failing(true);
		swipe.setRefreshing(true);
		fragment.onRefresh();
		Host.waitFor(() -> !swipe.isRefreshing());
		ShopServer.failing(false);
		assertEquals(main.getString(R.string.loadData_error), Host.lastToast());

		Host.tapRow(news, 1);
		// Tapping a news row starts the web screen with a detail title and a url served by the
		// same server, whose page is fetched to check its text.
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("详情", web.getStringExtra("title"));
		assertTrue(Host.fetch(web.getStringExtra("url")).contains("系统维护通知"));

		home.findViewById(R.id.phoneImage).performClick();
		assertEquals(PhoneInputMoneyActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void menuListsDirectoriesChildrenAndGoodsAPageAtATime() {
		MenuDetailActivity goods = openGoods();
		assertEquals("商品详情", ((TextView) goods.findViewById(R.id.top_title)).getText().toString());
		ListView rows = goods.findViewById(R.id.homeListView);
		// The first page holds exactly ShopServer.PAGE goods, two fewer than the adapter count.
		assertEquals(ShopServer.PAGE, rows.getAdapter().getCount() - 2);
		View footer = goods.findViewById(R.id.xlistview_footer_content);
		assertEquals(View.VISIBLE, footer.getVisibility());
		// After one failed page request, the footer still works. The next tap loads the rest,
		// seven goods in all, and the footer goes away because nothing is left.
		Host.loadMoreFails(goods);
		footer.performClick();
		Host.waitFor(() -> rows.getAdapter().getCount() == 7 + 2);
		assertEquals(View.GONE, footer.getVisibility());

		shadowOf(rows).populateItems();
		View row = rows.getChildAt(1);
		// Tapping a row opens its web view. populateItems is run again so the changed row is laid
		// out before it is read.
		row.performClick();
		shadowOf(rows).populateItems();
		WebView web = rows.getChildAt(1).findViewById(R.id.itemWeb);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertTrue(Host.fetch(shadowOf(web).getLastLoadedUrl()).contains("魔兽世界"));
		// The open item bound to a recycled row view shows its own page there.
		View recycled = ((android.widget.HeaderViewListAdapter) rows.getAdapter())
				.getWrappedAdapter().getView(0, rows.getChildAt(2), rows);
		// The wrapped adapter is asked for item 0 with another row's view as convertView. The open
		// state and its page must follow the item, not the reused view.
		assertEquals(shadowOf(web).getLastLoadedUrl(),
				shadowOf((WebView) recycled.findViewById(R.id.itemWeb)).getLastLoadedUrl());
		// A second tap on the open row closes it again.
		rows.getChildAt(1).performClick();
		shadowOf(rows).populateItems();
		assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.itemWeb).getVisibility());
	}

	@Test
	public void menuTabReloadsOnPull() {
		Host.click(main, R.id.rbActive);
		ListView dirs = fragmentView("mActivteFragment").findViewById(R.id.homeListView);
		Host.waitFor(() -> dirs.getAdapter().getCount() == 4);
		// During the drag's reload the header shows its loading text. The wait for the idle text
		// shows the reload ended.
		Host.pull(dirs);
		assertEquals("正在加载…", ((TextView) dirs.findViewById(R.id.xlistview_header_hint_textview))
				.getText().toString());
		Host.waitFor(() -> "下拉刷新".equals(((TextView) dirs
				.findViewById(R.id.xlistview_header_hint_textview)).getText().toString()));
	}

	@Test
	public void searchFindsDirectoriesAndGoods() {
		Host.click(main, R.id.rbActive);
		fragmentView("mActivteFragment").findViewById(R.id.btn_send).performClick();
		SearchActivity search = Host.next(main);
		Host.click(search, R.id.submit);
		assertEquals("请输入搜索内容", Host.lastToast());
		Dialog last = ShadowDialog.getLatestDialog();
		// A refused empty search must not leave a loading dialog on screen.
		assertFalse(last instanceof com.zenmetro.kyx.dialog.LoadingDialog && last.isShowing());
		ListView ls = search.findViewById(R.id.homeListView);
		Host.type(search, R.id.content, "点卡");
		Host.click(search, R.id.good);
		// Goods results page like the menu list: a full page first, then a failed load, then seven
		// in all.
		Host.waitFor(() -> ls.getAdapter().getCount() == ShopServer.PAGE + 2);
		Host.loadMoreFails(search);
		search.findViewById(R.id.xlistview_footer_content).performClick();
		Host.waitFor(() -> ls.getAdapter().getCount() == 7 + 2);
		Host.tapRow(ls, 0);
		// Tapping a goods result starts nothing. Tapping a directory result opens the goods screen
		// with that directory's id as the "id" extra.
		assertEquals(null, shadowOf(search).getNextStartedActivity());
		Host.click(search, R.id.menu);
		Host.waitFor(() -> ls.getAdapter().getCount() == 1 + 2);
		Host.tapRow(ls, 0);
		MenuDetailActivity goods = Host.next(search);
		assertEquals(1, goods.getIntent().getIntExtra("id", 0));
	}

	@Test
	public void buyingAsksTheTradePasswordThenShowsTheOrder() {
		// The balance is read before buying so the charge can be checked exactly. BigDecimal keeps
		// the decimal strings free of rounding.
		String before = ShopServer.balance(Host.USER);
		MenuDetailActivity goods = openGoods();
		ListView rows = goods.findViewById(R.id.homeListView);
		shadowOf(rows).populateItems();
		rows.getChildAt(1).findViewById(R.id.buy).performClick();
		BuyGoodActivity buy = Host.next(goods);
		WebView web = buy.findViewById(R.id.webView);
		// The buy page is fetched directly, and its first href is handed to the web view's client
		// as a tap on that link would be.
		Matcher link = Pattern.compile("href=\"([^\"]+)\"")
				.matcher(Host.fetch(shadowOf(web).getLastLoadedUrl()));
		assertTrue(link.find());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());

		// The dialog's checks: empty gives a local toast, a wrong password waits for the server's
		// refusal, and the right one opens the order screen.
		dialog.findViewById(R.id.dialog_exit).performClick();
		assertEquals("请输入交易密码", Host.lastToast());
		((TextView) dialog.findViewById(R.id.dialog_twoselect_delete)).setText("000000");
		dialog.findViewById(R.id.dialog_exit).performClick();
		Host.waitFor(() -> "交易密码错误".equals(Host.lastToast()));
		((TextView) dialog.findViewById(R.id.dialog_twoselect_delete)).setText("888888");
		dialog.findViewById(R.id.dialog_exit).performClick();
		OrderDetailActivity order = Host.await(buy);
		assertEquals("购买成功", Host.lastToast());
		// The order screen fills its input area only after a request, so the test waits for five
		// children before collecting texts.
		Host.waitFor(() -> ((android.view.ViewGroup) order.findViewById(R.id.inputParent))
				.getChildCount() == 5);
		List<String> texts = Host.texts(order);
		assertTrue(texts.contains("商品名称：魔兽世界 30元点卡"));
		assertTrue(texts.contains("购买总价：29.50"));
		assertTrue(texts.contains("充值完成"));
		// The balance must fall by exactly the total shown, 29.50.
		assertEquals(new java.math.BigDecimal(before).subtract(new java.math.BigDecimal("29.50")),
				new java.math.BigDecimal(ShopServer.balance(Host.USER)));
	}

	@Test
	public void favouritesOpenFromTheMeTab() {
		Host.click(main, R.id.rbMe);
		fragmentView("MeFragment").findViewById(R.id.collectionGood).performClick();
		MenuDetailActivity goods = Host.next(main);
		assertEquals("收藏商品", ((TextView) goods.findViewById(R.id.top_title)).getText().toString());
		ListView rows = goods.findViewById(R.id.homeListView);
		// Favourites hold two goods plus the two extra rows.
		Host.waitFor(() -> rows.getAdapter().getCount() == 2 + 2);
	}
}
