/*
 * Displays the balance the caller passes in the "count" extra and offers a recharge button that
 * opens InputMoneyActivity; the screen registers itself with AppManager when created.
 */
package com.zenmetro.kyx.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenmetro.kyx.R;
import com.zenmetro.kyx.app.AppManager;

public class AccountActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_account);
		findView(R.id.chongzhi).setOnClickListener(this);
		findView(R.id.btn_goback).setOnClickListener(this);
		((TextView) findView(R.id.top_title)).setText("账户充值");
		TextView money = findView(R.id.money);
		// The balance arrives as a ready-made string and is shown as is; nothing here parses or
		// checks it.
		money.setText(this.getIntent().getStringExtra("count"));
	}

	@Override
	public void setListener() {

	}

	@Override
	public void setOthers() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chongzhi:
			Intent intent = new Intent(this, InputMoneyActivity.class);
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
