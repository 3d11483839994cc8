/*
 * Loads the URL extra into a WebView with JavaScript on and puts the title extra in the top bar.
 * The back button only finishes the screen.
 */
package com.zenmetro.kyx.ui;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zenmetro.kyx.R;
import com.zenmetro.kyx.app.AppManager;

/**
 * Shows the page of the "url" extra under the "title" extra.
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_webview);
		((TextView) findView(R.id.top_title)).setText(getIntent().getStringExtra("title"));
	}

	@Override
	public void setListener() {
		findView(R.id.btn_goback).setOnClickListener(this);
	}

	@Override
	public void setOthers() {
		WebView webView = findView(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to an outside browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
