/*
 * Shows the current identity's card as a web page and lets the user edit or reload it. ensureUi
 * reads the identity and disables both title actions, onCreate loads the page for that identity,
 * and onLoadComplete enables the actions again. An edit-card broadcast, registered for the
 * activity's lifetime, reloads the page.
 */
package com.rentelor.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.rentelor.android.util.ActivityUtil;
import com.rentelor.type.IdentityInfo;
import com.rentelor.util.UrlUtil;

import org.apache.http.message.BasicNameValuePair;

public class MyCardActivity extends WebPageActivity 
{
	private IdentityInfo identityInfo;
	
	/**
	 * identityInfo is assigned in ensureUi, so it must have run by this point; the "_" parameter
	 * carries the current time, which makes every request distinct.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

        registerReceiver(onEditCardReceiver, new IntentFilter("INTENT_EDIT_FOXCARD"));
	        
		loadUrl(makeUrl(), 
				new BasicNameValuePair("identity_id", String.valueOf(identityInfo.getIdentityId())),
				new BasicNameValuePair("source", "android"),
				new BasicNameValuePair("_", String.valueOf(System.currentTimeMillis())),
				new BasicNameValuePair("myself", "myself"));
	}
	
    @Override
    protected void onDestroy() 
    {
        super.onDestroy();
        
        unregisterReceiver(onEditCardReceiver);
    }
    
	@Override
	protected String makeUrl() 
	{
		return UrlUtil.getWebApi("ad/d_info");
	}

	@Override
	protected void onLoadComplete() 
	{
		setLeftButtonActionEnabled(true);
        setRightActionVisible(true);
	}

	@Override
	protected void ensureUi() 
	{
	    identityInfo = Application.getUserIdentityProvider().getCurrentIdentity();
	    
	    super.ensureUi();
	    
	    setLeftButtonAction(R.string.edit, onEditClickListener);
        setRightAction(R.drawable.title_refresh_action, onRefreshClickListener);
        
        // Both actions stay off until onLoadComplete, so edit and reload wait for the first page
        // load.
        setLeftButtonActionEnabled(false);
        setRightActionVisible(false);
	}

	@Override
	protected String getActivityTitle() 
	{
		return getString(R.string.my_card);
	}
	
    private View.OnClickListener onEditClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) 
        {
        	// Edit passes the identity read again at click time, not the one stored during setup.
        	ActivityUtil.startEditMyCardActivity(MyCardActivity.this, Application.getUserIdentityProvider().getCurrentIdentity());
        }
    };
 
    private View.OnClickListener onRefreshClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) 
        {
        	getWebView().reload();
        }
    };
    
    private BroadcastReceiver onEditCardReceiver = new BroadcastReceiver()
    {
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			getWebView().reload();
		}
    };
}
