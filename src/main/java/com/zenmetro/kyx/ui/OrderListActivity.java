/*
 * Lists the user's orders page by page, filtered by a status chosen from four buttons and a date
 * range chosen from a popup list. Each filter change resets to page 1, clears the list and calls
 * getData, which posts a signed request carrying status, date and page. onSuccess parses
 * orderInfoBeanList into OrderInfo objects and replaces or appends to infoLists depending on
 * isRefresh, which onRefresh and onLoadMore set. Load-more is enabled only while the server's
 * pageCount exceeds nowPage. Tapping an order opens OrderDetailActivity with tag -1 and that
 * order's id.
 */
package com.zenmetro.kyx.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenmetro.kyx.R;
import com.zenmetro.kyx.adapter.URLAdapter;
import com.zenmetro.kyx.app.AppManager;
import com.zenmetro.kyx.app.MyApplication;
import com.zenmetro.kyx.entity.OrderInfo;
import com.zenmetro.kyx.entity.URLBen;
import com.zenmetro.kyx.port.HttpResponse;
import com.zenmetro.kyx.port.HttpResponseHandler;
import com.zenmetro.kyx.util.L;
import com.zenmetro.kyx.util.Utils;
import com.zenmetro.kyx.view.XListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * desc:订单列表界面
 */
public class OrderListActivity extends BaseActivity implements
		View.OnClickListener, HttpResponse, AdapterView.OnItemClickListener, XListView.IXListViewListener {

	/**
	 * Status filter buttons; onClick highlights the pressed one and sets the other three to white.
	 */
	protected Button all, suceess, fail, run;
	protected String orderStatus = "0";// 0:不区分1:成功2:失败3:进行中
	/**
	 * 1-based page sent with every request; onLoadMore increments it, filter changes and refresh
	 * reset it to 1, and failures step it back.
	 */
	protected int nowPage = 1;
	/**
	 * Date filter code taken from the selected URLBen: "0" today, "1" yesterday, "2" last week and
	 * "3" last month, as labelled in setListener.
	 */
	private String date = "0";
	/**
	 * Rows shown by the adapter; onSuccess may replace this reference with a new list, so it
	 * passes the current list to adapter.setList each time.
	 */
	private List<OrderInfo> infoLists = null;
	protected XListView homeListView = null;
	protected String url;
	protected Button dateSelector = null;
	private PopupWindow popWindowForSelector = null;
	protected OrderInfoAdapter mOrderInfoAdapter = null;
	private List<URLBen> dateLists = null;
	private ListView popListView = null;
	private URLAdapter urlAdapter;
	protected TextView title;
	/**
	 * true replaces the list on the next success and false appends to it; only onRefresh and
	 * onLoadMore change it.
	 */
	protected boolean isRefresh = true;
	/**
	 * Total pages reported in mb.pageCount of the last accepted response.
	 */
	protected int pageCount = 0;
	private View topView;

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_orderlist);
		findView(R.id.btn_goback).setOnClickListener(this);
		all = findView(R.id.all);
		topView = findView(R.id.topView);
		suceess = findView(R.id.suceess);
		fail = findView(R.id.fail);
		run = findView(R.id.run);
		homeListView = findView(R.id.homeListView);
		dateSelector = findView(R.id.btn_send);
		dateSelector.setVisibility(View.VISIBLE);
		dateSelector.setText("今天");
		title = findView(R.id.top_title);
		title.setText("订单记录");
		infoLists = new ArrayList<OrderInfo>();
		mOrderInfoAdapter = new OrderInfoAdapter(this);
		homeListView.setAdapter(mOrderInfoAdapter);
		// Load-more starts disabled; onSuccess enables it once pageCount shows that more pages
		// exist.
		homeListView.setPullLoadEnable(false);
		homeListView.setXListViewListener(this);
	}

	@Override
	public void setListener() {
		all.setOnClickListener(this);
		suceess.setOnClickListener(this);
		fail.setOnClickListener(this);
		run.setOnClickListener(this);
		dateSelector.setOnClickListener(this);
		homeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
				// Position 0 never opens a detail; any other position is read back from the list's
				// own adapter.
				if (position > 0) {
					OrderInfo info = (OrderInfo) parent.getAdapter().getItem(
							position);
					Intent inte = new Intent(OrderListActivity.this,
							OrderDetailActivity.class);
					// tag -1 makes OrderDetailActivity request by orderId and hide its bottom
					// view.
					inte.putExtra("tag", -1);
					inte.putExtra("orderId", info.getId() + "");
					startActivity(inte);
				}

			}
		});

		// 日期设置
		dateLists = new ArrayList<URLBen>();
		// Each entry's url holds the date code later sent as the date parameter, and its name is
		// copied onto the selector button.
		URLBen today = new URLBen();
		today.setUrl("0");
		today.setName("  今天");
		dateLists.add(today);
		URLBen yes = new URLBen();
		yes.setUrl("1");
		yes.setName("  昨天");
		dateLists.add(yes);
		URLBen lastWeek = new URLBen();
		lastWeek.setUrl("2");
		lastWeek.setName("  近一周 ");
		dateLists.add(lastWeek);
		URLBen lastMonth = new URLBen();
		lastMonth.setUrl("3");
		lastMonth.setName("  近一个月");
		dateLists.add(lastMonth);
		// 设置下拉list
		View popLayoutView = LayoutInflater.from(OrderListActivity.this)
				.inflate(R.layout.pop_selector_listview, null);
		popListView = (ListView) popLayoutView.findViewById(R.id.ls);
		popListView.setOnItemClickListener(this);
		popWindowForSelector = new PopupWindow(popLayoutView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		ColorDrawable gr = new ColorDrawable(0xb0000000);
		popWindowForSelector.setBackgroundDrawable(gr);
		popWindowForSelector.setOutsideTouchable(true);
		popWindowForSelector.setFocusable(true);
		popWindowForSelector.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Restores the page background however the popup closes, including a touch outside
				// it.
				setPopbackground(1);
			}
		});
		urlAdapter = new URLAdapter(this);
		popListView.setAdapter(urlAdapter);
		urlAdapter.setList(dateLists);
	}

	@Override
	public void setOthers() {
		// url is both the request target and the value onSuccess compares against to accept a
		// response.
		url = BASE_URL + getResources().getString(R.string.orderListAppUrl);
		getData();
	}

	private void getData() {
		try {
			RequestParams params = new RequestParams();
			params.put("userMess", user.getRemark());
			params.put("state", orderStatus);
			params.put("date", date);
			params.put("nowPage", nowPage);
			// The signature joins remark, status, date and page in this order, from the same
			// values sent as parameters.
			params.put("sign", Utils.encryption32(user.getRemark() + orderStatus
					+ date + nowPage));
			MyApplication.useHttp(OrderListActivity.this, params, url,
					new HttpResponseHandler(url, this, this));
		} catch (Exception e) {
			// A failure while building or sending is only printed; the list's refresh and
			// load-more indicators are not stopped here.
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 订单状态
		case R.id.all:
			all.setBackgroundResource(R.drawable.d2_1);
			suceess.setBackgroundResource(android.R.color.white);
			fail.setBackgroundResource(android.R.color.white);
			run.setBackgroundResource(android.R.color.white);
			orderStatus = "0";
			break;
		case R.id.suceess:
			all.setBackgroundResource(android.R.color.white);
			suceess.setBackgroundResource(R.color.blue);
			fail.setBackgroundResource(android.R.color.white);
			run.setBackgroundResource(android.R.color.white);
			orderStatus = "1";
			break;
		case R.id.fail:
			all.setBackgroundResource(android.R.color.white);
			suceess.setBackgroundResource(android.R.color.white);
			fail.setBackgroundResource(R.color.blue);
			run.setBackgroundResource(android.R.color.white);
			orderStatus = "2";
			break;
		case R.id.run:
			all.setBackgroundResource(android.R.color.white);
			suceess.setBackgroundResource(android.R.color.white);
			fail.setBackgroundResource(android.R.color.white);
			run.setBackgroundResource(R.drawable.d2_3);
			orderStatus = "3";
			break;
		// Back and date buttons return early, so they skip the reload below.
		case R.id.btn_goback:
			finish();
			return;
		case R.id.btn_send:
			// 日期选择
			if (popWindowForSelector != null
					&& !popWindowForSelector.isShowing()) {
				popWindowForSelector.showAsDropDown(topView, 0,
						Utils.getDpi(this, 1));
				setPopbackground(0.6f);
			}
			return;
		}
		// isRefresh may still be false after a load-more, in which case onSuccess appends;
		// clearing first keeps only results for the new filter.
		if (infoLists != null)
			infoLists.clear();
		nowPage = 1;
		getData();
	}

	@Override
	public void onFailure(int code, Header[] headers, Throwable error,
			String responseString) {
		// A failed load-more gives its page back, so the next one asks for it again.
		if (nowPage > 1)
			nowPage--;
		homeListView.stopLoadMore();
		homeListView.stopRefresh();
	}

	@Override
	public void onSuccess(int code, Header[] headers, JSONObject obj, int tag,
			String url) {
		L.i("============>" + obj.toString());
		homeListView.stopLoadMore();
		homeListView.stopRefresh();
		JSONObject json = obj.optJSONObject("mb");
		String result = json.optString("code");
		// A response for another url or with a code other than "1000" is dropped after the
		// indicators stop, and so is one with no order list.
		if (!result.equals("1000") || !url.equals(this.url))
			return;
		JSONArray array = obj.optJSONArray("orderInfoBeanList");
		if (array == null)
			return;
		pageCount = json.optInt("pageCount");
		// Example: pageCount 3 with nowPage 1 or 2 enables load-more, and at nowPage 3 it is
		// disabled.
		if (pageCount <= nowPage) {
			homeListView.setPullLoadEnable(false);
		} else {
			homeListView.setPullLoadEnable(true);
		}
		List<OrderInfo> infoL = new ArrayList<OrderInfo>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.optJSONObject(i);
			OrderInfo info = new OrderInfo();
			info.setContent(object.optString("title"));
			// A non-numeric orderId makes Integer.valueOf throw NumberFormatException out of this
			// callback.
			info.setId(Integer.valueOf(object.optString("orderId")));
			info.setStatus(object.optString("dualState"));
			info.setTime(object.optString("addTime"));
			info.setType(object.optString("type"));
			infoL.add(info);
		}
		// On refresh the old list is cleared and swapped for the new page; on load-more the page
		// is appended to the existing list.
		if (isRefresh) {
			if (infoLists != null)
				infoLists.clear();
			infoLists = infoL;
		} else {
			infoLists.addAll(infoL);
		}
		mOrderInfoAdapter.setList(infoLists);

	}

	@Override
	public void dataError() {
		// Same page rollback and indicator stop as onFailure.
		if (nowPage > 1)
			nowPage--;
		homeListView.stopLoadMore();
		homeListView.stopRefresh();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 日期选择
		URLBen ben = (URLBen) parent.getAdapter().getItem(position);
		if (ben != null) {
			dateSelector.setText(ben.getName());
			this.date = ben.getUrl();
			// 清空之前的数据
			if (infoLists != null) {
				infoLists.clear();
			}
			nowPage = 1;
			getData();
			if (popWindowForSelector != null
					&& popWindowForSelector.isShowing()) {
				popWindowForSelector.dismiss();
				setPopbackground(1);
			}
		}

	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		nowPage = 1;
		getData();
	}

	@Override
	public void onLoadMore() {
		isRefresh = false;
		// If this request fails, onFailure or dataError steps nowPage back, so the same page is
		// requested next time.
		nowPage++;
		getData();
	}

}
