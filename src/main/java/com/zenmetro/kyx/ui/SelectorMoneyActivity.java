/*
 * Lists the recharge face values that the caller passes in, and returns the one the user taps. The
 * caller supplies the items as the serializable "array" extra, plus a "tag" extra. Tag "0" sets
 * the first title and puts the adapter in money mode; any other value sets the second title. A
 * tapped MobileFaces item is returned under "MobileFaces" with RESULT_OK, and the screen finishes.
 * The back button finishes without setting a result.
 */
package com.zenmetro.kyx.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.zenmetro.kyx.R;
import com.zenmetro.kyx.adapter.MobileFaceAdapter;
import com.zenmetro.kyx.app.AppManager;
import com.zenmetro.kyx.entity.MobileFaces;
import com.zenmetro.kyx.entity.URLBen;
import com.zenmetro.kyx.port.FaceItemListener;
import com.zenmetro.kyx.util.L;
import com.zenmetro.kyx.view.XListView;

import java.util.ArrayList;

public class SelectorMoneyActivity extends BaseActivity implements
		View.OnClickListener {

	private ArrayList<MobileFaces> faceLists;
	private MobileFaceAdapter adapter;
	private XListView ls;
	Drawable img_on;
	private String tag;

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void initView() {
		this.setContentView(R.layout.fragment_home);

		TextView title = (TextView) this.findView(R.id.top_title);

		// The cast expects the caller to have put an ArrayList of MobileFaces under "array".
		faceLists = (ArrayList<MobileFaces>) getIntent().getSerializableExtra(
				"array");

		adapter = new MobileFaceAdapter(this);
		tag = getIntent().getStringExtra("tag");
		L.i("tag===========" + tag);
		// Comparing from the literal means a missing tag extra does not throw and simply takes the
		// else branch.
		if ("0".equals(tag)) {
			title.setText("话费充值");
			adapter.setMoney(true);
		}else{
			title.setText("流量充值");
		}

		this.ls = (XListView) this.findView(R.id.homeListView);

		// 设置选中时候的图片
		img_on = getResources().getDrawable(android.R.drawable.btn_radio);
		img_on.setBounds(0, 0, img_on.getMinimumWidth(),
				img_on.getMinimumHeight());

		adapter.setList(faceLists);
		ls.setAdapter(adapter);

		adapter.setmFaceItemListener(new FaceItemListener() {// 设置Item里面子控件的点击回调处理

					@Override
					public void onItemClick(MobileFaces face) {
						// A null face is ignored and the screen stays open.
						if (face != null) {
							Intent intent = new Intent();
							intent.putExtra("MobileFaces", face);
							setResult(RESULT_OK, intent);
							finish();
						}
					}

					@Override
					public void onItemClick(URLBen face) {

					}
				});
	}

	@Override
	public void setListener() {
		this.findView(R.id.btn_goback).setOnClickListener(this);
		// Both pulls are off because the whole list arrives through the intent.
		this.ls.setPullLoadEnable(false);
		this.ls.setPullRefreshEnable(false);

	}

	@Override
	public void setOthers() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_goback:
			this.finish();
			break;
		}
	}

}
