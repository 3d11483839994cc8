/*
 * Lists URLBen entries by name. While delete mode is on, each row shows a delete label, and a tap
 * on it passes that row's entry to the FaceItemListener. Delete mode is a plain flag read during
 * getView.
 */
package com.zenmetro.kyx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmetro.kyx.R;
import com.zenmetro.kyx.entity.URLBen;
import com.zenmetro.kyx.port.FaceItemListener;

import java.util.List;

public class URLAdapter extends BasicAdapter<URLBen> {
	private FaceItemListener mFaceItemListener;
	/**
	 * Toggling it changes rows only after the list is redrawn, because the setter does not notify
	 * the adapter.
	 */
	private boolean isDetele;
	public void setDetele(boolean isDetele) {
		this.isDetele = isDetele;
	}
	public URLAdapter(List<URLBen> list, Context context) {
		super(list, context);
	}
	public void setmFaceItemListener(FaceItemListener mFaceItemListener) {
		this.mFaceItemListener = mFaceItemListener;
	}
	public URLAdapter(Context context) {
		super(context);
	}
	class ViewHolder{
		TextView name;
		TextView deleteUrl;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.list_item_url, null);
			holder.name=(TextView) convertView.findViewById(R.id.name);
			holder.deleteUrl=(TextView) convertView.findViewById(R.id.deleteUrl);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		final URLBen mURLBen=list.get(position);
		// A null item skips binding, so the recycled row keeps its previous name and delete-label
		// state.
		if(mURLBen!=null){
			holder.name.setText(mURLBen.getName());
			if(isDetele){
				holder.deleteUrl.setVisibility(View.VISIBLE);
				// Rebound each time so that the recycled label targets this row's entry.
				holder.deleteUrl.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if(mFaceItemListener!=null){
							mFaceItemListener.onItemClick(mURLBen);
						}
					}
				});
			}else{
				holder.deleteUrl.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
}
