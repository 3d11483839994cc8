/*
 * Covers everything before the main screen: adding, choosing and deleting saved sites, the login
 * form's checks, a refused login, registering, automatic login at start and logging out. setUp
 * resets the server and empties the site database through the login screen, since those rows
 * survive between tests. Sites are added through Host.addSite, which passes the site screen's
 * result back to the login screen by hand.
 */
package com.zenmetro.kyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenmetro.kyx.ui.AddServerUrlActivity;
import com.zenmetro.kyx.ui.LauchActivity;
import com.zenmetro.kyx.ui.LoadingActivity;
import com.zenmetro.kyx.ui.LoginActivity;
import com.zenmetro.kyx.ui.MainActivity;
import com.zenmetro.kyx.ui.RegisterActivity;
import com.zenmetro.kyx.ui.SettingActivity;
import com.zenmetro.kyx.util.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import db.MySqLite;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	private LoginActivity login;

	@Before
	public void setUp() {
		Host.startServer();
		// The login screen is built first because the database calls need it as a context.
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The app keeps its database helper in a static field, so sites outlive a test.
		for (com.zenmetro.kyx.entity.URLBen site : MySqLite.getAllUrls(login)) {
			MySqLite.delete(login, site.getUrl());
		}
	}

	private AddServerUrlActivity openAddSite() {
		// Only opens the site screen. Unlike Host.addSite, it neither clears the recorded launch
		// nor passes a result back.
		Host.click(login, R.id.add);
		Intent add = shadowOf(login).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(AddServerUrlActivity.class, add).setup().get();
	}

	private void addSite() {
		// The added domain must resolve to exactly one site, and choosing that site finishes the
		// site screen.
		AddServerUrlActivity sites = Host.addSite(login, "demo.shop");
		assertEquals(1, sites.<ListView>findViewById(R.id.listView).getCount());
		assertTrue(sites.isFinishing());
	}

	@Test
	public void addingTheMainSiteShowsStoresAndUsesIt() {
		addSite();
		// The chosen site's address is shown, stored as the current url and saved as the name of
		// the database row.
		assertEquals(Host.SITE, ((TextView) login.findViewById(R.id.serverUrl)).getText().toString());
		assertEquals(Host.SITE, UserUtils.getUrl(login));
		assertEquals(Host.SITE, MySqLite.getAllUrls(login).get(0).getName());
	}

	@Test
	public void addSiteRefusesEmptyAndUnknownDomains() {
		AddServerUrlActivity sites = openAddSite();
		Host.click(sites, R.id.addServer);
		assertEquals("请输入主站域名", Host.lastToast());
		Host.type(sites, R.id.ed_url, "nowhere.shop");
		Host.click(sites, R.id.addServer);
		Host.waitFor(() -> "未找到该主站".equals(Host.lastToast()));
		assertEquals(0, sites.<ListView>findViewById(R.id.listView).getCount());
	}

	@Test
	public void savedSitesDropDownChooseAndDelete() {
		addSite();
		Host.type(login, R.id.serverUrl, "");
		// Clearing the field and clicking it opens the saved sites as a popup.
		Host.click(login, R.id.serverUrl);
		PopupWindow pop = shadowOf(login.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		ListView ls = pop.getContentView().findViewById(R.id.ls);
		shadowOf(ls).populateItems();
		assertEquals(1, ls.getCount());
		// Choosing a row fills the field and closes the popup.
		ls.performItemClick(ls.getChildAt(0), 0, 0);
		assertEquals(Host.SITE, ((TextView) login.findViewById(R.id.serverUrl)).getText().toString());
		assertFalse(pop.isShowing());

		Host.click(login, R.id.serverUrl);
		shadowOf(ls).populateItems();
		// The row's delete button removes the site from both the popup's adapter and the database.
		ls.getChildAt(0).findViewById(R.id.deleteUrl).performClick();
		assertEquals(0, ls.getAdapter().getCount());
		assertTrue(MySqLite.getAllUrls(login).isEmpty());
	}

	@Test
	public void loginChecksSiteNameAndPasswordInThatOrder() {
		// Each click adds one more field, so each toast reveals the next check in order.
		Host.click(login, R.id.btnLogin);
		assertEquals("请选择主站域名", Host.lastToast());
		Host.type(login, R.id.serverUrl, Host.SITE);
		Host.click(login, R.id.btnLogin);
		assertEquals("请输入用户名", Host.lastToast());
		Host.type(login, R.id.userName, Host.USER);
		Host.click(login, R.id.btnLogin);
		assertEquals("请输入密码", Host.lastToast());
	}

	@Test
	public void wrongPasswordToastsTheServersMessageAndStays() {
		Host.type(login, R.id.serverUrl, Host.SITE);
		Host.submitLogin(login, Host.USER, "wrong");
		Host.waitFor(() -> "用户名或密码错误".equals(Host.lastToast()));
		// A refused login starts no screen and saves no user.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertNull(UserUtils.getUserInfo(login));
	}

	@Test
	public void aReplyWithoutABodyReachesTheScreenAsAFailure() {
		// A handler is called by hand with a success status of 205 and a null body. The screen
		// must still get its load-failure toast, which arrives through the looper.
		new com.zenmetro.kyx.port.HttpResponseHandler("login", login, login).onSuccess(205,
				new org.apache.http.Header[0], (byte[]) null);
		Host.waitFor(() -> "数据加载失败".equals(Host.lastToast()));
	}

	@Test
	public void loginOpensMainAndSavesTheUserWithItsToken() {
		MainActivity main = Host.login();
		assertEquals(Host.USER, UserUtils.getUserInfo(main).getMobile());
		// The saved user's remark holds the token and is checked only by its length of 32.
		assertEquals(32, UserUtils.getUserInfo(main).getRemark().length());
	}

	@Test
	public void registerValidatesThenCreatesAUserWhoCanLogIn() {
		// Registering needs a chosen site, so this first click only toasts.
		Host.click(login, R.id.regUser);
		assertEquals("请选择主站域名", Host.lastToast());
		addSite();
		Host.click(login, R.id.regUser);
		RegisterActivity reg = Host.next(login);
		// The phone format is checked first, then an empty password, then the mismatch. Fixing
		// each field moves on to the next toast.
		Host.type(reg, R.id.regName, "2345");
		Host.click(reg, R.id.btnReg);
		assertEquals("请输入正确的手机号！", Host.lastToast());
		Host.type(reg, R.id.regName, "13912345678");
		Host.click(reg, R.id.btnReg);
		assertEquals("请输入密码", Host.lastToast());
		Host.type(reg, R.id.regPass, "abc123");
		Host.type(reg, R.id.regPassAgin, "abc124");
		Host.click(reg, R.id.btnReg);
		assertEquals("您两次输入的密码不一致", Host.lastToast());
		Host.type(reg, R.id.regPassAgin, "abc123");
		Host.click(reg, R.id.btnReg);
		Host.waitFor(reg::isFinishing);

		// The new user logs in on the same login screen once registration has finished.
		Host.submitLogin(login, "13912345678", "abc123");
		assertEquals(MainActivity.class, Host.await(login).getClass());
	}

	@Test
	public void savedUserLogsInAtStartUnlessTheServerRefuses() {
		Host.login();
		// With a saved user, the start screen logs in by itself and opens the main screen.
		LoadingActivity start = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		assertEquals(MainActivity.class, Host.await(start).getClass());

		com.zenmetro.kyx.entity.User user = UserUtils.getUserInfo(start);
		// A changed saved password makes the server refuse, so start falls back to the login
		// screen.
		user.setPassWord("changed");
		UserUtils.setUserInfo(start, user);
		LoadingActivity again = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		assertEquals(LoginActivity.class, Host.await(again).getClass());
	}

	@Test
	public void logoutAsksThenClearsTheUserAndClosesEveryScreen() {
		MainActivity main = Host.login();
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		Host.click(setting, R.id.exit);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Cancelling the confirmation leaves the user logged in. Confirming clears the user and
		// finishes both screens.
		dialog.findViewById(R.id.dialog_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(UserUtils.loginState(setting));

		Host.click(setting, R.id.exit);
		dialog.findViewById(R.id.dialog_exit).performClick();
		assertFalse(UserUtils.loginState(setting));
		assertTrue(main.isFinishing());
		assertTrue(setting.isFinishing());
		// After logout, settings starts the loading screen, which in turn starts LauchActivity.
		LoadingActivity start = Host.next(setting);
		assertEquals(LauchActivity.class, Host.next(start).getClass());
	}
}
