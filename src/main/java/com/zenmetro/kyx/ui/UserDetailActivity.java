/*
 * Fetches the signed-in user's account details once, when the screen is set up, and fills eight
 * text fields from the reply. setOthers builds the URL from BASE_URL plus a string resource.
 * getData then posts the user's remark with a sign and shows the loading dialog. Every callback
 * dismisses the dialog; onFailure also toasts a load error. onSuccess fills the fields only when
 * mb.code is "1000" and the callback's action equals userDetailUrl.
 */
package com.zenmetro.kyx.ui;

import android.view.View;
import android.widget.TextView;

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

public class UserDetailActivity extends BaseActivity implements
		View.OnClickListener, HttpResponse {

	private TextView userNickName = null, userNo = null, userJob = null,
			userRegTime = null, userOrgName = null, userRealName = null,
			userEmail = null, userTel = null;

	private String userDetailUrl = null;

	private LoadingDialog loading = null;

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);

	}

	@Override
	public void initView() {
		this.setContentView(R.layout.activity_userdetail);
		userNickName = (TextView) this.findView(R.id.userNickName);
		userNo = (TextView) this.findView(R.id.userNo);
		userJob = (TextView) this.findView(R.id.userJob);
		userRegTime = (TextView) this.findView(R.id.userRegTime);
		userOrgName = (TextView) this.findView(R.id.userOrgName);
		userRealName = (TextView) this.findView(R.id.userRealName);
		userEmail = (TextView) this.findView(R.id.userEmail);
		userTel = (TextView) this.findView(R.id.userTel);
		((TextView) this.findView(R.id.top_title)).setText("用户信息");

	}

	@Override
	public void setListener() {
		this.findView(R.id.btn_goback).setOnClickListener(this);
	}

	@Override
	public void setOthers() {
		// loading and userDetailUrl must be set before getData, which uses both.
		loading = new LoadingDialog(this);
		this.userDetailUrl = this.BASE_URL
				+ this.getResources().getString(R.string.myAccountMessageUrl);

		getData();
	}

	private void getData() {
		try {
			RequestParams params = new RequestParams();
			params.put("userMess", this.user.getRemark());
			// Here the sign covers only the remark.
			params.put("sign", Utils.encryption32(user.getRemark()));
			L.i("===>>>>=" + this.userDetailUrl);
			MyApplication.useHttp(this, params, userDetailUrl,
					new HttpResponseHandler(userDetailUrl, this, this));
			// The dialog opens only if useHttp returns without throwing; otherwise only the stack
			// trace is printed and no dialog appears.
			showAndDismissLoading(loading, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_goback:
			this.finish();
			break;
		}

	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			String action) {
		this.showAndDismissLoading(this.loading, false);
		ToastUtils.toast(this, R.string.loadData_error,
				ToastUtils.ToastState.ERROR);

	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response, int result, String action) {
		this.showAndDismissLoading(this.loading, false);
		L.i("============>" + response.toString());
		// Both checks must pass, or the fields keep the text they had from the layout.
		if (response.optJSONObject("mb").optString("code").equals("1000")
				&& action.equals(userDetailUrl)) {

			// optString returns an empty string for a missing key, so an absent field shows as
			// blank.
			JSONObject json = response.optJSONObject("accountInfoBean");
			userNickName.setText(json.optString("loginName"));
			userNo.setText(json.optString("userNo"));
			userJob.setText(json.optString("userLevel"));
			userRegTime.setText(json.optString("addTime"));
			userOrgName.setText(json.optString("company"));
			userRealName.setText(json.optString("userName"));
			userEmail.setText(json.optString("email"));
			userTel.setText(json.optString("phone"));

		}

	}

	@Override
	public void dataError() {
		this.showAndDismissLoading(this.loading, false);

	}

}
