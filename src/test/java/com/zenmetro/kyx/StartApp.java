package com.zenmetro.kyx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.zenmetro.kyx.ui.LoadingActivity;
import com.zenmetro.kyx.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the server stand-in, then the app as Android would, from
 * its launcher screen, and prints each screen that it reaches with the texts it shows. With
 * -Dsite, -Duser and -Dpass it goes on as a person would: start, add the site, log in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		Host.startServer();
		Activity screen = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		show(screen);
		screen = Host.next(screen);
		show(screen);
		String site = System.getProperty("site");
		if (site == null) {
			return;
		}
		Host.click(screen, R.id.btn_start);
		LoginActivity login = Host.next(screen);
		show(login);
		show(Host.addSite(login, site));
		Host.submitLogin(login, System.getProperty("user"), System.getProperty("pass"));
		show(login);
		Host.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null
				|| Host.lastToast() != null);
		if (shadowOf(login).peekNextStartedActivity() == null) {
			System.out.println("login refused: " + Host.lastToast());
			return;
		}
		Activity main = Host.next(login);
		Host.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
		show(main);
		System.out.println("== dialog: " + Host.texts(org.robolectric.shadows.ShadowDialog
				.getLatestDialog().getWindow().getDecorView()));
	}

	private static void show(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName() + ": "
				+ Host.texts(screen));
	}
}
