/*
 * Base screen that gives each subclass a shared title bar and options menu. onCreate inflates the
 * layout from getLayout, then ensureUi looks up the title text, the left and right image actions,
 * the left and right text buttons and a loading view, and fills in the title from
 * getActivityTitle. The setters act only on those looked-up fields, so they work only after
 * ensureUi has run. Menu creation and item selection are handed to a MenuImplBase built with this
 * activity.
 */
package com.rentelor.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentelor.android.view.MenuImplBase;

public abstract class FoxflyActivity extends Activity {
	
	/**
	 * Built during field initialisation, before onCreate runs, with this activity as its argument.
	 */
	private MenuImplBase menuImpl = new MenuImplBase(this);
	
	private TextView title;
	private ImageView leftActionView;
	private Button leftButtonAction;
	private ImageView rightActionView;
	private Button rightButtonAction;
	private RelativeLayout loadingView;
	
	protected abstract int getLayout();
	
	protected abstract String getActivityTitle();
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // A subclass that returns 0 gets no content view and no ensureUi call, so every title-bar
        // field stays null and each setter below would throw a NullPointerException.
        if (getLayout() != 0) {
        	setContentView(getLayout());
        	ensureUi();
        }
    }
    
    /**
     * Subclasses override this to wire up their own views and call super first so these fields are
     * set. The layout must contain every id looked up here; a missing title id makes the setText
     * call fail at once.
     */
    protected void ensureUi() {
    	 title = (TextView) findViewById(R.id.title);
         title.setText(getActivityTitle());
        
         leftActionView = (ImageView) findViewById(R.id.title_left_action);
         leftButtonAction = (Button) findViewById(R.id.title_left_button);
         
		 rightActionView = (ImageView) findViewById(R.id.title_right_action);
		 rightButtonAction = (Button) findViewById(R.id.title_right_button);
		 loadingView=(RelativeLayout) findViewById(R.id.title_loading_view);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return menuImpl.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return menuImpl.onOptionsItemSelected(item);
	}
	
	protected void setTitleProgressBarVisible(boolean isVisible){
		// GONE frees the loading view's space, whereas the action setters below use INVISIBLE,
		// which keeps it.
		loadingView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}
	
	protected void setLeftActionVisible(boolean isVisible){
		leftActionView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
	}
	
	protected void setLeftAction(int actionRes, View.OnClickListener onClickListener) {
		leftActionView.setBackgroundResource(actionRes);
		leftActionView.setOnClickListener(onClickListener);
	}
	
	/**
	 * Switching to a text button hides the left image action, so only one of the two shows on that
	 * side.
	 */
	protected void setLeftButtonAction(String actionTitle, View.OnClickListener onClickListener){
		leftActionView.setVisibility(View.INVISIBLE);
		leftButtonAction.setVisibility(View.VISIBLE);
		leftButtonAction.setText(actionTitle);
		leftButtonAction.setOnClickListener(onClickListener);
	}
	/**
	 * Shows or hides the image and the text button together, so showing again makes both visible,
	 * even where setLeftButtonAction had hidden the image.
	 */
	protected void setLeftButtonActionVisible(boolean isVisible){
		leftActionView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
		leftButtonAction.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
	}
	
	protected void setRightButtonActionVisible(boolean isVisible){
		rightActionView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
		rightButtonAction.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
	}
	
	protected void setLeftButtonAction(int actionTitleRes, View.OnClickListener onClickListener) {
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
	
	protected void setRightButtonAction(String actionTitle, View.OnClickListener onClickListener){
		rightActionView.setVisibility(View.INVISIBLE);
		rightButtonAction.setVisibility(View.VISIBLE);
		rightButtonAction.setText(actionTitle);
		rightButtonAction.setOnClickListener(onClickListener);
	}
	
	protected void setRightButtonAction(int actionTitleRes, View.OnClickListener onClickListener) {
		setRightButtonAction(getString(actionTitleRes), onClickListener);
	}

	protected void setRightButtonActionEnabled(boolean enabled) {
		rightButtonAction.setEnabled(enabled);
	}
}
