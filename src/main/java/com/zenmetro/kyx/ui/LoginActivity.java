/*
 * Manual login screen: the user picks or adds a server address, enters a name and password, and
 * posts them to that address's UserLogin path. Server addresses live in MySqLite.
 * AddServerUrlActivity returns a new one through onActivityResult, and a drop-down PopupWindow
 * lists the stored ones. Picking or adding an address also saves it with UserUtils.setUrl.
 * setOthers wires urlAdapter to the popListView from initView and the urlLists from setListener,
 * so it must run after both. An accepted reply stores mobile, password, server and userMess in the
 * saved User, which LoadingActivity later replays, then opens MainActivity.
 */
package com.zenmetro.kyx.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenmetro.kyx.R;
import com.zenmetro.kyx.adapter.URLAdapter;
import com.zenmetro.kyx.app.AppManager;
import com.zenmetro.kyx.app.MyApplication;
import com.zenmetro.kyx.dialog.LoadingDialog;
import com.zenmetro.kyx.entity.MobileFaces;
import com.zenmetro.kyx.entity.URLBen;
import com.zenmetro.kyx.entity.User;
import com.zenmetro.kyx.port.FaceItemListener;
import com.zenmetro.kyx.port.HttpResponse;
import com.zenmetro.kyx.port.HttpResponseHandler;
import com.zenmetro.kyx.util.L;
import com.zenmetro.kyx.util.ToastUtils;
import com.zenmetro.kyx.util.UserUtils;
import com.zenmetro.kyx.util.Utils;
import com.loopj.android.http.RequestParams;

import db.MySqLite;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
		HttpResponse, android.widget.AdapterView.OnItemClickListener {
	private TextView serverUrl = null;
	private EditText userName = null, passWord = null;
	private View parent = null;
	/**
	 * Request code for AddServerUrlActivity, matched again in onActivityResult.
	 */
	private static final int SERVERURL_CODE = 0x111;
	/**
	 * Both are filled by login(); baseUrl is kept so onSuccess stores the server that was actually
	 * used.
	 */
	private String LOGINURL = null, baseUrl = null;
	private LoadingDialog loading = null;// 显示加载提示
	/**
	 * Hold the values sent by the last login(), so onSuccess saves what was submitted even if the
	 * fields are edited while the request runs.
	 */
	private String uName, pWord;
	/**
	 * Starts empty and is replaced with MySqLite.getAllUrls each time the selector opens.
	 */
	private List<URLBen> urlLists = null;
	private URLAdapter urlAdapter;
	private ListView popListView = null;
	private PopupWindow popWindowForSelector = null;

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_login);
		parent = findView(R.id.parent);
		serverUrl = findView(R.id.serverUrl);
		userName = findView(R.id.userName);
		passWord = findView(R.id.password);
		// ---------------------选择地址
		View view = LayoutInflater.from(this).inflate(
				R.layout.pop_selector_listview, null);
		popListView = (ListView) view.findViewById(R.id.ls);
		popListView.setOnItemClickListener(this);
		// The popup fills the screen. A background drawable combined with outside-touchable and
		// focusable lets a tap outside or the back key dismiss it.
		popWindowForSelector = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		popWindowForSelector.setBackgroundDrawable(dw);
		popWindowForSelector.setOutsideTouchable(true);
		// 获取焦点
		popWindowForSelector.setFocusable(true);
		// However the popup closes, this undoes the setPopbackground(0.6f) applied when it opened.
		popWindowForSelector.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setPopbackground(1.0f);
			}
		});
	}

	@Override
	public void setListener() {
		parent.setOnClickListener(this);
		serverUrl.setOnClickListener(this);
		findView(R.id.btnLogin).setOnClickListener(this);
		findView(R.id.regUser).setOnClickListener(this);
		findView(R.id.add).setOnClickListener(this);
		// The dialog is shown when a login request is queued and hidden in every callback.
		loading = new LoadingDialog(this);
		urlLists = new ArrayList<URLBen>();
	}

	@Override
	public void setOthers() {
		urlAdapter = new URLAdapter(this);
		// Delete mode: tapping an entry's delete control removes it from the shown list and from
		// MySqLite, keyed by getUrl, then redraws. The MobileFaces overload does nothing here.
		urlAdapter.setDetele(true);
		urlAdapter.setmFaceItemListener(new FaceItemListener() {
			@Override
			public void onItemClick(URLBen face) {
				urlLists.remove(face);
				MySqLite.delete(LoginActivity.this, face.getUrl());
				urlAdapter.notifyDataSetChanged();
			}

			@Override
			public void onItemClick(MobileFaces face) {

			}
		});
		popListView.setAdapter(urlAdapter);
		urlAdapter.setList(urlLists);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add:
			Intent intent = new Intent(this, AddServerUrlActivity.class);
			startActivityForResult(intent, SERVERURL_CODE);
			break;
		case R.id.serverUrl:
			// Reloads from the database on every open, so addresses added through onActivityResult
			// appear. The isShowing guard keeps a second tap from reopening it.
			if (popWindowForSelector != null && !popWindowForSelector.isShowing()) {
				urlLists = MySqLite.getAllUrls(this);
				urlAdapter.setList(urlLists);
				popWindowForSelector.showAsDropDown(serverUrl, 0,
						Utils.getDpi(this, 1));
				setPopbackground(0.6f);
			}
			break;
		case R.id.btnLogin:
			// Connectivity is checked before any field is validated.
			if (!Utils.isNetWorkConnected(this)) {
				ToastUtils.toast(LoginActivity.this, R.string.network_error,
						ToastUtils.ToastState.ERROR);
				return;
			}
			login();
			break;
		case R.id.regUser:
			// Registration only requires that a server address is present; nothing else is checked
			// here.
			baseUrl = serverUrl.getText().toString().trim();
			L.i("注册===" + baseUrl);
			if (isNull(baseUrl)) {
				ToastUtils.toast(LoginActivity.this, "请选择主站域名",
						ToastUtils.ToastState.ERROR);
				return;
			}
			Intent findIntent = new Intent(this, RegisterActivity.class);
			startActivity(findIntent);
			break;
		default:
			break;
		}
		// Hides the keyboard after any click, except the branches that returned early after a
		// toast.
		Utils.setKeyboardVisible(parent, false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result carrying data from the add-server request counts. The URL is stored as
		// the bean's name, which the selector shows, then saved, displayed and made current.
		if (data != null && resultCode == RESULT_OK
				&& requestCode == SERVERURL_CODE) {
			String url = data.getStringExtra("url");
			URLBen ben = new URLBen();
			ben.setName(url);
			MySqLite.addUrl(this, ben);
			serverUrl.setText(url);
			UserUtils.setUrl(this, url);
		}
	}

	/**
	 * Validates server, name and password in that order and stops at the first empty one with a
	 * toast, so nothing is sent unless all three are filled.
	 */
	private void login() {
		baseUrl = serverUrl.getText().toString().trim();
		if (isNull(baseUrl)) {
			ToastUtils.toast(LoginActivity.this, "请选择主站域名", ToastUtils.ToastState.ERROR);
			return;
		}
		uName = userName.getText().toString().trim();
		if (isNull(uName)) {
			ToastUtils.toast(LoginActivity.this, R.string.inputUserName,
					ToastUtils.ToastState.ERROR);
			return;
		}

		pWord = passWord.getText().toString().trim();
		if (isNull(pWord)) {
			ToastUtils.toast(LoginActivity.this, R.string.inputPassWord,
					ToastUtils.ToastState.ERROR);
			return;
		}
		try {
			LOGINURL = baseUrl + getResources().getString(R.string.UserLogin);
			RequestParams params = new RequestParams();
			params.put("loginName", uName);
			params.put("passWord", pWord);
			params.put("sign", Utils.encryption32(uName + pWord));
			L.i("LOGINURL----" + LOGINURL);
			MyApplication.useHttp(this, params, LOGINURL,
					new HttpResponseHandler(LOGINURL, this, this));
			// The dialog is shown only after the request is queued; an exception while building it
			// skips this, so no dialog is left open.
			showAndDismissLoading(loading, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			String action) {
		showAndDismissLoading(loading, false);
		ToastUtils.toast(LoginActivity.this, R.string.loadData_error,
				ToastUtils.ToastState.ERROR);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response, int result, String action) {
		showAndDismissLoading(loading, false);
		L.i(response.toString());
		JSONObject obj = response.optJSONObject("mb");
		// "1000" in mb.code is the only accepted result.
		if (obj.optString("code").equals("1000")) {
			String loginCode = response.optString("userMess");
			User user = UserUtils.getUserInfo(this);
			// With no stored user, the User.getInstance() object is filled in and saved instead.
			if (user == null)
				user = User.getInstance();
			user.setMobile(uName);
			user.setUrl(baseUrl);
			user.setPassWord(pWord);
			user.setRemark(loginCode);
			UserUtils.setUserInfo(LoginActivity.this, user);
			UserUtils.setUrl(LoginActivity.this, baseUrl);
			Intent intent = new Intent(LoginActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
		} else {
			// A rejected login shows the server's message and leaves the form as it is for another
			// try.
			ToastUtils.toast(LoginActivity.this, obj.optString("message"),
					ToastUtils.ToastState.FAILED);
		}
	}

	@Override
	public void dataError() {
		// Unlike onFailure, a data error only hides the dialog and shows no toast.
		showAndDismissLoading(loading, false);
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		// The tapped URLBen's name becomes both the shown address and the stored URL; the popup
		// closes only when a bean was found.
		URLBen ben = (URLBen) ((Adapter) adapter.getAdapter()).getItem(position);
		if (ben != null) {
			serverUrl.setText(ben.getName());
			UserUtils.setUrl(this, ben.getName());
			if (popWindowForSelector != null && popWindowForSelector.isShowing()) {
				popWindowForSelector.dismiss();
				setPopbackground(1.0f);
			}
		}
	}

}
