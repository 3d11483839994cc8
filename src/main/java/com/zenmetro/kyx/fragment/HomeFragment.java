/*
 * Home page showing a pull-to-refresh news list and an auto-flowing poster banner. onCreateView
 * binds the views and creates the shared ResultListener; onActivityCreated then builds the news
 * and poster URLs from BASE_URL and sends one request for each. Both responses go to the same
 * ResultListener, which tells them apart by comparing the action string with homeUrl or
 * poster_url. Pull-to-refresh resends only the news request. Tapping a news item opens WebActivity
 * with its URL.
 */
package com.zenmetro.kyx.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zenmetro.kyx.R;
import com.zenmetro.kyx.adapter.MenuListAdapter;
import com.zenmetro.kyx.adapter.ViewFlowAdapter;
import com.zenmetro.kyx.app.MyApplication;
import com.zenmetro.kyx.entity.MenuBin;
import com.zenmetro.kyx.port.HttpResponse;
import com.zenmetro.kyx.port.HttpResponseHandler;
import com.zenmetro.kyx.ui.PhoneInputMoneyActivity;
import com.zenmetro.kyx.ui.WebActivity;
import com.zenmetro.kyx.util.L;
import com.zenmetro.kyx.util.ToastUtils;
import com.zenmetro.kyx.view.MyListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;
import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

/**
 * 首页
 *
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener,SwipeRefreshLayout.OnRefreshListener{
	
	private SwipeRefreshLayout mSwipeLayout;
	private ViewFlow viewFlow;
	private MyListView mListView = null;
	private MenuListAdapter mMenuListAdapter = null;
	private ResultListener resultListener = null;
	private List<MenuBin> binLists=null;
	private List<MenuBin> posterLists = null;
	private View view = null;
	private String homeUrl = null;
	private String poster_url=null;//请求海报的url
	private CircleFlowIndicator indic = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the fragment container attaches the returned view.
		view = inflater.inflate(R.layout.fragment_homepage, null);
		initView();
		setListener();
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setOthers();
	}
	
	/**
	 * The adapter is bound to the same binLists instance that ResultListener later clears and
	 * refills.
	 */
	public void initView() {
		view.findViewById(R.id.btn_goback).setVisibility(View.INVISIBLE);
		view.findViewById(R.id.btn_send).setOnClickListener(this);
		view.findViewById(R.id.phoneImage).setOnClickListener(this);
		mListView = (MyListView) view.findViewById(R.id.homeListView);
		mMenuListAdapter = new MenuListAdapter(getActivity());
		binLists = new ArrayList<MenuBin>();
		posterLists = new ArrayList<MenuBin>();
		mMenuListAdapter.setList(binLists);
		mListView.setAdapter(mMenuListAdapter);
		viewFlow = (ViewFlow) view.findViewById(R.id.viewflow);
		indic=(CircleFlowIndicator) view.findViewById(R.id.viewflowindic);
		mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setOnRefreshListener(this);
		// Sets the four colours the refresh spinner cycles through.
		mSwipeLayout.setColorScheme(android.R.color.holo_blue_bright,
    			android.R.color.holo_green_light, 
    			android.R.color.holo_orange_light,
    			android.R.color.holo_red_light);
	}
	
	public void setListener() {
		mListView.setOnItemClickListener(this);
		// setOthers passes this listener to both requests, so it must exist before
		// onActivityCreated runs.
		resultListener = new ResultListener();

	}
	
	public void setOthers() {
		// The full URL strings are also the routing keys that ResultListener compares against
		// action.
		homeUrl = BASE_URL+getResources().getString(R.string.homeUrl);
		poster_url=BASE_URL+getResources().getString(R.string.poster_url);
		try {
			RequestParams params=new RequestParams();
			// One params object carrying the user's remark is shared by both requests.
			params.put("userMess", user.getRemark());
			L.i("home=="+homeUrl);
			L.i("poster_url=="+poster_url);
			MyApplication.useHttp(getActivity(), params, homeUrl, new HttpResponseHandler(homeUrl, resultListener, getActivity()));
			MyApplication.useHttp(getActivity(), params, poster_url, new HttpResponseHandler(poster_url, resultListener, getActivity()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Only the phone image starts anything; a btn_send tap falls to default and opens nothing.
		switch (v.getId()) {
		case R.id.phoneImage:
			intent = new Intent(getActivity(),PhoneInputMoneyActivity.class);
			break;

		default:
			break;
		}
		if(null != intent)
			startActivity(intent);
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		// The item comes from the adapter at the tapped position, and WebActivity always gets the
		// fixed title "详情" (details).
		MenuBin bin=(MenuBin) adapter.getAdapter().getItem(position);
		Intent intent=new Intent(getActivity(),WebActivity.class);
		intent.putExtra("url", bin.getUrl());
		L.i("-------------"+bin.getUrl());
		intent.putExtra("title", "详情");
		startActivity(intent);
	}

	class ResultListener implements HttpResponse,AdapterView.OnItemClickListener{

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response, int result, String action) {
			// Stops the refresh spinner on every successful reply, including poster replies and
			// non-1000 codes.
			mSwipeLayout.setRefreshing(false);
			L.i(response.toString());
			// Only replies whose mb.code is "1000" change the screen; any other code leaves the
			// current list and banner as they are.
			if (response.optJSONObject("mb").optString("code").equals("1000")) {
				if(action.equals(homeUrl)){
					JSONArray objArray=response.optJSONArray("newsInfo");
					if(objArray!=null){
						// Clearing before refilling makes a refresh replace the list; if newsInfo
						// is missing, the old items stay.
						binLists.clear();
						for (int i = 0; i < objArray.length(); i++) {
							JSONObject ob=objArray.optJSONObject(i);
							MenuBin benu=new MenuBin();
							benu.setContent(ob.optString("title"));
							benu.setUrl(ob.optString("url"));
							L.i("======="+ob.optString("url"));
							benu.setTime(ob.optString("addTime"));
							binLists.add(benu);
						}
						mMenuListAdapter.setList(binLists);
					}
				}else if(action.equals(poster_url)){
					JSONArray objArray=response.optJSONArray("advertInfo");
					// posterLists is never cleared; it grows once per poster reply, and only
					// setOthers sends the poster request.
					for (int i = 0; objArray != null && i < objArray.length(); i++) {
						JSONObject ob=objArray.optJSONObject(i);
						MenuBin benu=new MenuBin();
						benu.setUrl(ob.optString("imgurl"));
						posterLists.add(benu);
					}
					
					// A new adapter and indicator binding are built on every poster reply.
					ViewFlowAdapter viewFAdapter = new ViewFlowAdapter(getActivity());
					viewFlow.setFlowIndicator(indic);
					viewFAdapter.setList(posterLists);
					viewFlow.setAdapter(viewFAdapter);
					viewFlow.setTimeSpan(3000);
					viewFlow.setSelection(3000);
					// The side buffer is the poster count, with 3 as the fallback when there are
					// no posters; for example, 5 posters give a buffer of 5.
					if (posterLists.size() <= 0) {
						viewFlow.setmSideBuffer(3);
					} else {
						viewFlow.setmSideBuffer(posterLists.size());
					}
					// Poster taps go to ResultListener.onItemClick, which does nothing.
					viewFlow.setOnItemClickListener(this);
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String action) {
			// Failure stops the spinner and shows an error toast.
			mSwipeLayout.setRefreshing(false);
			ToastUtils.toast(getActivity(), R.string.loadData_error, ToastUtils.ToastState.ERROR);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
		}
		
		@Override
		public void dataError() {
			// Stops the spinner without showing any message.
			mSwipeLayout.setRefreshing(false);
		}
	}
	@Override
	public void onRefresh() {
		// Reloads only the news list, using the homeUrl set in setOthers; the poster banner is not
		// refreshed.
		RequestParams params=new RequestParams();
		params.put("userMess", user.getRemark());
		try {
			MyApplication.useHttp(getActivity(), params, homeUrl, new HttpResponseHandler(homeUrl, resultListener, getActivity()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}  
}
