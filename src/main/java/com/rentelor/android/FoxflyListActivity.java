/*
 * List-screen counterpart of FoxflyActivity, built on ListActivity, with the same title-bar
 * lookups, setters and MenuImplBase menu handling. onCreate always sets a content view, by default
 * R.layout.foxfly_list_activity, and then calls ensureUi, so the title-bar fields are set for
 * every subclass whose layout holds the ids. setTitleText lets a subclass replace the title that
 * ensureUi took from getActivityTitle.
 */
package com.rentelor.android;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentelor.android.view.MenuImplBase;

public abstract class FoxflyListActivity extends ListActivity {
	private MenuImplBase menuImpl = new MenuImplBase(this);

	protected abstract String getActivityTitle();

	private TextView title;
	private ImageView leftActionView;
	private Button leftButtonAction;
	private ImageView rightActionView;
	private Button rightButtonAction;
	private RelativeLayout loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayout());
		ensureUi();
	}

	/**
	 * Subclasses may return another layout. Because this is a ListActivity, that layout needs a
	 * ListView with the id android.R.id.list, and it must also hold the title-bar ids that
	 * ensureUi looks up.
	 */
	protected int getLayout() {
		return R.layout.foxfly_list_activity;
	}

	/**
	 * This runs inside super.onCreate, so getActivityTitle is called before the rest of the
	 * subclass's own onCreate. It must not rely on fields that the subclass sets later in
	 * onCreate.
	 */
	protected void ensureUi() {
		title = (TextView) findViewById(R.id.title);
		title.setText(getActivityTitle());

		leftActionView = (ImageView) findViewById(R.id.title_left_action);
		leftButtonAction = (Button) findViewById(R.id.title_left_button);

		rightActionView = (ImageView) findViewById(R.id.title_right_action);
		rightButtonAction = (Button) findViewById(R.id.title_right_button);
		loadingView = (RelativeLayout) findViewById(R.id.title_loading_view);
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
		leftActionView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
	}

	protected void setLeftAction(int actionRes, View.OnClickListener onClickListener) {
		leftActionView.setBackgroundResource(actionRes);
		leftActionView.setOnClickListener(onClickListener);
	}

	protected void setLeftButtonAction(String actionTitle,
			View.OnClickListener onClickListener) {
		// Hides the image action so the text button alone occupies the left side.
		leftActionView.setVisibility(View.INVISIBLE);
		leftButtonAction.setVisibility(View.VISIBLE);
		leftButtonAction.setText(actionTitle);
		leftButtonAction.setOnClickListener(onClickListener);
	}

	protected void setLeftButtonAction(int actionTitleRes,
			View.OnClickListener onClickListener) {
		setLeftButtonAction(getString(actionTitleRes), onClickListener);
	}

	protected void setLeftButtonActionEnabled(boolean enabled) {
		leftButtonAction.setEnabled(enabled);
	}

	protected void setRightActionVisible(boolean isVisible) {
		rightActionView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
	}

	protected void setRightAction(int actionRes, View.OnClickListener onClickListener) {
		rightActionView.setBackgroundResource(actionRes);
		rightActionView.setOnClickListener(onClickListener);
	}

	protected void setRightButtonAction(String actionTitle,
			View.OnClickListener onClickListener) {
		rightActionView.setVisibility(View.INVISIBLE);
		rightButtonAction.setVisibility(View.VISIBLE);
		rightButtonAction.setText(actionTitle);
		rightButtonAction.setOnClickListener(onClickListener);
	}

	protected void setRightButtonAction(int actionTitleRes,
			View.OnClickListener onClickListener) {
		setRightButtonAction(getString(actionTitleRes), onClickListener);
	}

	protected void setRightButtonActionEnabled(boolean enabled) {
		rightButtonAction.setEnabled(enabled);
	}

	/**
	 * Can be called any time after onCreate. It replaces the shown text but does not change what
	 * getActivityTitle returns.
	 */
	protected void setTitleText(String title) {
		this.title.setText(title);
	}
}
