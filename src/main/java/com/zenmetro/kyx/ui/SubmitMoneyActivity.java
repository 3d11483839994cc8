/*
 * Confirms and submits a prepared recharge order. It reuses InputMoneyActivity's screen, hides the
 * payment choices and makes the amount field read-only. The "tag" extra picks the order type: "0"
 * posts to the mobile endpoint and "1" posts to the flow endpoint. Both send the caller's
 * submitInfo and a sign over remark + submitInfo. The price, goods name and submitInfo extras are
 * read only for these two tags. When mb.code is "1000", the server's message is toasted and the
 * screen finishes.
 */
package com.zenmetro.kyx.ui;

import android.view.View;
import android.widget.TextView;

import com.zenmetro.kyx.R;
import com.zenmetro.kyx.app.MyApplication;
import com.zenmetro.kyx.port.HttpResponse;
import com.zenmetro.kyx.port.HttpResponseHandler;
import com.zenmetro.kyx.util.L;
import com.zenmetro.kyx.util.ToastUtils;
import com.zenmetro.kyx.util.Utils;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class SubmitMoneyActivity extends InputMoneyActivity implements
		HttpResponse {

	private TextView title = null, content;
	private String url, submitInfo, tag;

	@Override
	public void initView() {
		// The parent's initView runs first, so the inherited layout and the input and edMoney
		// views exist before they are changed here.
		super.initView();
		this.input.setText("确定充值");
		this.findView(R.id.weixin).setVisibility(View.GONE);
		this.findView(R.id.zhifubao).setVisibility(View.GONE);
		this.findView(R.id.line01).setVisibility(View.GONE);
		this.findView(R.id.line02).setVisibility(View.GONE);
		this.content = (TextView) this.findView(R.id.content);
		content.setVisibility(View.VISIBLE);
		this.title = (TextView) this.findView(R.id.title);
		title.setText("实际支付");

		// 设置EditText无法编辑
		edMoney.setClickable(false);
		edMoney.setFocusable(false);
		edMoney.setKeyListener(null);
		// The caller must pass a "tag" extra, because setOthers and submit call equals on it
		// directly.
		tag = getIntent().getStringExtra("tag");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the confirm button is handled here; every other click falls through to
		// InputMoneyActivity's handler.
		case R.id.input:
			submit();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	public void setOthers() {
		if (this.tag.equals("0")||this.tag.equals("1")) {
			// Shows the price with a 元 suffix, so a "30" price extra displays as "30元".
			this.edMoney.setText(getIntent().getStringExtra("price") + "元");
			this.content.setText(getIntent().getStringExtra("goodName"));
			this.submitInfo = getIntent().getStringExtra("submitInfo");
		}
	}

	/**
	 * Both branches build the same parameters and differ only in endpoint; a tag other than "0" or
	 * "1" sends nothing. The sign hashes the remark followed directly by submitInfo.
	 */
	public void submit() {
		if (tag.equals("1")) {
			this.url = this.BASE_URL + "/app/submitFlowApp_android.app";
			RequestParams params = new RequestParams();
			params.put("userMess", this.user.getRemark());
			params.put("submitInfo", this.submitInfo);
			params.put("sign", Utils.encryption32(this.user.getRemark()
					+ this.submitInfo));
			try {
				MyApplication.useHttp(this, params, url,
						new HttpResponseHandler(url, this, this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (tag.equals("0")) {
			this.url = this.BASE_URL + "/app/submitMobileApp_android.app";
			RequestParams params = new RequestParams();
			params.put("userMess", this.user.getRemark());
			params.put("submitInfo", this.submitInfo);
			params.put("sign", Utils.encryption32(this.user.getRemark()
					+ this.submitInfo));
			try {
				MyApplication.useHttp(this, params, url,
						new HttpResponseHandler(url, this, this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			String action) {

	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response, int result, String action) {
		JSONObject obj = response.optJSONObject("mb");
		L.i("chongzhi========="+response.toString());
		// Any other code leaves the screen open and shows no message.
		if (obj.optString("code").equals("1000")) {
			String message = obj.optString("message");
			ToastUtils.toast(SubmitMoneyActivity.this, message,
					ToastUtils.ToastState.SUCCESS);
			this.finish();
		}
	}

	@Override
	public void dataError() {

	}

}
