/*
 * One adapter serves both the order list and the fund list over OrderInfo rows. The moneyDetail
 * flag only decides whether the type view shows; title, state and time are bound the same way in
 * both modes.
 */
package com.zenmetro.kyx.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmetro.kyx.R;
import com.zenmetro.kyx.adapter.BasicAdapter;
import com.zenmetro.kyx.entity.OrderInfo;

/**
 * Order rows: title, state, time and type. After setMoneyDetail(true), fund rows: trade type,
 * money and time.
 */
public class OrderInfoAdapter extends BasicAdapter<OrderInfo> {
	private boolean moneyDetail = false;

	public OrderInfoAdapter(Context context) {
		super(context);
	}

	/**
	 * No redraw follows, so set the mode before setList or notify the list afterwards.
	 */
	public void setMoneyDetail(boolean moneyDetail) {
		this.moneyDetail = moneyDetail;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_order, null);
		}
		OrderInfo info = list.get(position);
		((TextView) convertView.findViewById(R.id.title)).setText(info.getContent());
		((TextView) convertView.findViewById(R.id.state)).setText(info.getStatus());
		((TextView) convertView.findViewById(R.id.time)).setText(info.getTime());
		TextView type = (TextView) convertView.findViewById(R.id.type);
		type.setText(info.getType());
		// Visibility is reapplied on every bind, so a recycled row always follows the current
		// mode.
		type.setVisibility(moneyDetail ? View.GONE : View.VISIBLE);
		return convertView;
	}
}
