/*
 * Account-security menu whose two rows both open EditPassActivity. The login-password row adds an
 * int "tag" extra of -1, and the other row sends no extra.
 */
package com.zenmetro.kyx.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenmetro.kyx.R;
import com.zenmetro.kyx.app.AppManager;

public class SAMActivity extends BaseActivity implements View.OnClickListener{

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}
	@Override
	public void initView() {
		setContentView(R.layout.activity_sam);
		TextView title = findView(R.id.top_title);
		title.setText("账户安全");
	}

	@Override
	public void setListener() {
		findView(R.id.loginPass).setOnClickListener(this);
		findView(R.id.zFCode).setOnClickListener(this);
		findView(R.id.btn_goback).setOnClickListener(this);
	}

	@Override
	public void setOthers() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loginPass:{
			Intent intent = new Intent(this,EditPassActivity.class);
			intent.putExtra("tag", -1);
			startActivity(intent);
			break;
		}
		case R.id.zFCode:{
			Intent intent = new Intent(this,EditPassActivity.class);
			// No extra here; this is the only difference from the login-password row.
			startActivity(intent);
			break;
		}
		case R.id.btn_goback:
			finish();
			break;
		default:
			break;
		}
	}

}
