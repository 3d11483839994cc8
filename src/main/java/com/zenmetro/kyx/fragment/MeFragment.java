/*
 * The "me" page, showing the user's name, level, message count and balance, plus menu entries that
 * open account, order, money, message, settings and profile screens. Each time the fragment
 * resumes, getData builds myMessageUrl from BASE_URL and sends the user's remark plus a sign value
 * through MyApplication.useHttp. The reply arrives at a fresh ResultListener, which fills the four
 * text views when the code is "1000" and the action matches myMessageUrl. The balance currently on
 * screen is also passed to AccountActivity.
 */
package com.zenmetro.kyx.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmetro.kyx.R;
import com.zenmetro.kyx.app.MyApplication;
import com.zenmetro.kyx.port.HttpResponse;
import com.zenmetro.kyx.port.HttpResponseHandler;
import com.zenmetro.kyx.ui.AccountActivity;
import com.zenmetro.kyx.ui.MenuDetailActivity;
import com.zenmetro.kyx.ui.MessageListActivity;
import com.zenmetro.kyx.ui.MoneyListActivity;
import com.zenmetro.kyx.ui.MyMoneyActivity;
import com.zenmetro.kyx.ui.OrderListActivity;
import com.zenmetro.kyx.ui.SettingActivity;
import com.zenmetro.kyx.ui.UserDetailActivity;
import com.zenmetro.kyx.util.L;
import com.zenmetro.kyx.util.ToastUtils;
import com.zenmetro.kyx.util.Utils;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 我的
 *
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {

	private TextView userName = null;//用户名
	private TextView userSev = null;//用户级别
	private TextView userMoney = null;//用户余额
	private TextView userMsg = null;//用户信息
	/**
	 * Set in getData and compared in ResultListener to recognise this fragment's reply.
	 */
	private String myMessageUrl=null;
 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_me, null);
		initViews(view);
		return view;
	}
	
	/**
	 * Rebuilds the URL and creates a new listener on every call; exceptions while sending are only
	 * printed.
	 */
	private void getData(){
		myMessageUrl=BASE_URL+getResources().getString(R.string.myMessageUrl);
		try {
			RequestParams params  = new RequestParams();      
			params.put("userMess", user.getRemark());
			// The sign is computed from the same remark string that is sent as userMess.
			params.put("sign", Utils.encryption32(user.getRemark()));
			MyApplication.useHttp(getActivity(), params, myMessageUrl, new HttpResponseHandler(myMessageUrl, new ResultListener(), getActivity()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Hides both top bar buttons, sets the title and registers this fragment as the click handler
	 * for nine menu entries.
	 */
	private void initViews(View view) {
		view.findViewById(R.id.btn_goback).setVisibility(View.INVISIBLE);
		view.findViewById(R.id.btn_send).setVisibility(View.INVISIBLE);
		TextView title = (TextView) view.findViewById(R.id.top_title);
		title.setText(R.string.me);
		userMoney = (TextView) view.findViewById(R.id.userMoney);
		userMsg = (TextView) view.findViewById(R.id.userMsg);
		userName = (TextView) view.findViewById(R.id.userName);
		userSev = (TextView) view.findViewById(R.id.userSev);
		view.findViewById(R.id.zhzj).setOnClickListener(this);
		view.findViewById(R.id.zhcz).setOnClickListener(this);
		view.findViewById(R.id.collectionMenu).setOnClickListener(this);
		view.findViewById(R.id.collectionGood).setOnClickListener(this);
		view.findViewById(R.id.orderMenu).setOnClickListener(this);
		view.findViewById(R.id.moneyList).setOnClickListener(this);
		view.findViewById(R.id.messageList).setOnClickListener(this);
		view.findViewById(R.id.setting).setOnClickListener(this);
		view.findViewById(R.id.userEidt).setOnClickListener(this);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume lets values changed on other screens appear when the user
		// returns.
		getData();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.userEidt://用户详情
			  intent = new Intent(getActivity(), UserDetailActivity.class);
			break;
		case R.id.zhzj:
			intent = new Intent(getActivity(), MyMoneyActivity.class);
			break;
		case R.id.zhcz:
			intent = new Intent(getActivity(), AccountActivity.class);
			// Sends the balance text as displayed; before the first reply arrives, this is
			// whatever the layout holds.
			intent.putExtra("count", userMoney.getText().toString());
			break;
		// No intent is built here, so this entry opens nothing.
		case R.id.collectionMenu:
			break;
		case R.id.collectionGood:
			intent = new Intent(getActivity(), MenuDetailActivity.class);
			break;
		case R.id.orderMenu:
			intent = new Intent(getActivity(), OrderListActivity.class);
			break;
		case R.id.moneyList:
			intent = new Intent(getActivity(), MoneyListActivity.class);
			break;
		case R.id.messageList:
			intent = new Intent(getActivity(), MessageListActivity.class);
			break;
		case R.id.setting:
			intent = new Intent(getActivity(), SettingActivity.class);
			break;
		default:
			break;
		}
		if(intent != null) {
			startActivity(intent);
		}
	}
	
	class ResultListener implements HttpResponse{

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response, int result, String action) {
			L.i(response.toString());
			String code=response.optJSONObject("mb").optString("code");
			if(code.equals("1000")){
				if(action.equals(myMessageUrl)){
					// Each field is read with optString, so a missing key shows empty text instead
					// of throwing.
					JSONObject json=response.optJSONObject("myMessageInfo");
				    userName.setText(json.optString("loginName"));
				    userSev.setText(json.optString("userLevel"));
				    String count=json.optString("messageCount");
				    	userMsg.setText(count);
				    	userMoney.setText(json.optString("useMoney"));
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String action) {
			// Shows an error toast; the views keep their previous values.
			ToastUtils.toast(getActivity(), R.string.loadData_error, ToastUtils.ToastState.ERROR);
		}

		@Override
		public void dataError() {
			
		}
		
		
	}
}
