/*
 * Posts the trimmed feedback text with the user's remark and an MD5 signature, then waits on this
 * screen's HttpResponse callbacks. A failure shows an error toast. Only a response whose mb code
 * is "1000" shows the server's message and closes the screen.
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
 * Sends the user's feedback to the server.
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener,
		HttpResponse {
	private EditText content = null;
	private String url = null;

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_feedback);
		((TextView) findView(R.id.top_title)).setText("意见反馈");
		content = findView(R.id.content);
		// Unlike the password screen, this endpoint path is fixed in code rather than read from a
		// string resource.
		url = BASE_URL + "/app/feedBackApp_android.app";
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
		String text = content.getText().toString().trim();
		// Text of only whitespace is refused here, since trimming has already made it empty.
		if (isNull(text)) {
			ToastUtils.toast(this, "请输入反馈内容", ToastUtils.ToastState.FAILED);
			return;
		}
		try {
			RequestParams params = new RequestParams();
			params.put("userMess", user.getRemark());
			params.put("content", text);
			// The signed string is the remark followed by the exact text sent, so both must be
			// trimmed the same way.
			params.put("sign", Utils.encryption32(user.getRemark() + text));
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
		// Other codes are ignored, which leaves the text in place for another try.
		if (obj.optString("code").equals("1000")) {
			ToastUtils.toast(this, obj.optString("message"), ToastUtils.ToastState.SUCCESS);
			finish();
		}
	}

	@Override
	public void dataError() {
	}
}
