/*
 * Lists MobileFaces as radio-button rows and reports the item of a tapped row to an optional
 * FaceItemListener. The isMoney flag picks the label: either the face value alone, or the per-unit
 * value followed by the flow value.
 */
package com.zenmetro.kyx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.zenmetro.kyx.R;
import com.zenmetro.kyx.entity.MobileFaces;
import com.zenmetro.kyx.port.FaceItemListener;
import com.zenmetro.kyx.util.L;

import java.util.List;

public class MobileFaceAdapter extends BasicAdapter<MobileFaces> {
	private FaceItemListener mFaceItemListener;
	/**
	 * Read in getView, so a change shows only once rows are redrawn; the setter does not refresh
	 * the list.
	 */
	private boolean isMoney;
	public void setMoney(boolean isMoney) {
		this.isMoney = isMoney;
	}
	public void setmFaceItemListener(FaceItemListener mFaceItemListener) {
		this.mFaceItemListener = mFaceItemListener;
	}
	public MobileFaceAdapter(List<MobileFaces> list, Context context) {
		super(list, context);
	}
	
	public MobileFaceAdapter(Context context) {
		super(context);
	}
	class ViewHolder{
		RadioButton title;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.list_radio, null);
			holder.title=(RadioButton) convertView.findViewById(R.id.radio);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		final MobileFaces mMenuBin=list.get(position);
		if(mMenuBin!=null){
			L.i("isMoney---"+isMoney);
			// For example, face 50 gives "50元"; with isMoney false, perValue 30 and flowValue "1G"
			// give "30元1G".
			if(isMoney){
				holder.title.setText(mMenuBin.getFace()+"元");
			}else{
				holder.title.setText(mMenuBin.getPerValue()+"元"+mMenuBin.getFlowValue());
			}
		}
		// Set even when the item is null, in which case the listener receives null; with no
		// listener set, a tap does nothing.
		holder.title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(mFaceItemListener!=null){
					mFaceItemListener.onItemClick(mMenuBin);
				}
			}
		});
		return convertView;
	}
	
}
