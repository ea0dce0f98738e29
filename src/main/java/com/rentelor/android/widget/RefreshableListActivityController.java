/*
 * Specialises the refresh controller for list activities. After the normal success steps it asks a
 * BaseAdapter-backed list to redraw with the new data.
 */
package com.rentelor.android.widget;

import android.app.ListActivity;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

public class RefreshableListActivityController<T extends ListActivity & RefreshHandler> 
	extends RefreshableActivityController<T>
{
	public RefreshableListActivityController(T activity)
	{
		super(activity);
	}
	
	@Override
	public void onRefreshOk()
	{
		super.onRefreshOk();
		ListAdapter adapter = getActivity().getListAdapter();
		// Only BaseAdapter exposes notifyDataSetChanged, so other adapters, or none at all, are
		// skipped.
		if (adapter instanceof BaseAdapter)
		{
			((BaseAdapter)adapter).notifyDataSetChanged();
		}
	}
}
