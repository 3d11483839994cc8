/*
 * Shows the purchase page in a WebView and turns one kind of page navigation into a native
 * password prompt. When the page navigates to a URL containing "isSalePwd=1&orderMess=", the order
 * text after it is kept and InputPWDialog opens; submitting posts the password, that order text
 * and a signature. A successful reply opens OrderDetailActivity for the returned order id.
 */
package com.zenmetro.kyx.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zenmetro.kyx.R;
import com.zenmetro.kyx.app.AppManager;
import com.zenmetro.kyx.app.MyApplication;
import com.zenmetro.kyx.dialog.InputPWDialog;
import com.zenmetro.kyx.entity.MenuDetail;
import com.zenmetro.kyx.port.HttpResponse;
import com.zenmetro.kyx.port.HttpResponseHandler;
import com.zenmetro.kyx.port.PictureSelectOnclickListenner;
import com.zenmetro.kyx.util.L;
import com.zenmetro.kyx.util.ToastUtils;
import com.zenmetro.kyx.util.Utils;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class BuyGoodActivity extends BaseActivity implements View.OnClickListener,
		PictureSelectOnclickListenner, HttpResponse {

	private WebView webView = null;
	private MenuDetail mMenuDetail = null;
	/**
	 * Set only in shouldOverrideUrlLoading and read in onSubmitClick, so a submit uses the order
	 * text from the latest matching navigation.
	 */
	private String orderMess = null;
	private InputPWDialog mInputPWDialog = null;
	private String buyUrl = null;
	private String orderId = null;

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_buygood);
		findView(R.id.btn_goback).setOnClickListener(this);
		((TextView) findView(R.id.top_title)).setText("商品购买");
		webView = findView(R.id.webView);
		// Read here because setOthers, which runs after initView, needs its goodMessage to build
		// the page URL.
		mMenuDetail = (MenuDetail) getIntent().getSerializableExtra("MenuDetail");
		webView.getSettings().setJavaScriptEnabled(true);
	}

	@Override
	public void setListener() {
		webView.setWebViewClient(new HelloWebViewClient());
		webView.setWebChromeClient(new WebChromeClient());
	}

	@Override
	public void setOthers() {
		String url = BASE_URL + "/app/buyGoodsApp.htm?userMess=" + user.getRemark()+"&goodMessage="+mMenuDetail.getGoodMessage();
		webView.loadUrl(url);
		buyUrl = BASE_URL + "/app/uploadOrderApp_android.app";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_goback:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onTopButtonClick() {
	}

	@Override
	public void onBottomButtonClick() {
	}

	@Override
	public void onSubmitClick(String pwd) {
		if (isNull(pwd)) {
			ToastUtils.toast(this, "请输入交易密码", ToastUtils.ToastState.FAILED);
		} else {
			RequestParams params = new RequestParams();
			params.put("salePwd", pwd);
			params.put("orderMess", orderMess);
			// The signature covers the password followed by the order text; for example, password
			// "123" and order "A9" are signed as "123A9".
			params.put("sign", Utils.encryption32(pwd + orderMess));
			L.i("buyurl=====" + buyUrl);
			try {
				MyApplication.useHttp(this, params, buyUrl,
						new HttpResponseHandler(buyUrl, this, this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			String tag) {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject res,
			int codeInt, String tag) {
		L.i(res.toString());
		JSONObject obj = res.optJSONObject("mb");
		// Only code "1000" inside "mb" counts as success; any other code or a failure leaves the
		// dialog open and shows nothing.
		if (obj.optString("code").equals("1000")) {
			String msg = obj.optString("message");
			ToastUtils.toast(this, msg, ToastUtils.ToastState.SUCCESS);
			orderId = res.optJSONObject("uploadOrderInfoBean").optString(
					"orderId");
			if (mInputPWDialog.isShowing()) {
				mInputPWDialog.dismiss();
			}
			Intent intent = new Intent(this, OrderDetailActivity.class);
			intent.putExtra("orderId", orderId);
			startActivity(intent);
		}
	}

	@Override
	public void dataError() {
	}

	public class HelloWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			L.i("----------" + url);
			if (url != null && url.length() > 0
					&& url.contains("isSalePwd=1&orderMess=")) {
				// The split keeps the text after the first "orderMess="; for example
				// "...isSalePwd=1&orderMess=A9" gives "A9", and if the marker appears twice only
				// the text between the first and second is kept.
				String[] arr = url.split("orderMess=");
				orderMess = arr[1];
				// Created once and reused, with this activity as its submit listener.
				if (mInputPWDialog == null) {
					mInputPWDialog = new InputPWDialog(BuyGoodActivity.this);
					mInputPWDialog.setListenner(BuyGoodActivity.this);
				}
				if (!mInputPWDialog.isShowing()) {
					mInputPWDialog.show();
				}
			}
			return true;
		}
	}
}
