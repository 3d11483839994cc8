/*
 * Searches by keyword in one of two modes and shows the results in a pull-to-refresh list. The tag
 * field picks the mode. "1" searches directory entries into searchLists, shown by
 * mMenuListAdapter. "2" searches goods into lists, shown by mAdapter, and onSuccess swaps the
 * list's adapter to match. Every search goes through submit, which reads tag and nowPage, so
 * callers set isRrefresh and nowPage first. onSuccess then replaces or appends the results, and
 * the failure callbacks step nowPage back. Only goods replies can turn on load-more, based on the
 * server's pageCount.
 */
package com.zenmetro.kyx.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.zenmetro.kyx.R;
import com.zenmetro.kyx.adapter.MenuDetailAdapter;
import com.zenmetro.kyx.adapter.MenuListAdapter;
import com.zenmetro.kyx.app.AppManager;
import com.zenmetro.kyx.app.MyApplication;
import com.zenmetro.kyx.dialog.LoadingDialog;
import com.zenmetro.kyx.entity.MenuBin;
import com.zenmetro.kyx.entity.MenuDetail;
import com.zenmetro.kyx.port.HttpResponse;
import com.zenmetro.kyx.port.HttpResponseHandler;
import com.zenmetro.kyx.util.L;
import com.zenmetro.kyx.util.ToastUtils;
import com.zenmetro.kyx.util.Utils;
import com.zenmetro.kyx.view.XListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements View.OnClickListener,
		TextWatcher, HttpResponse, AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private EditText editContent = null;
	private XListView ls = null;
	private MenuListAdapter mMenuListAdapter = null;
	private List<MenuBin> searchLists = null;
	private Button submit = null, menu = null, good = null;
	private String searchUrl = null;
	/**
	 * "1" means directory search and "2" means goods search; the value is sent as the type
	 * parameter and decides which array onSuccess reads.
	 */
	private String tag = "1";
	/**
	 * 1-based page sent with each request; each button and onRefresh reset it to 1, and onLoadMore
	 * raises it before sending.
	 */
	private int nowPage = 1;
	private LoadingDialog loading = null;
	private MenuDetailAdapter mAdapter = null;
	private List<MenuDetail> lists = null;
	/**
	 * True makes the next successful goods reply replace the shown rows; only onLoadMore sets it
	 * false, which makes the reply append instead.
	 */
	private boolean isRrefresh = true;
	/**
	 * Total pages reported by the last goods reply; load-more stays on only while this is above
	 * nowPage.
	 */
	private int pageCount = 0;

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);

	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_search);
		this.editContent = (EditText) this.findView(R.id.content);
		this.submit = (Button) this.findView(R.id.submit);
		this.menu = (Button) this.findView(R.id.menu);
		this.good = (Button) this.findView(R.id.good);
		this.ls = (XListView) this.findView(R.id.homeListView);
		this.loading = new LoadingDialog(this);

	}

	@Override
	public void setListener() {
		this.findView(R.id.goback).setOnClickListener(this);
		this.submit.setOnClickListener(this);
		this.good.setOnClickListener(this);
		this.menu.setOnClickListener(this);
		this.ls.setOnItemClickListener(this);
		// Load-more starts off; only a goods reply with more pages than nowPage turns it on.
		this.ls.setPullLoadEnable(false);
		this.ls.setXListViewListener(this);
		this.mAdapter = new MenuDetailAdapter(this);
		this.lists = new ArrayList<MenuDetail>();

	}

	@Override
	public void setOthers() {
		// The directory adapter is attached first, so the list shows directory rows until a goods
		// reply swaps in mAdapter.
		this.mMenuListAdapter = new MenuListAdapter(this);
		this.ls.setAdapter(this.mMenuListAdapter);
		this.searchLists = new ArrayList<MenuBin>();
		this.searchUrl = BASE_URL + getResources().getString(R.string.searchUrl);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both result sets are cleared before a new keyword is searched, so neither mode keeps
		// rows from an earlier search.
		case R.id.submit:
			if (searchLists != null) {
				searchLists.clear();
				mMenuListAdapter.setList(searchLists);
			}
			if (lists != null) {
				lists.clear();
				mAdapter.setList(lists);
			}
			isRrefresh = true;
			nowPage = 1;
			submit();
			// submit sends nothing for a blank box, so there is nothing to wait for.
			if (!isNull(editContent.getText().toString().trim()))
				showAndDismissLoading(loading, true);
			break;
		// Switching tabs clears only the chosen mode's rows and reruns the current keyword; unlike
		// submit, no loading dialog is shown here.
		case R.id.menu:
			menu.setBackgroundResource(R.drawable.search_selector_bg);
			good.setBackgroundResource(R.drawable.search_selector_bg_n);
			good.setTextColor(getResources().getColor(R.color.gray));
			menu.setTextColor(getResources().getColor(R.color.lan));
			tag = "1";
			if (searchLists != null) {
				searchLists.clear();
				mMenuListAdapter.setList(searchLists);
			}
			isRrefresh = true;
			nowPage = 1;
			submit();
			break;
		case R.id.good:
			good.setBackgroundResource(R.drawable.search_selector_bg);
			menu.setBackgroundResource(R.drawable.search_selector_bg_n);
			good.setTextColor(getResources().getColor(R.color.lan));
			menu.setTextColor(getResources().getColor(R.color.gray));
			tag = "2";
			if (lists != null) {
				lists.clear();
				mAdapter.setList(lists);
			}
			isRrefresh = true;
			nowPage = 1;
			submit();
			break;
		case R.id.goback:
			this.finish();
			break;
		}

		// Runs after every click, including goback, and hides the soft keyboard.
		Utils.setKeyboardVisible(this.submit, false);
	}

	/**
	 * Sends one search for the trimmed keyword, or toasts and sends nothing when it is blank. The
	 * sign hashes remark, tag, keyword and page joined in that order; for example, tag "2",
	 * keyword "tea" and page 3 hash remark + "2tea3". Any exception while building or sending is
	 * only printed.
	 */
	private void submit() {
		String content = this.editContent.getText().toString().trim();

		if (isNull(content)) {
			ToastUtils.toast(this, "请输入搜索内容", ToastUtils.ToastState.FAILED);
		} else {
			try {

				RequestParams params = new RequestParams();
				params.put("userMess", user.getRemark());
				params.put("type", tag);
				params.put("keyWord", content);
				params.put("nowPage", nowPage + "");
				params.put("sign", Utils.encryption32(user.getRemark() + tag
						+ content + nowPage));

				MyApplication.useHttp(this, params, searchUrl,
						new HttpResponseHandler(searchUrl, this, this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.toString().length() > 0) {
			RequestParams params = new RequestParams();
			String URL = "";
			try {
				MyApplication.useHttp(this, params, URL,
						new HttpResponseHandler(URL, this, this));
				showAndDismissLoading(loading, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			String action) {
		// A failed load-more gives its page back, so the next one asks for it again.
		if (nowPage > 1)
			nowPage--;
		this.showAndDismissLoading(loading, false);
		ls.stopLoadMore();
		ls.stopRefresh();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response, int result, String action) {
		L.i("souso=====" + response.toString());
		// The pull indicators and the loading dialog are cleared before parsing, so they stop even
		// when the code is not "1000" or the expected array is missing.
		ls.stopLoadMore();
		ls.stopRefresh();
		this.showAndDismissLoading(loading, false);
		JSONObject obj = response.optJSONObject("mb");
		// The list changes only when mb.code is "1000"; any other code leaves the current rows on
		// screen.
		if (obj.optString("code").equals("1000")) {
			if (this.tag.equals("1")) {
				// Directory results come in a single batch, so load-more is always turned off for
				// this mode.
				ls.setPullLoadEnable(false);
				// 目录中搜索
				JSONArray array = response.optJSONArray("dirInfoBean");
				if (array != null) {
					if (isRrefresh)
						searchLists.clear();

					// Re-attaching this adapter switches the list back after a goods search had
					// set mAdapter.
					ls.setAdapter(this.mMenuListAdapter);
					for (int i = 0; i < array.length(); i++) {
						JSONObject json = array.optJSONObject(i);
						MenuBin menu = new MenuBin();
						menu.setId(json.optInt("objid"));
						menu.setContent(json.optString("objtitle"));
						searchLists.add(menu);
					}
					this.mMenuListAdapter.setList(searchLists);
				}
			} else {
				// 商品中搜索
				JSONArray objArray = response.optJSONArray("goodInfoBean");
				if (objArray != null) {
					this.pageCount = obj.optInt("pageCount");
					// For example, pageCount 3 with nowPage 3 turns load-more off, while nowPage 2
					// leaves it on so the next pull asks for page 3.
					if (pageCount <= nowPage) {
						ls.setPullLoadEnable(false);
					} else
						ls.setPullLoadEnable(true);

					List<MenuDetail> detailLists = new ArrayList<MenuDetail>();

					ls.setAdapter(this.mAdapter);
					for (int i = 0; i < objArray.length(); i++) {
						JSONObject objList = objArray.optJSONObject(i);
						MenuDetail mMenuDetail = new MenuDetail();
						mMenuDetail.setId(objList.optString("stockId"));
						mMenuDetail.setBuyMoney(objList
								.optString("goodPrice"));
						mMenuDetail.setMoney(objList
								.optString("goodFaceValue"));
						mMenuDetail.setTitle(objList.optString("goodName"));
						mMenuDetail.setType(objList.optString("goodType"));
						mMenuDetail.setGoodMessage(objList
								.optString("goodMessage"));

						detailLists.add(mMenuDetail);
					}

					// A refresh makes lists point to the new detailLists object; a load-more
					// appends the new rows to the existing list.
					if (isRrefresh)
						this.lists = detailLists;
					else
						lists.addAll(detailLists);

					this.mAdapter.setList(lists);
				}
			}
		}

	}

	@Override
	public void dataError() {
		if (nowPage > 1)
			nowPage--;
		ls.stopLoadMore();
		ls.stopRefresh();
		this.showAndDismissLoading(loading, false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Goods rows open their details in place, so only directory rows open a screen.
		if (!(parent.getAdapter().getItem(position) instanceof MenuBin))
			return;
		// The entry's id is passed as "id", with a fixed "Tag" of -1.
		MenuBin bin = (MenuBin) parent.getAdapter().getItem(position);
		Intent intent = new Intent(this, MenuDetailActivity.class);
		intent.putExtra("id", bin.getId());
		intent.putExtra("Tag", -1);
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		this.isRrefresh = true;
		this.nowPage = 1;
		submit();

	}

	@Override
	public void onLoadMore() {
		// Fetches the next page; isRrefresh false makes a goods reply append to the rows already
		// shown.
		this.isRrefresh = false;
		this.nowPage = this.nowPage + 1;
		submit();
	}

}
