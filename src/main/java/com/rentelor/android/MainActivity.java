/*
 * Hosts the app's five tabs and decides at launch whether the user may enter. With no stored
 * credential of either kind it closes and opens StartPageActivity. Otherwise it starts the
 * notification service and waits for SplashActivity, and only a RESULT_OK from that screen builds
 * the tabs and checks for a newer version. finish() is overridden to show an exit confirmation, so
 * every path that must really close calls super.finish(). The static instance is set on creation
 * and cleared when the user confirms quitting.
 */
package com.rentelor.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.rentelor.android.notification.UpgradeNotificationBuilder;
import com.rentelor.android.task.CheckVersionTask;
import com.rentelor.android.util.ApplicationUtil;
import com.rentelor.android.util.PreferencesUtil;
import com.rentelor.android.util.ResourceUtil;
import com.rentelor.type.VersionInfo;

public class MainActivity extends TabActivity implements CompoundButton.OnCheckedChangeListener
{
	/**
	 * Request code for SplashActivity; a result for any other request code closes the activity.
	 */
	private static final int REQUEST_SPLASH = 0;
	private static final int DIALOG_EXIT_CONFIRM = 1;
	
	private TabHost tabHost;
	
	private String membersTag;
	private String agendaTag;
	private String discussionTag;
	private String spacesTag;
	private String serviceTag;
	
	private RadioButton members;
	private RadioButton agenda;
	private RadioButton discussion;
	private RadioButton spaces;
	private RadioButton services;
	
	/**
	 * Set in onCreate and cleared only by the quit confirmation.
	 */
	public static MainActivity instance;
			
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before the content view is set.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		
		super.onCreate(savedInstanceState);
		instance = this;
		
		setContentView(R.layout.main_activity);

		if(!PreferencesUtil.hasFoxflyCredential() && !PreferencesUtil.hasWeiboCredential())
		{			
			// super.finish() skips the overridden finish(), which would show the quit dialog
			// instead of closing.
			super.finish();
			
			Intent intent = new Intent(this, StartPageActivity.class);
			startActivity(intent);
		}
		else
		{			
			Application.getNotificationManager().startNotificationService();
			
			Intent intent = new Intent(this, SplashActivity.class);
			startActivityForResult(intent, REQUEST_SPLASH);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(requestCode==REQUEST_SPLASH)
		{
			if(resultCode==RESULT_OK)
			{
				startUp();
			}
			else 
			{
				// For any non-OK splash result, the user goes back to the start page if no
				// credentials are left; otherwise the app just closes.
				if(!PreferencesUtil.hasFoxflyCredential() && !PreferencesUtil.hasWeiboCredential())
				{
					super.finish();
					Intent intent = new Intent(this, StartPageActivity.class);
					startActivity(intent);
				}
				else
				{
					super.finish();
				}
			}
		}
		else
		{
			super.finish();
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog result;
		if(id==DIALOG_EXIT_CONFIRM)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.quit_app_title);
			builder.setMessage(R.string.quit_prompt);
			// A null listener lets Cancel simply dismiss the dialog.
			builder.setNegativeButton(R.string.cancel, null);
			builder.setPositiveButton(R.string.quit, new DialogInterface.OnClickListener()
			{	
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					
					// Cleared before closing so the static field no longer points at a finishing
					// activity.
					instance = null;
					
					// MainActivity.super.finish() bypasses the overridden finish(), which would
					// only show this dialog again.
					MainActivity.super.finish();
				}
			});
			result = builder.create();
		}
		else
		{
			result = super.onCreateDialog(id);
		}
		
		return result;
	}

	private void startUp()
	{
		initTabs();
		checkForUpdate();
	}
	
	private void checkForUpdate()
	{
		new CheckVersionTask(this)
		{
			@Override
			protected void onExecuteOk()
			{
				super.onExecuteOk();
				
				checkVersion(getVersionInfo());
			}
			
		}.execute();
	}
	
	/**
	 * Notifies only when the server's latest version is strictly greater than the installed one.
	 * For example, latest 12 against installed 11 posts the upgrade notification, while 11 against
	 * 11 does nothing.
	 */
	private void checkVersion(VersionInfo versionInfo)
	{
		if(versionInfo.getLatestVersion() > ApplicationUtil.getVersion())
		{
			Notification upgradeNoti = new UpgradeNotificationBuilder(this).setVersionInfo(versionInfo).create();
			ApplicationUtil.getNotificationService().notify(4, upgradeNoti);
		}
	}
	
	private void initTabs()
	{
		tabHost = getTabHost();	
				
		// initRadios must run first because it fills the tag strings used below as tab names and
		// indicators.
		initRadios();
		
		tabHost.addTab(tabHost.newTabSpec(membersTag).setIndicator(membersTag, ResourceUtil.getDrawable(R.drawable.member_tab_button)).setContent(new Intent(this,
				MembersActivity.class)));
		
		tabHost.addTab(tabHost.newTabSpec(agendaTag).setIndicator(agendaTag, ResourceUtil.getDrawable(R.drawable.agenda_tab_button)).setContent(new Intent(this,
				AgendaActivity.class)));
		
		tabHost.addTab(tabHost.newTabSpec(discussionTag).setIndicator(discussionTag, ResourceUtil.getDrawable(R.drawable.discussion_tab_button)).setContent(new Intent(this, 
				DiscussionActivity.class)));
		
		tabHost.addTab(tabHost.newTabSpec(spacesTag).setIndicator(spacesTag, ResourceUtil.getDrawable(R.drawable.spaces_tab_button)).setContent(new Intent(this, 
				SpacesActivity.class)));
		
		tabHost.addTab(tabHost.newTabSpec(serviceTag).setIndicator(serviceTag, ResourceUtil.getDrawable(R.drawable.service_tab_button)).setContent(new Intent(this, 
				ServiceActivity.class)));

		tabHost.setCurrentTab(0);
	}
	
	private void initRadios()
	{
		membersTag = getString(R.string.members);
		agendaTag = getString(R.string.agenda);
		discussionTag = getString(R.string.discussion);
		spacesTag = getString(R.string.spaces);
		serviceTag = getString(R.string.service);
		
		// Radio ids do not follow tab order: 0 is members, 1 spaces, 2 discussion, 3 services and
		// 4 agenda, and onCheckedChanged uses the same mapping.
		members = (RadioButton)findViewById(R.id.radio_button0);
		members.setOnCheckedChangeListener(this);
		agenda = (RadioButton)findViewById(R.id.radio_button4);
		agenda.setOnCheckedChangeListener(this);
		discussion = (RadioButton)findViewById(R.id.radio_button2);
		discussion.setOnCheckedChangeListener(this);
		spaces = (RadioButton)findViewById(R.id.radio_button1);
		spaces.setOnCheckedChangeListener(this);
		services = (RadioButton)findViewById(R.id.radio_button3);
		services.setOnCheckedChangeListener(this);
		
		members.setChecked(true);		
		setTitle(membersTag);
	}
	
	@Override
	public void onBackPressed()
	{
		// Since Android 12 Back no longer finishes the activity by itself; it goes through finish()
		// so that it asks first.
		finish();
	}

	@Override
	public void finish()
	{
		// Every close request, Back included, only shows the quit dialog; the activity really
		// closes through super.finish().
		showDialog(DIALOG_EXIT_CONFIRM);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Calls for a button being unchecked are ignored, so only the newly chosen button switches
		// the tab and title.
		if(isChecked)
		{
			switch(buttonView.getId())
			{
				case R.id.radio_button0:
					tabHost.setCurrentTabByTag(membersTag);
					setTitle(membersTag);
					break;
					
				case R.id.radio_button1:
					tabHost.setCurrentTabByTag(spacesTag);
					setTitle(spacesTag);
					break;
					
				case R.id.radio_button2:
					tabHost.setCurrentTabByTag(discussionTag);
					setTitle(discussionTag);
					break;
					
				case R.id.radio_button4:
					tabHost.setCurrentTabByTag(agendaTag);
					setTitle(agendaTag);
					break;
					
				case R.id.radio_button3:
					tabHost.setCurrentTabByTag(serviceTag);
					setTitle(serviceTag);
					break;	
					
				default:
					break;
			}
		}
	}
}
