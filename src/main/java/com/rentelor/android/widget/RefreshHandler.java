/*
 * Refresh hooks: onRefresh does the work and may throw FoxflyException, which onRefreshFailed
 * receives.
 */
package com.rentelor.android.widget;

import com.rentelor.error.FoxflyException;

public interface RefreshHandler {
	public void onPreRefresh();

	public void onRefresh() throws FoxflyException;

	public void onRefreshOk();

	public void onRefreshFailed(FoxflyException ex);
}
