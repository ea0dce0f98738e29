/*
 * Base screen for a separated list that sets its adapter once in onCreate and sends refresh and
 * isRefreshing to a RefreshableFoxflySeparatedListActivityController. Of the refresh callbacks,
 * only onPreRefresh does anything: it shows the loading view. Nothing in this class hides that
 * view afterwards, so subclasses call setLoadingView or setEmptyView in their own onRefreshOk or
 * onRefreshFailed. The empty-view helpers work on list_holder in the same way as
 * RefreshableFoxflyListActivity, except that the inflated empty view is not kept in a field.
 */
package com.rentelor.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.rentelor.android.widget.RefreshHandler;
import com.rentelor.android.widget.RefreshableFoxflySeparatedListActivityController;
import com.rentelor.error.FoxflyException;
import com.rentelor.util.Refreshable;

public abstract class RefreshableFoxflySeparatedListActivity extends FoxflySeparatedListActivity implements
        RefreshHandler, Refreshable {

    private RefreshableFoxflySeparatedListActivityController<RefreshableFoxflySeparatedListActivity> refreshController = new RefreshableFoxflySeparatedListActivityController<RefreshableFoxflySeparatedListActivity>(
            this);

    protected void onCreate(Bundle icicle) {
        // Requested before super.onCreate, because window features cannot be added once content is
        // set.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(icicle);

        // The adapter is set only here, so a subclass must update this same adapter rather than
        // return a new one.
        setListAdapter(this.getAdapter());
    }

    public void onPreRefresh() {
        setLoadingView(true);
    }

    public boolean isRefreshing() {
        return refreshController.isRefreshing();
    }

    /**
     * The default loads nothing, so a subclass that doesn't override it refreshes with no data.
     */
    public void onRefresh() throws FoxflyException {

    }

    public void onRefreshFailed(FoxflyException e) {

    }

    public void onRefreshOk() {

    }

    public void refresh() {
        refreshController.refresh();
    }

    protected String getEmptyInfo() {
        return null;
    }

    protected void setEmptyView(String emptyInfo) {
        // A local variable, so unlike the list version nothing can later toggle this view's
        // visibility.
        ViewGroup emptyView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.empty_view, null);
        if (emptyView != null) {
            emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

            TextView emptyText = (TextView) emptyView.findViewById(R.id.empty_text);
            ImageView emptyImage = (ImageView) emptyView.findViewById(R.id.empty_image);
            if (getEmptyImageSrc() != 0) {
                emptyImage.setImageResource(getEmptyImageSrc());
                emptyImage.setOnClickListener(getOnClickListener());
            }
            emptyText.setText(emptyInfo);

            LinearLayout parent = (LinearLayout) findViewById(R.id.list_holder);

            // Hides the loading view, and the removal below drops any earlier empty view before
            // the new one is added.
            parent.getChildAt(0).setVisibility(View.GONE);

            if (parent.getChildCount() > 1) {
                parent.removeViewAt(1);
            }

            parent.addView(emptyView);
        }
    }

    protected void setLoadingView(boolean visible) {
        LinearLayout parent = (LinearLayout) findViewById(R.id.list_holder);

        if (parent != null) {
            // Removing index 1 takes out any empty view, so only the loading view's state is left.
            if (parent.getChildCount() > 1) {
                parent.removeViewAt(1);
            }

            parent.getChildAt(0).setVisibility(visible ? View.VISIBLE : View.GONE);

        }
    }

    /**
     * Zero leaves the empty view without an image or click handler.
     */
    protected int getEmptyImageSrc() {
        return 0;
    }

    protected View.OnClickListener getOnClickListener() {
        return null;
    }

    protected abstract ListAdapter getAdapter();
}
