/*
 * Collects a mobile number and a password typed twice, posts them to the registration endpoint and
 * closes the screen when the server accepts. onClick checks the network first, and next then
 * validates the fields and builds a signed request. The three HttpResponse callbacks dismiss the
 * loading dialog that next opens.
 */
package com.zenmetro.kyx.ui;

import android.view.View;
import android.widget.EditText;

import com.zenmetro.kyx.R;
import com.zenmetro.kyx.app.AppManager;
import com.zenmetro.kyx.app.MyApplication;
import com.zenmetro.kyx.dialog.LoadingDialog;
import com.zenmetro.kyx.port.HttpResponse;
import com.zenmetro.kyx.port.HttpResponseHandler;
import com.zenmetro.kyx.util.L;
import com.zenmetro.kyx.util.ToastUtils;
import com.zenmetro.kyx.util.Utils;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener,
		HttpResponse {
	protected EditText userName = null;
	protected EditText passWord = null;
	protected EditText passWordAgain = null;
	private String url = null;
	private LoadingDialog loading = null;
	
	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_volunteer_register);

		userName = findView(R.id.regName);
		passWord = findView(R.id.regPass);
		passWordAgain = findView(R.id.regPassAgin);
		// The path comes from the string resource Register_volunteer and is appended to BASE_URL.
		url = BASE_URL + getResources().getString(R.string.Register_volunteer);
		loading = new LoadingDialog(this);
	}

	@Override
	public void setListener() {

		findView(R.id.btnReg).setOnClickListener(this);
		findView(R.id.goback).setOnClickListener(this);
		
	}

	@Override
	public void setOthers() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.parent:
			Utils.setKeyboardVisible(userName, false);
			break;
		case R.id.goback: {
			finish();
			break;
		}
		case R.id.btnReg:
			if (!Utils.isNetWorkConnected(this)) {
				ToastUtils.toast(this, R.string.network_error,
						ToastUtils.ToastState.ERROR);
			} else {
				next();
			}
			break;
		}
	}

	private void next() {
		String uName = userName.getText().toString().trim();
		// Checks stop at the first failure, in this order: number, then empty password, then
		// mismatch, each with its own toast.
		if (uName == null || uName.length() <= 0 || !Utils.isMobileNO(uName)) {
			ToastUtils.toast(this, "请输入正确的手机号！", ToastUtils.ToastState.ERROR);
			return;
		}
		String pWord = passWord.getText().toString().trim();
		if (pWord == null || pWord.length() <= 0) {
			ToastUtils.toast(this, R.string.inputPassWord,
					ToastUtils.ToastState.ERROR);
			return;
		}
		String pWord2 = passWordAgain.getText().toString().trim();
		// Both entries are trimmed before comparing, so "abc " and "abc" match.
		if (!pWord.equals(pWord2)) {
			ToastUtils.toast(this, "您两次输入的密码不一致",
					ToastUtils.ToastState.ERROR);
		} else {

			try {
				// The sign input is number, password and type "1" joined; number "A" with password
				// "B" gives "AB1", which goes through encryption32.
				String str = uName + pWord + "1";
				RequestParams params = new RequestParams();
				params.put("loginName", uName);
				params.put("passWord", pWord);
				params.put("type", "1");
				params.put("sign", Utils.encryption32(str));
				L.i("qingqiur======" + url);
				MyApplication.useHttp(this, params, url, new HttpResponseHandler(
						url, this, this));
				// The dialog opens only after useHttp returns; if useHttp throws, the catch skips
				// this line and the dialog stays closed.
				showAndDismissLoading(loading, true);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			String action) {
		showAndDismissLoading(loading, false);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response,
			int result, String action) {
		showAndDismissLoading(loading, false);
		L.i("注册======》" + response.toString());
		JSONObject obj = response.optJSONObject("mb");
		// The screen closes only on code "1000" for this URL; any other code leaves the form as
		// typed, with no message.
		if (obj.optString("code").equals("1000") && action.equals(url)) {
			finish();
		}
	}

	@Override
	public void dataError() {

		showAndDismissLoading(loading, false);
	}
}
