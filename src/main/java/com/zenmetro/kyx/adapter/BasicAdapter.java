/*
 * Base of the app's list adapters. It holds the rows, the context and an inflater made from that
 * context, and answers count, item and id from the list. Subclasses write only getView, reading
 * the protected list and inflater.
 */
package com.zenmetro.kyx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A BaseAdapter over a list; setList shows a new one.
 */
public abstract class BasicAdapter<T> extends BaseAdapter {
	protected List<T> list;
	protected Context context;
	protected LayoutInflater inflater;

	public BasicAdapter(List<T> list, Context context) {
		// A null list becomes an empty one, so getCount returns 0 instead of failing.
		this.list = list != null ? list : new ArrayList<T>();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public BasicAdapter(Context context) {
		this(null, context);
	}

	public void setList(List<T> list) {
		this.list = list != null ? list : new ArrayList<T>();
		// Without this call the attached list view keeps drawing the old rows.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
