/*
 * Settings screen that opens the feedback, about and SAM screens, flips the icon of the open
 * button, and offers logout through an ExitAppDialog. The dialog calls back into this class. Its
 * top button clears the saved user info, starts LoadingActivity and calls AppManager.AppExit. Its
 * bottom button only closes the dialog.
 */
package com.zenmetro.kyx.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenmetro.kyx.R;
import com.zenmetro.kyx.app.AppManager;
import com.zenmetro.kyx.dialog.ExitAppDialog;
import com.zenmetro.kyx.port.PictureSelectOnclickListenner;
import com.zenmetro.kyx.util.UserUtils;

public class SettingActivity extends BaseActivity implements View.OnClickListener,
		PictureSelectOnclickListenner {

	private ImageButton open;
	private ExitAppDialog eixtDialog = null;
	/**
	 * Each tap on open shows s2_2 while this is true and s2_1 while it is false, then flips it.
	 */
	private boolean isOpen = true;

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void initView() {
		this.setContentView(R.layout.activity_setting);
		// The shared title bar's send button is hidden on this screen, which has nothing to send.
		this.findView(R.id.btn_send).setVisibility(View.INVISIBLE);
		((TextView) this.findView(R.id.top_title)).setText(R.string.setting);
	}

	@Override
	public void setListener() {
		this.findView(R.id.btn_goback).setOnClickListener(this);
		this.open = (ImageButton) this.findView(R.id.open);
		this.open.setOnClickListener(this);
		this.findView(R.id.feedBack).setOnClickListener(this);
		this.findView(R.id.about).setOnClickListener(this);
		this.findView(R.id.exit).setOnClickListener(this);
		this.findView(R.id.SAM).setOnClickListener(this);
	}

	@Override
	public void setOthers() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_goback:
			this.finish();
			break;
		case R.id.open:
			if (this.isOpen)
				this.open.setImageResource(R.drawable.s2_2);
			else
				this.open.setImageResource(R.drawable.s2_1);
			this.isOpen = !this.isOpen;
			break;
		case R.id.feedBack: {
			Intent intent = new Intent(this, FeedBackActivity.class);
			this.startActivity(intent);
		}
			break;
		case R.id.about: {
			Intent intentAbout = new Intent(this, AboutActivity.class);
			this.startActivity(intentAbout);
		}
			break;
		case R.id.SAM: {
			Intent intentSAM = new Intent(this, SAMActivity.class);
			this.startActivity(intentSAM);
		}
			break;
		case R.id.exit:
			// The dialog is built and wired to this listener only on first use, then reused; the
			// isShowing check stops a repeated tap from showing it twice.
			if (this.eixtDialog == null) {
				this.eixtDialog = new ExitAppDialog(this);
				this.eixtDialog.setListenner(this);
			}
			if (!this.eixtDialog.isShowing())
				this.eixtDialog.show();
			break;
		}

	}

	@Override
	public void onTopButtonClick() {
		// Logout path: close the dialog if open, delete the stored user info, start
		// LoadingActivity, then call AppExit with this activity.
		if (this.eixtDialog != null && this.eixtDialog.isShowing())
			this.eixtDialog.dismiss();
		UserUtils.deleteUserInfo(this);
		Intent intent = new Intent(this, LoadingActivity.class);
		this.startActivity(intent);
		AppManager.getAppManager().AppExit(this);
	}

	@Override
	public void onBottomButtonClick() {
		// Cancelling only closes the dialog; the user info is left untouched.
		if (this.eixtDialog != null && this.eixtDialog.isShowing())
			this.eixtDialog.dismiss();
	}

	@Override
	public void onSubmitClick(String content) {

	}

}
