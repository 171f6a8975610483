package com.calnelor.android.portal.adapter.base;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * List adapter over the rows of one screen. setObjs replaces the rows, addObjs appends a page;
 * both refresh the list.
 */
public class AdapterBase<T> extends BaseAdapter {

	protected Activity activity;

	private ArrayList<T> objs = new ArrayList<T>();

	public AdapterBase(Activity activity) {
		this.activity = activity;
	}

	public ArrayList<T> getObjs() {
		return objs;
	}

	public void setObjs(ArrayList<T> list) {
		objs.clear();
		if (list != null) {
			objs.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void addObjs(ArrayList<T> list) {
		if (list != null) {
			objs.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return objs.size();
	}

	@Override
	public T getItem(int position) {
		return objs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Subclasses fill the row; the filled convertView is the row shown.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
