/*
 * Binds each MenuBin to a message row, putting its content in the title view and its time beside
 * it. Recycled row views are refilled, so both fields are set on every call.
 */
package com.zenmetro.kyx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmetro.kyx.R;
import com.zenmetro.kyx.entity.MenuBin;

/**
 * Lists messages by title and time.
 */
public class MessageAdatpter extends BasicAdapter<MenuBin> {

	public MessageAdatpter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_message, null);
		}
		MenuBin bin = list.get(position);
		((TextView) convertView.findViewById(R.id.title)).setText(bin.getContent());
		((TextView) convertView.findViewById(R.id.time)).setText(bin.getTime());
		return convertView;
	}
}
