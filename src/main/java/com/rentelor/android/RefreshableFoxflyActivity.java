/*
 * Base screen that reloads its data through a RefreshableActivityController: refresh and
 * isRefreshing hand off to it, and the three callbacks are empty hooks for subclasses to override.
 */
package com.rentelor.android;

import android.os.Bundle;
import android.view.Window;

import com.rentelor.android.widget.RefreshHandler;
import com.rentelor.android.widget.RefreshableActivityController;
import com.rentelor.error.FoxflyException;
import com.rentelor.util.Refreshable;

public abstract class RefreshableFoxflyActivity extends FoxflyActivity implements Refreshable, RefreshHandler {

    private RefreshableActivityController<RefreshableFoxflyActivity> refreshController = new RefreshableActivityController<RefreshableFoxflyActivity>(this);

    public void onCreate(Bundle icicle) {
        // Window features must be requested before any content is added, so this has to run before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(icicle);
    }

    public void refresh() {
        refreshController.refresh();
    }

    public boolean isRefreshing() {
        return refreshController.isRefreshing();
    }

    public void onPreRefresh() {
        // Left empty.
    }

    public void onRefreshFailed(FoxflyException e) {
        // Left empty.
    }

    public void onRefreshOk() {
        // Left empty.
    }

}
