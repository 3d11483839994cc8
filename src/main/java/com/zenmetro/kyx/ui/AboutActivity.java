/*
 * Shows the static about page with a title and clickable views; tapping the agreement view opens
 * WebActivity on the agreement page under BASE_URL, and the back button finishes the screen.
 */
package com.zenmetro.kyx.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenmetro.kyx.R;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void addActivity() {
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_about);
		((TextView) findView(R.id.top_title)).setText("关于我们");
	}

	@Override
	public void setListener() {
		findView(R.id.btn_goback).setOnClickListener(this);
		findView(R.id.agam).setOnClickListener(this);
		findView(R.id.tel).setOnClickListener(this);
	}

	@Override
	public void setOthers() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.agam:
			// BASE_URL is already set here because BaseActivity.onCreate loads it from saved user
			// settings before any hook runs.
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("url", BASE_URL + "/app/agreementApp.htm");
			intent.putExtra("title", "用户协议");
			startActivity(intent);
			break;
		case R.id.btn_goback:
			finish();
			break;
		default:
			break;
		}
	}
}
