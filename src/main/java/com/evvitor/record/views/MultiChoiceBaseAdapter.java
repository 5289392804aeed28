package com.evvitor.record.views;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Base of list adapters whose rows carry a check box; subclasses build the rows in getViewImpl.
 */
public abstract class MultiChoiceBaseAdapter extends BaseAdapter {
	private Context context;

	public MultiChoiceBaseAdapter(Bundle savedInstanceState) {
	}

	protected abstract View getViewImpl(int position, View convertView, ViewGroup parent);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		context = parent.getContext();
		return getViewImpl(position, convertView, parent);
	}

	protected Context getContext() {
		return context;
	}
}
