/*
 * Tab-host base screen with a title text and left and right image actions, but no text buttons, no
 * loading view and no options-menu handling. onCreate always sets the layout from getLayout and
 * then calls ensureUi, which fills in the title from getActivityTitle, so the layout must contain
 * the title id and a subclass cannot return 0.
 */
package com.rentelor.android;

import android.app.TabActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class FoxflyTabActivity extends TabActivity {
	
	private TextView title;
	private ImageView leftActionView;
	private ImageView rightActionView;
	
	/**
	 * As a TabActivity, the returned layout needs a TabHost with the id android.R.id.tabhost.
	 */
	protected abstract int getLayout();
	
	protected abstract String getActivityTitle();
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
    	ensureUi();
    }
    
    protected void ensureUi() {
    	 title = (TextView) findViewById(R.id.title);
         title.setText(getActivityTitle());
        
         leftActionView = (ImageView) findViewById(R.id.title_left_action);
		 rightActionView = (ImageView) findViewById(R.id.title_right_action);
    }
	
	protected void setLeftActionVisible(boolean isVisible){
		leftActionView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
	}
	
	protected void setLeftAction(int actionRes, View.OnClickListener onClickListener) {
		leftActionView.setBackgroundResource(actionRes);
		leftActionView.setOnClickListener(onClickListener);
	}
	
	protected void setRightActionVisible(boolean isVisible) {
		rightActionView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
	}
	
	protected void setRightAction(int actionRes, View.OnClickListener onClickListener) {
		rightActionView.setBackgroundResource(actionRes);
		rightActionView.setOnClickListener(onClickListener);
	}
}
