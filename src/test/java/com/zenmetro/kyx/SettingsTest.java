/*
 * Tests the settings screen reached from the main screen's me tab: its switch, its entries,
 * feedback, the agreement page, both password changes and the version update offer. Every test
 * starts from Host.login, so the server is reset and the update dialog is already showing when
 * setUp opens settings. Results are checked on screen and against the server, either through
 * ShopServer's readers or by posting as a second client.
 */
package com.zenmetro.kyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenmetro.kyx.ui.AboutActivity;
import com.zenmetro.kyx.ui.EditPassActivity;
import com.zenmetro.kyx.ui.FeedBackActivity;
import com.zenmetro.kyx.ui.LoginActivity;
import com.zenmetro.kyx.ui.MainActivity;
import com.zenmetro.kyx.ui.SAMActivity;
import com.zenmetro.kyx.ui.SettingActivity;
import com.zenmetro.kyx.ui.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private MainActivity main;
	private SettingActivity setting;

	@Before
	public void setUp() {
		main = Host.login();
		Host.click(main, R.id.rbMe);
		// The fragment is found by tag once the tab click has shown it. Its setting view is
		// clicked directly, so next picks up the screen it started.
		main.getFragmentManager().findFragmentByTag("MeFragment").getView()
				.findViewById(R.id.setting).performClick();
		setting = Host.next(main);
	}

	private String title(android.app.Activity screen) {
		return ((TextView) screen.findViewById(R.id.top_title)).getText().toString();
	}

	@Test
	public void settingsSwitchAndEntries() {
		ImageButton open = setting.findViewById(R.id.open);
		Host.click(setting, R.id.open);
		// The switch is checked by the drawable resource its image was created from, which flips
		// on each click and flips back on the second.
		assertEquals(R.drawable.s2_2, shadowOf(open.getDrawable()).getCreatedFromResId());
		Host.click(setting, R.id.open);
		assertEquals(R.drawable.s2_1, shadowOf(open.getDrawable()).getCreatedFromResId());
		int[] entries = { R.id.feedBack, R.id.about, R.id.SAM };
		Class<?>[] screens = { FeedBackActivity.class, AboutActivity.class, SAMActivity.class };
		for (int i = 0; i < entries.length; i++) {
			// Each entry's launch is consumed within the same round, so the next entry's check
			// sees only its own intent.
			Host.click(setting, entries[i]);
			assertEquals(screens[i].getName(),
					shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void feedbackIsSentAndKept() {
		Host.click(setting, R.id.feedBack);
		FeedBackActivity feedback = Host.next(setting);
		// Empty content is refused with a toast and no request, so no wait is needed.
		Host.click(feedback, R.id.submit);
		assertEquals("请输入反馈内容", Host.lastToast());
		Host.type(feedback, R.id.content, "希望增加更多点卡");
		Host.click(feedback, R.id.submit);
		// Waiting for the screen to finish shows the send completed before the toast and the
		// server's stored feedback are read.
		Host.waitFor(feedback::isFinishing);
		assertEquals("感谢您的反馈", Host.lastToast());
		assertTrue(ShopServer.feedback().contains("希望增加更多点卡"));
	}

	@Test
	public void aboutOpensTheAgreement() {
		Host.click(setting, R.id.about);
		AboutActivity about = Host.next(setting);
		Host.click(about, R.id.agam);
		WebActivity web = Host.next(about);
		assertEquals("用户协议", title(web));
		assertTrue(Host.fetch(web.getIntent().getStringExtra("url")).contains("服务条款"));
	}

	/**
	 * Goes from settings to the account screen, then to the chosen entry, each built by Host.next
	 * from the intent its parent recorded.
	 */
	private EditPassActivity editPass(int entry) {
		Host.click(setting, R.id.SAM);
		SAMActivity sam = Host.next(setting);
		Host.click(sam, entry);
		return Host.next(sam);
	}

	private void change(EditPassActivity edit, String oldPass, String newPass, String again) {
		Host.type(edit, R.id.oldPass, oldPass);
		Host.type(edit, R.id.newPass, newPass);
		Host.type(edit, R.id.newPassAgain, again);
		Host.click(edit, R.id.submit);
	}

	@Test
	public void loginPasswordChangeChecksTheOldOneAndTakesEffect() {
		EditPassActivity edit = editPass(R.id.loginPass);
		// The empty check and the mismatch check are made on the screen and toast at once. Only a
		// wrong old password goes to the server, which is why that case is waited for.
		change(edit, "", "", "");
		assertEquals("请输入密码", Host.lastToast());
		change(edit, Host.PASS, "654321", "654322");
		assertEquals("您两次输入的密码不一致", Host.lastToast());
		change(edit, "000000", "654321", "654321");
		Host.waitFor(() -> "原密码错误".equals(Host.lastToast()));
		change(edit, Host.PASS, "654321", "654321");
		Host.waitFor(edit::isFinishing);
		assertEquals("密码修改成功", Host.lastToast());

		// A fresh login screen shows that the server now accepts the new password.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Host.type(login, R.id.serverUrl, Host.SITE);
		Host.submitLogin(login, Host.USER, "654321");
		assertEquals(MainActivity.class, Host.await(login).getClass());
	}

	@Test
	public void tradePasswordChangeTakesEffectForBuying() {
		EditPassActivity edit = editPass(R.id.zFCode);
		assertEquals("修改交易密码", title(edit));
		// After the change, one pending order is submitted first with the old trade password and
		// then with the new one. The two replies must carry the two different codes asserted
		// below.
		change(edit, "888888", "112233", "112233");
		Host.waitFor(edit::isFinishing);
		String orderMess = Host.orderMess(Host.token());
		assertEquals("1001", Host.post("/app/uploadOrderApp_android.app", "salePwd", "888888",
				"orderMess", orderMess).optJSONObject("mb").optString("code"));
		assertEquals("1000", Host.post("/app/uploadOrderApp_android.app", "salePwd", "112233",
				"orderMess", orderMess).optJSONObject("mb").optString("code"));
	}

	@Test
	public void newerVersionIsOfferedAndAnUnsignedDownloadIsDeleted() {
		// Marking external storage mounted lets the update path try to write its download.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// This is the offer dialog that Host.login waited for. Later checkVersion calls show this
		// same object again, which is why the test waits on offer.
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(offer.isShowing());
		assertEquals("升级提示：", ((TextView) offer.findViewById(R.id.dialogTitle)).getText().toString());
		assertEquals("优化程序性能，修复已知问题",
				((TextView) offer.findViewById(R.id.dialog_twoselect_delete)).getText().toString());
		offer.findViewById(R.id.dialog_cancel).performClick();
		assertFalse(offer.isShowing());

		// A download that can't be written closes the progress dialog.
		File apk = new File(Environment.getExternalStorageDirectory() + "/zyz.apk");
		// A directory at the download's file path makes writing the file impossible.
		apk.mkdirs();
		main.checkVersion();
		Host.waitFor(offer::isShowing);
		offer.findViewById(R.id.dialog_exit).performClick();
		// The progress dialog is whichever dialog appears after the offer. It is kept because the
		// second run reuses the same instance.
		Host.waitFor(() -> ShadowDialog.getLatestDialog() != offer);
		Dialog updating = ShadowDialog.getLatestDialog();
		Host.waitFor(() -> !updating.isShowing());
		// Removing the directory lets the second download be written.
		apk.delete();

		main.checkVersion();
		Host.waitFor(offer::isShowing);
		offer.findViewById(R.id.dialog_exit).performClick();
		Host.waitFor(() -> ShadowDialog.getLatestDialog() != offer);
		Host.waitFor(() -> !updating.isShowing());
		// In the second run the progress must reach 100%, leave no file at the path and keep the
		// main screen open.
		assertEquals("100%", ((TextView) updating.findViewById(R.id.dialog_status_edittext))
				.getText().toString());
		assertFalse(apk.exists());
		assertFalse(main.isFinishing());
	}
}
