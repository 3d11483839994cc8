/*
 * Shown once. Tapping start stores the first-use flag as false in the userInfo preferences, then
 * opens LoginActivity and finishes this screen.
 */
package com.zenmetro.kyx.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zenmetro.kyx.R;
import com.zenmetro.kyx.app.AppManager;

/**
 * The first-use screen: its start button ends the first use and opens the login screen.
 */
public class LauchActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_launcher);
	}

	@Override
	public void setListener() {
		findView(R.id.btn_start).setOnClickListener(this);
	}

	@Override
	public void setOthers() {
	}

	@Override
	public void onClick(View v) {
		// UserUtils.isFirstUse reads this flag.
		getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
				.putBoolean("isFirst", false).commit();
		// commit writes synchronously, so the flag is stored before the login screen starts.
		startActivity(new Intent(this, LoginActivity.class));
		// Finishing here means Back from the login screen does not return to this one.
		finish();
	}
}
