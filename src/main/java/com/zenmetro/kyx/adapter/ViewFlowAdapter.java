/*
 * Feeds poster images to a strip. Each position is folded onto the list by its remainder, and the
 * image is loaded from that entry's URL into the row's ImageView.
 */
package com.zenmetro.kyx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenmetro.kyx.R;
import com.zenmetro.kyx.app.MyApplication;
import com.zenmetro.kyx.entity.MenuBin;

/**
 * The posters, looping: any position maps onto the list, so the strip can start far from 0.
 */
public class ViewFlowAdapter extends BasicAdapter<MenuBin> {

	public ViewFlowAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		// Integer.MAX_VALUE positions while the list has entries, none while it is empty.
		return list.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public MenuBin getItem(int position) {
		// Position 7 over a three-entry list gives 7 % 3 = 1, the second entry.
		return list.get(position % list.size());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.viewflow_image_item, null);
		}
		MyApplication.setImage(getItem(position).getUrl(),
				(ImageView) convertView.findViewById(R.id.imgView));
		return convertView;
	}
}
