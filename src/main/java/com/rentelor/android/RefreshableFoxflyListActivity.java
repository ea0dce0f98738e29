/*
 * Base list screen that sets its adapter from getAdapter in onCreate and reacts to refresh
 * callbacks by switching what the list_holder layout shows. Its first child is the loading view,
 * shown or hidden; a second child, when there is one, is an inflated empty view holding a message
 * and an optional clickable image. onPreRefresh shows loading, and onRefreshOk either hides it,
 * replaces it with the empty view, or leaves it as it is when rows exist, then notifies the
 * adapter.
 */
package com.rentelor.android;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.rentelor.android.widget.RefreshHandler;
import com.rentelor.android.widget.RefreshableListActivityController;
import com.rentelor.error.FoxflyException;
import com.rentelor.util.Refreshable;

public abstract class RefreshableFoxflyListActivity extends FoxflyListActivity implements RefreshHandler, Refreshable {

    /**
     * refresh and isRefreshing both hand off to this controller.
     */
    private RefreshableListActivityController<RefreshableFoxflyListActivity> refreshController = new RefreshableListActivityController<RefreshableFoxflyListActivity>(this);

    /**
     * Holds the most recently inflated empty view; the one setEmptyVisible inflates is never added
     * to the layout.
     */
    private ViewGroup emptyView;

    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Subclass field initializers have already run by now, so a getAdapter that returns a
        // field gets a real adapter.
        refreshListAdapter();
    }

    /**
     * Calls getAdapter again, so a subclass that builds a new adapter there can swap it in.
     */
    public void refreshListAdapter() {
        setListAdapter(getAdapter());
    }

    public void refresh() {
        refreshController.refresh();
    }

    public boolean isRefreshing() {
        return refreshController.isRefreshing();
    }

    public void onPreRefresh() {
        setLoadingView(true);
        setTitleProgressBarVisible(true);
        // The right action is hidden while a refresh runs and shown again in onRefreshOk or
        // onRefreshFailed.
        setRightActionVisible(false);
    }

    public void onRefreshFailed(FoxflyException e) {
        // A failed refresh shows the empty view even when getEmptyInfo gives null, which leaves
        // its text blank.
        setEmptyView(this.getEmptyInfo());
        setTitleProgressBarVisible(false);
        setRightActionVisible(true);
    }

    protected String getEmptyInfo() {
        return null;
    }

    public void onRefreshOk() {
        setTitleProgressBarVisible(false);
        setRightActionVisible(true);

        ListAdapter listAdapter = this.getListAdapter();
        // With no rows, a subclass that gives empty text, such as SearchUserByKeyWordActivity's
        // no-results message, gets the empty view; otherwise the loading view is just hidden.
        if (listAdapter.getCount() == 0) {
            // Set empty view
            String emptyInfo = this.getEmptyInfo();
            if (!TextUtils.isEmpty(emptyInfo)) {
                setEmptyView(emptyInfo);
            } else {
                setLoadingView(false);
            }
        }

        // The data has been changed, so notify the adapter to refresh the
        // list view.
        if (listAdapter instanceof BaseAdapter) {
            ((BaseAdapter) listAdapter).notifyDataSetChanged();
        }
    }

    protected abstract ListAdapter getAdapter();

    protected void setEmptyView(String emptyInfo) {
        // A fresh view is inflated on each call, and index 1 is cleared below first, so
        // list_holder never holds two empty views.
        emptyView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.empty_view, null);
        if (emptyView != null) {
            emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

            TextView emptyText = (TextView) emptyView.findViewById(R.id.empty_text);
            ImageView emptyImage = (ImageView) emptyView.findViewById(R.id.empty_image);
            // The image and its click listener are set only when a subclass overrides
            // getEmptyImageSrc with a non-zero resource.
            if (getEmptyImageSrc() != 0) {
                emptyImage.setImageResource(getEmptyImageSrc());
                emptyImage.setOnClickListener(getOnClickListener());
            }
            emptyText.setText(emptyInfo);

            LinearLayout parent = (LinearLayout) findViewById(R.id.list_holder);

            parent.getChildAt(0).setVisibility(View.GONE);

            if (parent.getChildCount() > 1) {
                parent.removeViewAt(1);
            }

            parent.addView(emptyView);
        }
    }

    protected void setEmptyVisible(boolean visible) {
        // Inflated lazily but not attached, so this only changes visibility for a view that
        // setEmptyView has already added.
        if (emptyView == null) {
            emptyView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.empty_view, null);
        }

        emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void setLoadingView(boolean visible) {
        LinearLayout parent = (LinearLayout) findViewById(R.id.list_holder);

        if (parent != null) {
            // Removes any empty view first, so only the loading view's state is left.
            if (parent.getChildCount() > 1) {
                parent.removeViewAt(1);
            }

            parent.getChildAt(0).setVisibility(visible ? View.VISIBLE : View.GONE);

        }
    }

    /**
     * Zero means no image is shown in the empty view.
     */
    protected int getEmptyImageSrc() {
        return 0;
    }

    protected View.OnClickListener getOnClickListener() {
        return null;
    }
}
