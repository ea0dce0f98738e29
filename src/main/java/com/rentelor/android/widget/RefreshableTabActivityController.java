/*
 * Refresh controller for tab activities; success handling stays exactly the base behaviour.
 */
package com.rentelor.android.widget;

import android.app.TabActivity;

public class RefreshableTabActivityController<T extends TabActivity & RefreshHandler> 
	extends RefreshableActivityController<T>
{
	public RefreshableTabActivityController(T activity)
	{
		super(activity);
	}
	
	@Override
	public void onRefreshOk()
	{
		// Only the base steps run: the spinner is hidden and the activity's hook is called.
		super.onRefreshOk();
	}
}
