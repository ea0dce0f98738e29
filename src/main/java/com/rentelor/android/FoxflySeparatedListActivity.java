/*
 * List-screen base whose layout adds a filter area holding a ButtonGroup, alongside left and right
 * image actions and a ProgressBar. onCreate sets the layout from getLayout and looks the views up
 * directly, with no title text and no ensureUi hook. Subclasses reach the filter area through
 * getHeaderLayout and getFilterButtons. Menu handling goes through MenuImplBase, as in the other
 * base screens.
 */
package com.rentelor.android;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.rentelor.android.view.MenuImplBase;
import com.rentelor.android.widget.ButtonGroup;

public abstract class FoxflySeparatedListActivity extends ListActivity {
	private MenuImplBase menuImpl = new MenuImplBase(this);

	private ImageView leftActionView;
	private ImageView rightActionView;
	private ProgressBar loadingView;

	private LinearLayout filterLayout;
	private ButtonGroup filterButtons;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(getLayout());

		// These lookups run after setContentView inside onCreate, so before super.onCreate the
		// getters return null and the setters fail.
		filterLayout = (LinearLayout) findViewById(R.id.filter_layout);
		filterButtons = (ButtonGroup) findViewById(R.id.filter_button);
		leftActionView = (ImageView) findViewById(R.id.left_action);
		rightActionView = (ImageView) findViewById(R.id.right_action);
		loadingView = (ProgressBar) findViewById(R.id.title_loading_view);
	}

	protected int getLayout() {
		return R.layout.foxfly_list_activity_with_filter;
	}

	/**
	 * Returns the filter container itself, so callers can add views to it directly.
	 */
	public LinearLayout getHeaderLayout() {
		return filterLayout;
	}

	public ButtonGroup getFilterButtons() {
		return filterButtons;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return menuImpl.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return menuImpl.onOptionsItemSelected(item);
	}

	protected void setTitleProgressBarVisible(boolean isVisible) {
		loadingView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	protected void setLeftActionVisible(boolean isVisible) {
		leftActionView.setVisibility(isVisible ? View.VISIBLE
				: View.INVISIBLE);
	}

	protected void setLeftAction(int actionRes, View.OnClickListener onClickListener) {
		leftActionView.setBackgroundResource(actionRes);
		leftActionView.setOnClickListener(onClickListener);
	}

	protected void setRightActionVisible(boolean isVisible) {
		rightActionView.setVisibility(isVisible ? View.VISIBLE
				: View.INVISIBLE);
	}

	/**
	 * Unlike setRightActionVisible, hiding here uses GONE, so the right action stops taking up
	 * space in the layout.
	 */
	protected void setRightActionVisibleOrGone(boolean isVisible) {
		rightActionView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	protected void setRightAction(int actionRes, View.OnClickListener onClickListener) {
		rightActionView.setBackgroundResource(actionRes);
		rightActionView.setOnClickListener(onClickListener);
	}
}
