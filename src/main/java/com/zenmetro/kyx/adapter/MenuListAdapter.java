/*
 * Fills one menu row per MenuBin, reusing the recycled row view when the list passes one.
 */
package com.zenmetro.kyx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmetro.kyx.R;
import com.zenmetro.kyx.entity.MenuBin;

/**
 * Lists entries by their content, with the time where an entry has one.
 */
public class MenuListAdapter extends BasicAdapter<MenuBin> {

	public MenuListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_menu, null);
		}
		MenuBin bin = list.get(position);
		((TextView) convertView.findViewById(R.id.content)).setText(bin.getContent());
		TextView time = (TextView) convertView.findViewById(R.id.time);
		time.setText(bin.getTime());
		// Visibility is set on every bind, not only when hiding, because a recycled row may still
		// be GONE from an entry without a time.
		time.setVisibility(bin.getTime() == null ? View.GONE : View.VISIBLE);
		return convertView;
	}
}
