/*
 * Lets the user pick a phone-credit or a data-flow top-up for a typed phone number and sends the
 * order to the server. The tag field holds the mode, "0" for credit and "1" for flow. It decides
 * which face list the picker gets, which submit method runs and how the chosen face is shown.
 * Credit faces load once in setOthers, while flow faces load whenever the number reaches 11
 * characters. Every request goes through MyApplication.useHttp with this activity as callback, and
 * onSuccess routes each reply by comparing its action with the URL that request used.
 */
package com.zenmetro.kyx.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmetro.kyx.R;
import com.zenmetro.kyx.app.AppManager;
import com.zenmetro.kyx.app.MyApplication;
import com.zenmetro.kyx.entity.MobileFaces;
import com.zenmetro.kyx.port.HttpResponse;
import com.zenmetro.kyx.port.HttpResponseHandler;
import com.zenmetro.kyx.util.L;
import com.zenmetro.kyx.util.ToastUtils;
import com.zenmetro.kyx.util.Utils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class PhoneInputMoneyActivity extends BaseActivity implements View.OnClickListener,
		TextWatcher, HttpResponse {

	private Button menu = null;
	private Button good = null;
	/**
	 * Mode flag compared as a string: "0" is phone credit, which is the start mode, and "1" is
	 * data flow; only the two tab buttons change it.
	 */
	private String tag = "0";
	TextView money = null;
	/**
	 * Request code for SelectorMoneyActivity; onActivityResult ignores results that carry any
	 * other code.
	 */
	private static final int MONEYCODE = 0x11111;
	private EditText edTel;
	/**
	 * Flow face endpoint, assigned only when the flow tab is tapped; afterTextChanged posts the
	 * number to it and onSuccess matches lookup replies against it.
	 */
	private String url = null;
	private TextView phoneAddr;
	private String phone_url = null;
	private String flowUrl;
	private String phoneMoneyUrl;
	/**
	 * Face last returned by SelectorMoneyActivity; both submit methods refuse to send while it is
	 * null.
	 */
	private MobileFaces tempMobileFaces = null;
	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_phoneinput);
		menu = findView(R.id.menu);
		good = findView(R.id.good);

		money = findView(R.id.money);
		TextView title = findView(R.id.top_title);
		phoneAddr = findView(R.id.phoneAddr);
		title.setText("手机充值");
		edTel = findView(R.id.edphone);
		edTel.addTextChangedListener(this);
		phone_url = BASE_URL + "/app/mobileFacesApp_android.app";
		flowUrl = BASE_URL + "/app/queryFlowInfoApp_android.app";
		phoneMoneyUrl = BASE_URL
				+ "/app/queryMobileInfoApp_android.app";
		// Both lists must exist before any reply arrives, because onSuccess adds parsed faces to
		// them.
		mMobileFacesList = new ArrayList<MobileFaces>();
		mFacesList = new ArrayList<MobileFaces>();
	}

	@Override
	public void setListener() {
		findView(R.id.submit).setOnClickListener(this);
		findView(R.id.btn_goback).setOnClickListener(this);
		findView(R.id.selectorMoney).setOnClickListener(this);
		good.setOnClickListener(this);
		menu.setOnClickListener(this);
	}

	@Override
	public void setOthers() {
		// Loads the credit faces once, before any tab is chosen; only userMess is sent, with no
		// sign.
		RequestParams params = new RequestParams();
		params.put("userMess", user.getRemark());
		try {
			MyApplication.useHttp(this, params, phone_url, new HttpResponseHandler(
					phone_url, this, this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			// The mode picks the endpoint and the fields sent; the two submit methods differ in
			// both.
			if("0".equals(tag)){
				submitForPhoneMoney();
			}else{
				submitForFlow();
			}
			break;
		case R.id.menu:
			menu.setBackgroundResource(R.drawable.search_selector_bg);
			good.setBackgroundResource(R.drawable.search_selector_bg_n);
			good.setTextColor(getResources().getColor(R.color.gray));
			menu.setTextColor(getResources().getColor(R.color.lan));
			phoneAddr.setVisibility(View.INVISIBLE);
			tag = "0";
			// A choice made on the other tab is not one of this tab's.
			tempMobileFaces = null;
			money.setText("");
			break;
		case R.id.good:
			good.setBackgroundResource(R.drawable.search_selector_bg);
			menu.setBackgroundResource(R.drawable.search_selector_bg_n);
			good.setTextColor(getResources().getColor(R.color.lan));
			menu.setTextColor(getResources().getColor(R.color.gray));
			tag = "1";
			phoneAddr.setVisibility(View.VISIBLE);
			// From here on, number lookups in afterTextChanged go to the flow face endpoint.
			url = BASE_URL + "/app/flowFacesApp_android.app";
			tempMobileFaces = null;
			money.setText("");
			break;
		case R.id.selectorMoney:
			Intent intentFace = new Intent(this, SelectorMoneyActivity.class);

			intentFace.putExtra("tag", tag);
			// The picker gets the list that matches the mode; in flow mode a number is demanded
			// first, since flow faces only arrive after a number lookup.
			if ("0".equals(tag)) {
				intentFace.putExtra("array", mMobileFacesList);
			} else {
				String phone = edTel.getText().toString().trim();
				if (isNull(phone)) {
					ToastUtils.toast(this, "请输入手机号", ToastUtils.ToastState.FAILED);
					return;
				}
				intentFace.putExtra("array", mFacesList);
			}
			startActivityForResult(intentFace, MONEYCODE);
			break;
		case R.id.btn_goback:
			finish();
			break;
		}
	}

	/**
	 * Credit faces parsed from phone_url replies and flow faces parsed from url replies.
	 */
	private ArrayList<MobileFaces> mMobileFacesList;
	private ArrayList<MobileFaces> mFacesList;
	/**
	 * Sends a flow order with the phone, card id, face value and flow value. The sign is
	 * encryption32 over userMess, phone, cardId, faceValue and flowValue joined in that order.
	 */
	private void submitForFlow() {
		RequestParams params = new RequestParams();
		if(tempMobileFaces == null){
			ToastUtils.toast(this, "请选择输入金额", ToastUtils.ToastState.FAILED);
			return;
		}
		String userMess = user.getRemark();
		String phone = edTel.getText().toString().trim();
		String carId = tempMobileFaces.getCardId();
		String faceValue = tempMobileFaces.getPerValue();
		String flowValue = tempMobileFaces.getFlowValue();

		params.put("userMess", userMess);
		params.put("phone", phone);
		params.put("cardId", carId);
		params.put("faceValue", faceValue);
		params.put("flowValue", flowValue);
		params.put("sign", Utils.encryption32(userMess + phone + carId + faceValue + flowValue));
		try {
			MyApplication.useHttp(this, params, flowUrl, new HttpResponseHandler(
					flowUrl, this, this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks that a number and a face are present, then sends a credit order. The sign is
	 * encryption32 over userMess, phone and faceValue joined, so userMess "A", phone "B" and face
	 * "50" give the input "AB50".
	 */
	private void submitForPhoneMoney() {
		String phoneNum = edTel.getText().toString().trim();
		if (isNull(phoneNum)) {
			ToastUtils.toast(this, "请输入手机号", ToastUtils.ToastState.FAILED);
			return;
		}
		if (tempMobileFaces == null) {
			ToastUtils.toast(this, "请选择输入金额", ToastUtils.ToastState.FAILED);
			return;
		}
		try {
			String userMess = user.getRemark();
			String phone = edTel.getText().toString().trim();
			String faceValue = tempMobileFaces.getFace();
			RequestParams params = new RequestParams();
			params.put("userMess", userMess);
			params.put("phone", phone);
			params.put("faceValue", faceValue);

			params.put("sign", Utils.encryption32(userMess + phone + faceValue));
			MyApplication.useHttp(this, params, phoneMoneyUrl, new HttpResponseHandler(
					phoneMoneyUrl, this, this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an accepted pick from this activity's own request is taken; a null intent keeps the
		// previous face.
		if (resultCode == RESULT_OK && requestCode == MONEYCODE) {
			if (data == null) {
				return;
			}
			MobileFaces face = (MobileFaces) data
					.getSerializableExtra("MobileFaces");
			tempMobileFaces = face;
			// Display follows the mode: a credit face of "50" shows "50元", and a flow face with
			// perValue "10" and flowValue "100M" shows "10元100M".
			if (tag.equals("0")) {
				money.setText(face.getFace() + "元");
			} else {
				money.setText(face.getPerValue() + "元" + face.getFlowValue());
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

	}

	/**
	 * 输入满11位后查询号码信息
	 */
	@Override
	public void afterTextChanged(Editable edit) {
		String str = edit.toString();
		// Length is judged after trimming, but the untrimmed text is sent; each further edit at 11
		// or more characters sends another lookup.
		if (str.trim().length() >= 11) {
			RequestParams params = new RequestParams();
			try {
				params.put("phone", str);
				params.put("sign",
						Utils.encryption32(user.getRemark() + str));
				params.put("userMess", user.getRemark());
				MyApplication.useHttp(this, params, url, new HttpResponseHandler(
						url, this, this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Below 11 characters, location text from an earlier lookup is cleared.
			phoneAddr.setText("");
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			String action) {

	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response,
			int result, String action) {
		// Each reply is expected to carry an "mb" object whose code "1000" marks success; replies
		// with other codes change nothing.
		JSONObject obj = response.optJSONObject("mb");
		if(obj.optString("code").equals("1000")){
			// action is the URL the request was made with, which tells lookup, face-list and order
			// replies apart.
			if(action.equals(url)){
				// The location message is shown only in flow mode; in credit mode the label stays
				// hidden.
				if("1".equals(tag)){
					String message = obj.optString("message");
					phoneAddr.setText(message);
					phoneAddr.setVisibility(View.VISIBLE);
				}else{
					phoneAddr.setVisibility(View.INVISIBLE);
				}
				JSONArray objArray = response.optJSONArray("flowList");
				if (objArray != null) {
					// Old flow faces are dropped so the list matches the latest looked-up number.
					if(mFacesList != null){
						mFacesList.clear();
					}
					for (int i = 0; i < objArray.length(); i++) {
						JSONObject ob = objArray.optJSONObject(i);
						MobileFaces face = new MobileFaces();
						face.setCardId(ob.optString("cardId"));
						face.setFlowValue(ob.optString("flowValue"));
						face.setPerValue(ob.optString("perValue"));
						mFacesList.add(face);
					}
				}
			}else if (action.equals(phone_url)) {
				L.i("话费====="+response.toString());
				// Credit faces carry only faceValue, stored as the face.
				JSONArray objArray = response.optJSONArray("mobileFacesInfoList");
				for (int i = 0; i < objArray.length(); i++) {
					JSONObject ob = objArray.optJSONObject(i);
					MobileFaces face = new MobileFaces();
					face.setFace(ob.optString("faceValue"));
					mMobileFacesList.add(face);
				}
			}else if (action.equals(flowUrl) || action.equals(phoneMoneyUrl)) {
				L.i("=======>"+response.toString());
				// Order details come in "qmib" and go to SubmitMoneyActivity together with the
				// current mode.
				obj = response.optJSONObject("qmib");
				Intent intent = new Intent(this, SubmitMoneyActivity.class);
				intent.putExtra("submitInfo", obj.optString("submitInfo"));
				intent.putExtra("goodName", obj.optString("goodName"));
				intent.putExtra("price", obj.optString("price"));
				intent.putExtra("tag", tag);
				startActivity(intent);
			}
		}
	}

	@Override
	public void dataError() {

	}
}
