/*
 * Shows the find screen and handles results for one request code. onCreateView inflates the
 * layout, sets the title and hides the back button. onActivityResult parses the JSON string
 * returned under result when request SAOCODE succeeds. ResultListener shows an error toast on
 * failure and logs successful replies, and optPosterContent turns a JSON array into Poster
 * objects.
 */
package com.zenmetro.kyx.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zenmetro.kyx.R;
import com.zenmetro.kyx.entity.Poster;
import com.zenmetro.kyx.port.HttpResponse;
import com.zenmetro.kyx.util.L;
import com.zenmetro.kyx.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecomFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ResultListener resultListener = null;
	/**
	 * Request code compared in onActivityResult; results carrying any other code fall to the
	 * default branch.
	 */
	private static final int SAOCODE = 0x114;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_recom, null);
		 ((TextView) view.findViewById(R.id.top_title)).setText(R.string.find);
        view.findViewById(R.id.btn_goback).setVisibility(View.INVISIBLE);
		L.i("FindFragment===>");
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void initViews(View view) {
		((TextView) view.findViewById(R.id.top_title)).setText(R.string.find);
	}

	private void initListener() {
		resultListener = new ResultListener();
	}

	private void getData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are examined, and super.onActivityResult runs afterwards in every
		// case.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case SAOCODE:
					if (data != null) {
						// A result extra that is not a JSON object raises JSONException, which is
						// printed and dropped.
						String result = data.getExtras().getString("result");
						try {
							JSONObject obj = new JSONObject(result);
							String type = obj.optString("type");
							String userId = obj.optString("userId");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;

				default:
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	class ResultListener implements HttpResponse {

		@Override
		public void dataError() {
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
			// Failures only show the shared load-error toast.
			ToastUtils.toast(getActivity(), R.string.loadData_error, ToastUtils.ToastState.ERROR);

		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response, int result, String action) {
			L.i("发现===》" + response.toString());
			String code = response.optString("code");
		}
	}

	/**
	 * A null array is skipped. Each element becomes one Poster whose image is ACTIVITEIMAGEURL
	 * followed by the image value, so a.png becomes ACTIVITEIMAGEURL plus a.png. The opt getters
	 * give 0 for missing numbers and an empty string for missing text.
	 */
	private void optPosterContent(JSONArray array) {
		if (array != null) {
			List<Poster> ps = new ArrayList<Poster>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				Poster poster = new Poster();
				poster.setId(obj.optInt("id"));
				poster.setTitle(obj.optString("title"));
				poster.setAction(obj.optInt("action"));
				poster.setImage(ACTIVITEIMAGEURL + obj.optString("image"));
				poster.setType(obj.optInt("type"));
				poster.setLink(obj.optString("link"));
				ps.add(poster);
			}
		}
	}
}
