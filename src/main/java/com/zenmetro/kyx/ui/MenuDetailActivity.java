/*
 * Paged goods list built on XListView pull-to-refresh and load-more. The "Tag" extra picks the
 * endpoint: -1 lists the goods of directory "id", and any other value lists favourites. setOthers
 * doubles as the fetch routine for the current nowPage. onRefresh resets to page 1 and replaces
 * the list, onLoadMore moves to the next page and appends, and failures step nowPage back.
 * onSuccess turns goodInfoBean entries into MenuDetail items and keeps load-more enabled only
 * while pageCount exceeds nowPage.
 */
package com.zenmetro.kyx.ui;

import android.view.View;
import android.widget.TextView;

import com.zenmetro.kyx.R;
import com.zenmetro.kyx.adapter.MenuDetailAdapter;
import com.zenmetro.kyx.app.AppManager;
import com.zenmetro.kyx.app.MyApplication;
import com.zenmetro.kyx.dialog.LoadingDialog;
import com.zenmetro.kyx.entity.MenuDetail;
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

public class MenuDetailActivity extends BaseActivity implements HttpResponse,
		XListView.IXListViewListener {
	private MenuDetailAdapter mAdapter = null;
	private String goodsListUrl = null;
	private int id = 0;
	/**
	 * One-based page requested next; it is raised before a load-more request and lowered again if
	 * that request fails.
	 */
	private int nowPage = 1;
	private LoadingDialog loading = null;
	private XListView mXListView = null;
	private List<MenuDetail> lists = null;
	/**
	 * Decides between replacing and appending the received page. It starts true so the first load
	 * replaces.
	 */
	private boolean isRefresh = true;
	private int pageCount = 0;
	// -1商品详情，其他为收藏商品
	private int tag;

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void initView() {
		setContentView(R.layout.fragment_home);
		findView(R.id.btn_goback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		TextView title = findView(R.id.top_title);
		id = getIntent().getIntExtra("id", 0);
		loading = new LoadingDialog(this);
		mXListView = findView(R.id.homeListView);
		// Load-more stays off until a response reports more pages than the current one.
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
		mAdapter = new MenuDetailAdapter(this);
		mXListView.setAdapter(mAdapter);
		// A missing "Tag" extra reads as 0, which selects the favourites endpoint.
		tag = getIntent().getIntExtra("Tag", 0);
		if (tag == -1) {
			title.setText("商品详情");
			goodsListUrl = BASE_URL
					+ getResources().getString(R.string.goodsListUrl);
		} else {
			title.setText("收藏商品");
			goodsListUrl = BASE_URL
					+ getResources().getString(R.string.goodFavoriteAppUrl);
		}
	}

	@Override
	public void setListener() {
		// Created here so a load-more can append before any refresh has replaced the list.
		lists = new ArrayList<MenuDetail>();
	}

	@Override
	public void setOthers() {
		try {
			RequestParams params = new RequestParams();
			params.put("userMess", user.getRemark());
			params.put("nowPage", nowPage);
			// Goods requests also send dirId, and their sign covers remark, id and page. For
			// example, id 12 on page 2 signs remark followed by "122". Favourites sign remark
			// followed by the page only.
			if(tag==-1){
				params.put("dirId", id + "");
				params.put("sign", Utils.encryption32(user.getRemark() + id
						+ nowPage));
			}else
				params.put("sign", Utils.encryption32(user.getRemark() +nowPage));
			L.i("good=======" + params.toString());
			MyApplication.useHttp(this, params, goodsListUrl,
					new HttpResponseHandler(goodsListUrl, this, this));
			showAndDismissLoading(loading, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			String action) {
		// A failed load-more gives its page back, so the next one asks for it again.
		if (nowPage > 1)
			nowPage--;
		showAndDismissLoading(loading, false);
		mXListView.stopLoadMore();
		mXListView.stopRefresh();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response, int result, String action) {
		mXListView.stopLoadMore();
		mXListView.stopRefresh();
		showAndDismissLoading(loading, false);
		mXListView.stopLoadMore();
		mXListView.stopRefresh();
		L.i(response.toString());
		JSONObject obj = response.optJSONObject("mb");
		if (obj.optString("code").equals("1000")) {
			obj.optString("message");
			// The handler was built with goodsListUrl, so action matches it for this screen's own
			// request.
			if (action.equals(goodsListUrl)) {
				JSONArray objArray = response.optJSONArray("goodInfoBean");
				// A reply without goodInfoBean leaves the list and the load-more state unchanged.
				if (objArray != null) {
					// pageCount comes from mb, not the top level. With pageCount 3, page 2 keeps
					// load-more on and page 3 turns it off.
					pageCount = obj.optInt("pageCount");
					if (pageCount <= nowPage)
						mXListView.setPullLoadEnable(false);
					else
						mXListView.setPullLoadEnable(true);
					List<MenuDetail> detailLists = new ArrayList<MenuDetail>();
					for (int i = 0; i < objArray.length(); i++) {
						JSONObject objList = objArray.optJSONObject(i);
						MenuDetail mMenuDetail = new MenuDetail();
						mMenuDetail.setId(objList.optString("stockId"));
						mMenuDetail.setBuyMoney(objList.optString("goodPrice"));
						mMenuDetail
								.setMoney(objList.optString("goodFaceValue"));
						mMenuDetail.setTitle(objList.optString("goodName"));
						mMenuDetail.setType(objList.optString("goodType"));
						mMenuDetail.setGoodMessage(objList
								.optString("goodMessage"));
						detailLists.add(mMenuDetail);
					}
					// A refresh swaps in the new page as the list; load-more appends to the
					// existing one, and the adapter is handed whichever list results.
					if (isRefresh) {
						lists = detailLists;
					} else {
						lists.addAll(detailLists);
					}
					mAdapter.setList(lists);
				}
			}
		}
	}

	@Override
	public void dataError() {
		// Same rollback as onFailure, so a page that could not be parsed is requested again on the
		// next load-more.
		if (nowPage > 1)
			nowPage--;
		showAndDismissLoading(loading, false);
		mXListView.stopLoadMore();
		mXListView.stopRefresh();
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		nowPage = 1;
		setOthers();
	}

	@Override
	public void onLoadMore() {
		isRefresh = false;
		// The page is advanced before the request; onFailure and dataError give it back if the
		// load fails.
		nowPage++;
		setOthers();
	}
}
