package com.zenmetro.kyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenmetro.kyx.ui.LauchActivity;
import com.zenmetro.kyx.ui.LoadingActivity;
import com.zenmetro.kyx.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstStartShowsLauncherThenLogin() {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		Intent next = shadowOf(loading).getNextStartedActivity();
		assertEquals(LauchActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(loading.isFinishing());

		LauchActivity launcher = Robolectric.buildActivity(LauchActivity.class, next).setup().get();
		launcher.findViewById(R.id.btn_start).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

		LoadingActivity again = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}
}
