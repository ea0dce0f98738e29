/*
 * Extends the refresh controller for list activities. After a successful refresh it tells the
 * list's adapter to redraw, but only when that adapter is a BaseAdapter.
 */
package com.rentelor.android.widget;

import android.app.ListActivity;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

public class RefreshableFoxflySeparatedListActivityController<T extends ListActivity & RefreshHandler> 
	extends RefreshableActivityController<T>
{
	public RefreshableFoxflySeparatedListActivityController(T activity)
	{
		super(activity);
	}
	
	@Override
	public void onRefreshOk()
	{
		super.onRefreshOk();
		ListAdapter adapter = getActivity().getListAdapter();
		// Adapters of other types, and a null adapter, are left alone, because instanceof is false
		// for them.
		if (adapter instanceof BaseAdapter)
		{
			((BaseAdapter)adapter).notifyDataSetChanged();
		}
	}
}
