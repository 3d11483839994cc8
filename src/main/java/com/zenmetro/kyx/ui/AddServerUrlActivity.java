/*
 * Looks up a server by the domain the user types: the domain and a signature are posted to a fixed
 * lookup address, and a successful reply replaces the list with the single returned entry. Tapping
 * that entry returns its URL to the caller through setResult and closes the screen; pressing back
 * returns RESULT_OK without a URL. The loading dialog opens when the request is sent and closes in
 * every response callback.
 */
package com.zenmetro.kyx.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmetro.kyx.R;
import com.zenmetro.kyx.adapter.URLAdapter;
import com.zenmetro.kyx.app.AppManager;
import com.zenmetro.kyx.app.MyApplication;
import com.zenmetro.kyx.dialog.LoadingDialog;
import com.zenmetro.kyx.entity.URLBen;
import com.zenmetro.kyx.port.HttpResponse;
import com.zenmetro.kyx.port.HttpResponseHandler;
import com.zenmetro.kyx.util.L;
import com.zenmetro.kyx.util.ToastUtils;
import com.zenmetro.kyx.util.Utils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class AddServerUrlActivity extends BaseActivity implements
		View.OnClickListener, HttpResponse, AdapterView.OnItemClickListener {

	private ListView listView = null;
	/**
	 * Holds at most one entry, since each successful lookup clears it before adding the result.
	 */
	private List<URLBen> lists;
	private URLAdapter adapter = null;
	private LoadingDialog loading = null;
	private EditText ed_url = null;
	private String addUrl = null;

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
		addUrl = "http://www.app-server.example/app/getUrl_android.app";
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_addserverurl);
		findView(R.id.btn_goback).setOnClickListener(this);
		findView(R.id.addServer).setOnClickListener(this);
		ed_url = findView(R.id.ed_url);
		listView = findView(R.id.listView);
		((TextView) findView(R.id.top_title)).setText("添加主站");
		loading = new LoadingDialog(this);
	}

	@Override
	public void setListener() {
		lists = new ArrayList<URLBen>();
		adapter = new URLAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void setOthers() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addServer:
			String url = ed_url.getText().toString().trim();
			// The input is trimmed first, so a string of only spaces also counts as empty.
			if (isNull(url)) {
				ToastUtils.toast(this, "请输入主站域名", ToastUtils.ToastState.FAILED);
			} else {
				search(url);
			}
			break;
		case R.id.btn_goback:
			finish();
			break;
		default:
			break;
		}
	}

	private void search(String url) {
		try {
			RequestParams params = new RequestParams();
			params.put("mainUrl", url);
			// The sign value comes from Utils.encryption32 over exactly the string sent as
			// mainUrl, so the two must change together.
			params.put("sign", Utils.encryption32(url));

			L.i("url------------" + addUrl);
			MyApplication.useHttp(this, params, addUrl,
					new HttpResponseHandler(addUrl, this, this));
			// Shown after the request is queued; onFailure, onSuccess and dataError each dismiss
			// it.
			showAndDismissLoading(loading, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			String tag) {
		showAndDismissLoading(loading, false);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject res,
			int codeInt, String tag) {
		showAndDismissLoading(loading, false);
		L.i(res.toString());
		JSONObject obj = res.optJSONObject("mb");
		// Only code "1000" inside "mb" counts as a hit; any other code leaves the list as it was
		// and shows no message.
		if (obj.optString("code").equals("1000")) {
			obj.optString("message");
			JSONObject json = res.optJSONObject("gb");
			URLBen ben = new URLBen(json.optString("url"),json.optString("mainName"));
			if (lists != null) {
				lists.clear();
			}
			lists.add(ben);
			adapter.setList(lists);
		}
	}

	@Override
	public void dataError() {
		showAndDismissLoading(loading, false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (KeyEvent.KEYCODE_BACK == keyCode) {
				Intent intent = new Intent();
				// Back returns RESULT_OK with an intent that has no "url" extra, so the caller can
				// tell a cancel from a pick only by that missing extra.
				setResult(RESULT_OK, intent);
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item comes from the adapter, which received the list through setList, so it is the
		// entry added in onSuccess.
		URLBen ben = (URLBen) parent.getAdapter().getItem(position);
		if (ben != null) {
			Intent intent = new Intent();
			intent.putExtra("url", ben.getUrl());
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
