/*
 * Checks the three password fields and posts the old and new password to the server, after
 * choosing the title and endpoint once from the tag extra. The reply comes back through this
 * screen's HttpResponse callbacks. A failure shows an error toast, and only a success code closes
 * the screen.
 */
package com.zenmetro.kyx.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmetro.kyx.R;
import com.zenmetro.kyx.app.AppManager;
import com.zenmetro.kyx.app.MyApplication;
import com.zenmetro.kyx.port.HttpResponse;
import com.zenmetro.kyx.port.HttpResponseHandler;
import com.zenmetro.kyx.util.ToastUtils;
import com.zenmetro.kyx.util.Utils;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Changes the login password (tag -1) or the trade password (any other tag).
 */
public class EditPassActivity extends BaseActivity implements View.OnClickListener,
		HttpResponse {
	private EditText oldPass, newPass, newPassAgain;
	private String url = null;

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_editpassword);
		oldPass = findView(R.id.oldPass);
		newPass = findView(R.id.newPass);
		newPassAgain = findView(R.id.newPassAgain);
		// A missing tag reads as 0, so a launch without one edits the trade password.
		boolean login = getIntent().getIntExtra("tag", 0) == -1;
		((TextView) findView(R.id.top_title)).setText(login ? "修改登录密码" : "修改交易密码");
		// The path comes from a string resource joined to BASE_URL, so both variants share one
		// submit path.
		url = BASE_URL + getResources().getString(login ? R.string.loginPassUrl
				: R.string.payPassUrl);
	}

	@Override
	public void setListener() {
		findView(R.id.btn_goback).setOnClickListener(this);
		findView(R.id.submit).setOnClickListener(this);
	}

	@Override
	public void setOthers() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_goback) {
			finish();
			return;
		}
		// Trimming makes a field of only spaces count as empty, and surrounding spaces never reach
		// the server.
		String oldP = oldPass.getText().toString().trim();
		String newP = newPass.getText().toString().trim();
		if (isNull(oldP) || isNull(newP)) {
			ToastUtils.toast(this, R.string.inputPassWord, ToastUtils.ToastState.ERROR);
			return;
		}
		// The repeat field is trimmed before comparing too, so "abc " and "abc" match.
		if (!newP.equals(newPassAgain.getText().toString().trim())) {
			ToastUtils.toast(this, "您两次输入的密码不一致", ToastUtils.ToastState.ERROR);
			return;
		}
		try {
			RequestParams params = new RequestParams();
			params.put("userMess", user.getRemark());
			params.put("oldPass", oldP);
			params.put("newPass", newP);
			// The signed string is remark, old password and new password joined in the order the
			// parameters are sent; with remark r1, old a and new b it is "r1ab".
			params.put("sign", Utils.encryption32(user.getRemark() + oldP + newP));
			MyApplication.useHttp(this, params, url, new HttpResponseHandler(url, this, this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
		ToastUtils.toast(this, R.string.loadData_error, ToastUtils.ToastState.ERROR);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response, int result,
			String action) {
		JSONObject obj = response.optJSONObject("mb");
		// Any other code leaves the screen open with no message.
		if (obj.optString("code").equals("1000")) {
			ToastUtils.toast(this, obj.optString("message"), ToastUtils.ToastState.SUCCESS);
			finish();
		}
	}

	@Override
	public void dataError() {
	}
}
