/*
 * Collects an email or phone and a password, and after a successful login stores the credential
 * and the returned profile, then opens the profile editor. ensureUi binds the fields and title
 * actions. The Next button and the keyboard's Go action both run doLogin, which validates the
 * input and then starts LoginTask through login.
 */
package com.rentelor.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.rentelor.android.task.LoginTask;
import com.rentelor.android.util.PreferencesUtil;
import com.rentelor.android.util.TextUtil;
import com.rentelor.android.util.WidgetUtil;
import com.rentelor.type.FoxflyCredential;

public class LoginActivity extends FoxflyActivity
{
	private EditText emailPhoneEdit;
	private EditText passwordEdit; 
	private CheckBox rulesCheckBox;
	private TextView rulesText;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void ensureUi()
	{
		super.ensureUi();
		
		setLeftAction(R.drawable.title_back_action, onBackClickListener);
		setRightButtonAction(R.string.next, onNextClickListener);
				
		emailPhoneEdit = (EditText)findViewById(R.id.email_edit);
		passwordEdit = (EditText)findViewById(R.id.password_edit);
		// Lets the keyboard's Go action on the password field submit the form the same way Next
		// does.
		passwordEdit.setOnEditorActionListener(onEditorActionListener);
		
		rulesText = (TextView)findViewById(R.id.rules);
		rulesCheckBox = (CheckBox)findViewById(R.id.abay_ruls);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Set again on every resume; LinkMovementMethod makes the links inside the rules text
		// clickable.
		rulesText.setText(TextUtil.getRulesText(this, getString(R.string.private_rules)));
		rulesText.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	@Override
	protected int getLayout()
	{
		return R.layout.login_activity;
	}
	
	/**
	 * On success it closes the start page if that is still open, saves the credential, and stores
	 * the returned info in the data manager and in preferences together with the credential just
	 * saved. It then registers the identity, opens EditFoxcardActivity in complete-info mode and
	 * closes itself. The credential must be saved before PreferencesUtil.getFoxflyCredential() is
	 * read two lines later.
	 */
	private void login(final String emailPhone, final String password)
	{
		new LoginTask(this, new FoxflyCredential(emailPhone, password))
		{
			@Override
			protected void onExecuteOk()
			{
				super.onExecuteOk();
				
				if(StartPageActivity.instance!=null)
				{
					StartPageActivity.instance.finish();
				}
				
				PreferencesUtil.setFoxflyCredential(new FoxflyCredential(emailPhone, password));
				Application.getDataManager().setMyInfo(getRoosherInfo());
				PreferencesUtil.setMyInfo(getRoosherInfo(), PreferencesUtil.getFoxflyCredential());
				Application.getUserIdentityProvider().addIdentity(getRoosherInfo().getIdentityInfo());
								
				Intent intent = new Intent(LoginActivity.this, EditFoxcardActivity.class);
				intent.putExtra("IS_COMPLETE_INFO", true);
				intent.putExtra("IDENTITY_INFO", getRoosherInfo().getIdentityInfo());
				LoginActivity.this.startActivity(intent);
				
				LoginActivity.this.finish();
			}
		}.execute();	
	}
	
	private String getEmailPhone()
	{
		return emailPhoneEdit.getText().toString();
	}
	
	private String getPassword()
	{
		return passwordEdit.getText().toString();
	}
	
	private void hideSoftInput()
	{
		// Hides the keyboard from whichever of the two fields holds it.
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(emailPhoneEdit.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
	}

	@Override
	protected String getActivityTitle()
	{
		return getString(R.string.login);
	}
	
	/**
	 * Checks the account, then the password, then the rules box; the first failure shows its toast
	 * and stops. For example, an empty password with any account gives only the password toast and
	 * sends no request. A value made only of spaces does not count as empty here.
	 */
	private void doLogin()
	{ 
		String emailPhone = getEmailPhone();
		String password = getPassword();
		
		if(TextUtils.isEmpty(emailPhone))
		{
			WidgetUtil.ToastMessage(this, R.string.invalid_login_account);
		}
		else if(TextUtils.isEmpty(password))
		{ 
			WidgetUtil.ToastMessage(this, R.string.invalid_login_password);
		}
		else if(!rulesCheckBox.isChecked())
		{
			WidgetUtil.ToastMessage(this, R.string.rules_text);
		}
		else
		{		
			hideSoftInput();
			login(emailPhone, password);	
		}	
	}
	
	private View.OnClickListener onNextClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{ 
			doLogin();
		}
	};
	
	private View.OnClickListener onBackClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			finish();
		}
	};
	
	private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener()
	{
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		{
			if(actionId==EditorInfo.IME_ACTION_GO)
			{
				doLogin();
			}
			// Returns true for every action, so the field consumes all editor actions, not only
			// Go.
			return true;
		}
	};
}
