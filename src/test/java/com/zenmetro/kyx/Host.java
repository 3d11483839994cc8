/*
 * Drives the app's screens inside Robolectric for the tests. It starts the shop server, builds
 * each activity that another one launched from the intent Robolectric recorded, and runs the main
 * looper until the server's replies have landed. Screens built through next are kept in a shared
 * controller map so comeBack can replay their lifecycle, and login clears that map. Beside the UI
 * path, fetch, post, token, orderMess and placeOrders reach the same server directly over HTTP,
 * acting as a second client whose changes the screens must then show.
 */
package com.zenmetro.kyx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/**
 * Plays Android's part for the tests and the start command: starts the screens that the app
 * starts, runs the main looper while the server answers, and reads what a screen shows.
 */
public class Host {

	/**
	 * Calls start and then reset, so every caller gets a running server with its initial data.
	 * Checked failures are rethrown unchecked, so setUp methods need no throws clause.
	 */
	public static void startServer() {
		try {
			ShopServer.start();
			ShopServer.reset();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void waitFor(BooleanSupplier condition) {
		// 200 rounds of 50 ms give the ten-second bound. The looper is idled before each check so
		// callbacks posted by server replies run first. A condition that already holds returns
		// after one idle, without sleeping.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		// An AssertionError makes a timeout count as a test failure rather than an error.
		throw new AssertionError("timed out");
	}

	/**
	 * Filled only by next and keyed by the activity instance. comeBack on a screen built any other
	 * way finds no controller and throws NullPointerException.
	 */
	private static final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<?>> controllers = new java.util.HashMap<>();

	/** The screen comes back into view after another one on top of it closed. */
	public static void comeBack(Activity screen) {
		// Replays a covered-then-uncovered screen: pause and stop as it goes under, then restart,
		// start and resume, so its onRestart and onResume code runs again.
		controllers.get(screen).pause().stop().restart().start().resume();
	}

	/** Starts the screen that the given one started last, as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) {
		// getNextStartedActivity consumes the recorded intent, so a later call sees the following
		// launch or null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("no screen started by " + from.getClass().getSimpleName());
		}
		try {
			// The class comes from the intent's component name, so the intent must be explicit.
			// Because of the unchecked cast, a wrong T fails only at the caller's assignment.
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// Building with the launching intent keeps its extras. setup runs create, start and
			// resume before the screen is returned.
			org.robolectric.android.controller.ActivityController<T> c = Robolectric
					.buildActivity(type, intent).setup();
			controllers.put(c.get(), c);
			return c.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String lastToast() {
		// Reads the text in R.id.toast_msg of the latest toast's view, so it expects toasts to use
		// that layout. Returns null when no toast has been shown.
		return ShadowToast.getLatestToast() == null ? null
				: ((TextView) ShadowToast.getLatestToast().getView()
						.findViewById(R.id.toast_msg)).getText().toString();
	}

	/** The texts that the screen shows, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		// A view that is not visible contributes nothing, and neither does its subtree, because
		// the recursion below is skipped.
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text.length() > 0) {
				out.add(text.toString());
			}
		}
		// Depth-first: a view's own text comes before its children's. For example, a visible group
		// holding labels "A" and "B" yields [A, B].
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				out.addAll(texts(group.getChildAt(i)));
			}
		}
		return out;
	}

	public static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	public static final String SITE = "http://www.app-server.example";
	public static final String USER = "13800138000";
	public static final String PASS = "123456";

	/** Logs the demo user in through the login screen, on the site already chosen there. */
	public static com.zenmetro.kyx.ui.MainActivity login() {
		// Resetting the server before the login screen is built gives every test the same server
		// data.
		startServer();
		com.zenmetro.kyx.ui.LoginActivity login = Robolectric
				.buildActivity(com.zenmetro.kyx.ui.LoginActivity.class).setup().get();
		// Clears controllers left from an earlier test. The login screen itself is never added, so
		// comeBack cannot be used on it.
		controllers.clear();
		type(login, R.id.serverUrl, SITE);
		submitLogin(login, USER, PASS);
		com.zenmetro.kyx.ui.MainActivity main = await(login);
		// The main screen checks the version; the stand-in offers a newer one.
		waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
		return main;
	}

	/** Types a name and password on the login screen and taps login. */
	public static void submitLogin(Activity login, String user, String pass) {
		// Fields are filled before the click because click idles the looper right away, and the
		// handler runs then.
		type(login, R.id.userName, user);
		type(login, R.id.password, pass);
		click(login, R.id.btnLogin);
	}

	/**
	 * Adds a site through the login screen's add button and taps the site found, handing the
	 * result back to the login screen as Android would. Returns the site screen.
	 */
	public static com.zenmetro.kyx.ui.AddServerUrlActivity addSite(Activity login, String site) {
		click(login, R.id.add);
		// The add button launches for a result. Its intent is kept both to build the site screen
		// and to match the result back later.
		Intent add = shadowOf(login).getNextStartedActivityForResult().intent;
		// Clearing keeps this launch from being picked up later by next or await on the login
		// screen.
		shadowOf(login).clearNextStartedActivities();
		com.zenmetro.kyx.ui.AddServerUrlActivity sites = Robolectric
				.buildActivity(com.zenmetro.kyx.ui.AddServerUrlActivity.class, add).setup().get();
		type(sites, R.id.ed_url, site);
		click(sites, R.id.addServer);
		android.widget.ListView list = sites.findViewById(R.id.listView);
		waitFor(() -> list.getCount() > 0);
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Robolectric does not pass results between separately built activities, so the site
		// screen's result code and intent are delivered to the login screen by hand.
		shadowOf(login).receiveResult(add, shadowOf(sites).getResultCode(),
				shadowOf(sites).getResultIntent());
		return sites;
	}

	/** Runs the looper until the screen has started another, and starts that one. */
	public static <T extends Activity> T await(Activity from) {
		// peek leaves the intent in place for next to consume.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from);
	}

	/** Asks a list for its next page while the server is down, and waits until the list gave up. */
	public static void loadMoreFails(Activity screen) {
		TextView hint = screen.findViewById(R.id.xlistview_footer_hint_textview);
		// While the server fails, the footer tap's request fails and the hint returns to its
		// resting text, which is what the wait checks. Failing is then switched off so later loads
		// succeed.
		ShopServer.failing(true);
		screen.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> "查看更多".equals(hint.getText().toString()));
		ShopServer.failing(false);
	}

	/** Pulls a list down far enough to let it refresh, as a finger would. */
	public static void pull(View list) {
		long t = android.os.SystemClock.uptimeMillis();
		// Action codes 0, 2 and 1 are down, move and up, all with one timestamp: a 490-pixel drag
		// downward from y 10 to y 500.
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, 0, 10, 10, 0));
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, 2, 10, 500, 0));
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, 1, 10, 500, 0));
	}

	/** Taps row i of a list (after its header, if it has one). */
	public static void tapRow(android.widget.ListView list, int i) {
		// populateItems lays out the rows; without it getChildAt has no views to return.
		shadowOf(list).populateItems();
		// Header views come first, so with one header, row 0 is position 1.
		int position = i + list.getHeaderViewsCount();
		list.performItemClick(list.getChildAt(position), position, 0);
	}

	/** What a page of the server stand-in holds, as the WebView would load it. */
	public static String fetch(String url) {
		// A blocking read outside the looper, so the whole page is ready on return.
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Posts a form to the server stand-in, as a second client of the demo user would. */
	public static org.json.JSONObject post(String path, String... kv) {
		StringBuilder body = new StringBuilder();
		StringBuilder sign = new StringBuilder();
		try {
			// kv alternates names and values. An odd count makes kv[i + 1] overflow the array, and
			// that exception surfaces as IllegalStateException.
			for (int i = 0; i < kv.length; i += 2) {
				body.append(kv[i]).append('=').append(java.net.URLEncoder.encode(kv[i + 1], "UTF-8"))
						.append('&');
				sign.append(kv[i + 1]);
			}
			// The signed string is the values alone, in argument order. For example, post(p, "a",
			// "1", "b", "2") sends a=1&b=2& followed by sign=encryption32("12"), so argument order
			// changes the signature.
			body.append("sign=").append(com.zenmetro.kyx.util.Utils.encryption32(sign.toString()));
			java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(SITE + path)
					.openConnection();
			// With output enabled, HttpURLConnection sends the form as a POST body.
			c.setDoOutput(true);
			c.getOutputStream().write(body.toString().getBytes("UTF-8"));
			try (java.io.InputStream in = c.getInputStream()) {
				return new org.json.JSONObject(new String(in.readAllBytes(), "UTF-8"));
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A token of the demo user, logged in as a second client. */
	public static String token() {
		return post("/app/userLoginApp_android.app", "loginName", USER, "passWord", PASS)
				.optString("userMess");
	}

	/** The pending order that the buy page of goods 106 holds in its confirm link. */
	public static String orderMess(String token) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("orderMess=(\\w+)").matcher(
				fetch(SITE + "/app/buyGoodsApp.htm?userMess=" + token + "&goodMessage=106"));
		if (!m.find()) {
			throw new AssertionError("no confirm link");
		}
		return m.group(1);
	}

	/** Places orders for the demo user: goods bought, and call-credit top-ups, which stay running. */
	public static void placeOrders(int bought, int topUps) {
		String token = token();
		for (int i = 0; i < bought; i++) {
			// Each round fetches the buy page again and submits the orderMess found there with the
			// trade password.
			post("/app/uploadOrderApp_android.app", "salePwd", "888888", "orderMess",
					orderMess(token));
		}
		for (int i = 0; i < topUps; i++) {
			// A top-up takes two calls: the query reply's qmib.submitInfo is handed unchanged to
			// the submit call.
			String info = post("/app/queryMobileInfoApp_android.app", "userMess", token, "phone",
					"13800138000", "faceValue", "30").optJSONObject("qmib").optString("submitInfo");
			post("/app/submitMobileApp_android.app", "userMess", token, "submitInfo", info);
		}
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idling runs whatever the click handler posted, so toasts and started screens can be
		// checked right after.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
