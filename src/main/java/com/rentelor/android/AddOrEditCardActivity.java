/*
 * Provides the shared screen for adding or editing an identity card: it binds each field row to
 * its view and fills the rows. In edit mode the values come from an IdentityInfo passed in the
 * launching intent; in add mode they come from stored preferences. Subclasses read the trimmed
 * field values through the protected getters. Short text fields are edited in place by a
 * MyInfoController whose change listener copies the new value back into the row's TextView, while
 * industry, city, description and keywords are edited in other activities and come back through
 * broadcasts or activity results. The three receivers registered in onCreate are unregistered in
 * onDestroy, and the bind row binds or unbinds a Weibo account depending on whether the current
 * identity has an SNS account.
 */
package com.rentelor.android;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentelor.android.task.FetchUserIdentityTask;
import com.rentelor.android.task.FetchWeiboTokenTask;
import com.rentelor.android.task.UnbindWeiboTask;
import com.rentelor.android.task.UploadPhotoTask;
import com.rentelor.android.util.ActivityUtil;
import com.rentelor.android.util.DialogUtil;
import com.rentelor.android.util.ImageUtil;
import com.rentelor.android.util.PreferencesUtil;
import com.rentelor.android.util.TextUtil;
import com.rentelor.android.util.WidgetUtil;
import com.rentelor.android.view.EditableController;
import com.rentelor.android.view.OnBitmapPickedListener;
import com.rentelor.android.widget.MyInfoController;
import com.rentelor.android.widget.OnEditableChangedListener;
import com.rentelor.type.IdentityInfo;

public abstract class AddOrEditCardActivity extends FoxflyActivity {

	/**
	 * Maximum lengths passed to MyInfoController.editValue for each field; MAX_INFO_LENGTH serves
	 * both the name and the company telephone.
	 */
	private static final int MAX_INFO_LENGTH = 20;
	private static final int MAX_COMPANY_LENGTH = 80;
	private static final int MAX_POSITION_LENGTH = 40;
	private static final int MAX_WEB_LENGTH = 50;
	private static final int MAX_EMAIL_LENGTH = 50;
	private static final int MAX_IM_LENGTH = 50;
	private static final int MAX_TWITTER_LENGTH = 50;

	private ImageView myIdentityImage;
	private LinearLayout myNameLayout, myIndustryLayout, myLocationLayout,
			myCompanyLayout, myPositionLayout, myWebLayout, myEmailLayout,
			myImLayout, myTwitterLayout, myDescribeLayout, myKeywordsLayout,
			companyTelLayout;
	protected LinearLayout bindLayout;

	private TextView myNameText, myLocationText, myCompanyText,
			myPositionText, myWebText, myEmailText, myImText, myTwitterText,
			companyTelText;
	protected TextView myIndustryText, myDescribeText, myKeywordsText, bindText;
	
	/**
	 * Request codes shared with subclasses; in this class only REQUEST_DESCRIBE_OK and
	 * REQUEST_KEYWORDS_OK are sent, by the description and keyword rows.
	 */
	protected static final int INDUSTRY_SELECTED_OK = 1;
	protected static final int REQUEST_DESCRIBE_OK = 2;
	protected static final int REQUEST_KEYWORDS_OK = 3;
	protected static final int REQUEST_CARDNAME_OK = 4;

	/**
	 * Card being edited, read from the IDENTITY_INFO extra in ensureUi; null means a new card is
	 * being added, which decides both how the form is filled and how a picked photo is handled.
	 */
	protected IdentityInfo identityInfo;
	/**
	 * Controller for the most recently opened in-place editor; it is replaced on each row click
	 * and read by OnInfoEditableChangedListener when its value changes.
	 */
	protected MyInfoController infoController;
	/**
	 * Picked photo kept for a new card, which has no identity id to upload against yet; it stays
	 * null in edit mode because photos are uploaded at once there.
	 */
	protected Bitmap cropBitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receivers have to be registered before the city, industry or Weibo screens can
		// broadcast back; onDestroy unregisters the same three.
		registerReceiver(onCityReceiver, new IntentFilter(
				"INTENT_SELECT_CITY"));
		registerReceiver(onIndustryReceiver, new IntentFilter(
				"INTENT_SELECT_INDUSTRY"));
		registerReceiver(onWeiboActionReceiver, new IntentFilter(
				"INTENT_WEIBO_ACTION"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering each receiver from onCreate keeps it from outliving the activity.
		unregisterReceiver(onCityReceiver);
		unregisterReceiver(onIndustryReceiver);
		unregisterReceiver(onWeiboActionReceiver);
	}

	@Override
	protected void ensureUi() {
		super.ensureUi();
		setLeftButtonAction(R.string.cancel, onBackClickListener);

		// Read before the views are filled, because whether it is present chooses between edit
		// mode and add mode below.
		identityInfo = (IdentityInfo) getIntent().getSerializableExtra(
				"IDENTITY_INFO");
		myIdentityImage=(ImageView) findViewById(R.id.my_identity_image);
		myIdentityImage.setOnClickListener(onIconClickListener);
		myNameText = (TextView) findViewById(R.id.my_first_name_text);
		myNameLayout = (LinearLayout) findViewById(R.id.my_first_name_layout);
		myNameLayout.setOnClickListener(onInfoItemClickListener);
		myIndustryLayout = (LinearLayout) findViewById(R.id.my_industry_layout);
		myIndustryLayout.setOnClickListener(onInfoItemClickListener);
		myIndustryText = (TextView) findViewById(R.id.my_industry_text);
		myLocationLayout = (LinearLayout) findViewById(R.id.my_location_layout);
		myLocationLayout.setOnClickListener(onInfoItemClickListener);
		myLocationText = (TextView) findViewById(R.id.my_location_text);
		myCompanyLayout = (LinearLayout) findViewById(R.id.my_company_layout);
		myCompanyLayout.setOnClickListener(onInfoItemClickListener);
		myCompanyText = (TextView) findViewById(R.id.my_company_text);
		myPositionLayout = (LinearLayout) findViewById(R.id.my_position_layout);
		myPositionLayout.setOnClickListener(onInfoItemClickListener);
		myPositionText = (TextView) findViewById(R.id.my_position_text);
		myWebLayout = (LinearLayout) findViewById(R.id.my_web_layout);
		myWebLayout.setOnClickListener(onInfoItemClickListener);
		myWebText = (TextView) findViewById(R.id.my_web_text);
		myEmailLayout = (LinearLayout) findViewById(R.id.my_email_layout);
		myEmailLayout.setOnClickListener(onInfoItemClickListener);
		myEmailText = (TextView) findViewById(R.id.my_email_text);
		myImLayout = (LinearLayout) findViewById(R.id.my_im_layout);
		myImLayout.setOnClickListener(onInfoItemClickListener);
		myImText = (TextView) findViewById(R.id.my_im_text);
		myTwitterLayout = (LinearLayout) findViewById(R.id.my_twitter_layout);
		myTwitterLayout.setOnClickListener(onInfoItemClickListener);
		myTwitterText = (TextView) findViewById(R.id.my_twitter_text);
		companyTelLayout = (LinearLayout) findViewById(R.id.company_tel_layout);
		companyTelLayout.setOnClickListener(onInfoItemClickListener);
		companyTelText = (TextView) findViewById(R.id.company_tel_text);
		myDescribeLayout = (LinearLayout) findViewById(R.id.my_describe_layout);
		myDescribeLayout.setOnClickListener(onInfoItemClickListener);
		myDescribeText = (TextView) findViewById(R.id.my_describe_text);
		myKeywordsLayout = (LinearLayout) findViewById(R.id.my_keywords_layout);
		myKeywordsLayout.setOnClickListener(onInfoItemClickListener);
		myKeywordsText = (TextView) findViewById(R.id.my_keywords_text);
		
		bindLayout = (LinearLayout) findViewById(R.id.bind_layout);
		bindLayout.setOnClickListener(onInfoItemClickListener);
		bindText = (TextView) findViewById(R.id.bind_text);
		
		// The bind row's label depends on whether the current identity already has an SNS account:
		// if it does, the row offers to unbind and shows the stored Weibo user name.
		if(!TextUtils.isEmpty(Application.getUserIdentityProvider().getCurrentIdentity().getSnsAccount())){
			bindText.setText(String.format(getString(R.string.unbind_weibo_format),
					PreferencesUtil.getWeiboUserName()));
		} else {
			bindText.setText(R.string.bind_weibo);
		}
	
		// if is edit card activity
		if (identityInfo != null) {
			// Edit mode copies every stored field, including the remote head image, into its row.
			ImageUtil.setRemoteImage(myIdentityImage, identityInfo.getHeadImageUrl(), true, false);
			myNameText.setText(identityInfo.getFullName());
			myIndustryText.setText(identityInfo.getIndustry());
			myLocationText.setText(identityInfo.getLocation());
			myCompanyText.setText(identityInfo.getCompany());
			myPositionText.setText(identityInfo.getPosition());
			myWebText.setText(identityInfo.getWeb());
			myEmailText.setText(identityInfo.getEmail());
			myImText.setText(identityInfo.getIm());
			myTwitterText.setText(identityInfo.getTwitter());
			myDescribeText.setText(identityInfo.getIam());
			myKeywordsText.setText(identityInfo.getKeyWords());
			companyTelText.setText(identityInfo.getCompanyTel());
		} else {
			// Add mode starts with a default image and prefills only the name and email from
			// preferences; the other rows stay empty.
			myIdentityImage.setImageResource(R.drawable.default_user_background);
			myNameText.setText(PreferencesUtil.getMyFullName());
			myEmailText.setText(PreferencesUtil.getMyEmail());
		}
	}

	@Override
	protected int getLayout() {
		return R.layout.add_edit_card_activity;
	}

	/**
	 * 获取姓名
	 * 
	 * @return Full name
	 */
	protected String getFullName() {
		// The getters return trimmed text, so a row holding only spaces reads as an empty string.
		return myNameText.getText().toString().trim();
	}
	
	/**
	 * 获取行业
	 * 
	 * @return industry
	 */
	protected int getIndustryId() {
		// Industry is shown as a name, so TextUtil converts the displayed text back to its id.
		return TextUtil.getIndustryId(myIndustryText.getText().toString());
	}

	/**
	 * 获取城市
	 * 
	 * @return location
	 */
	protected String getLocation() {
		return myLocationText.getText().toString().trim();
	}

	/**
	 * 获取公司信息
	 * 
	 * @return company
	 */
	protected String getCompany() {
		return myCompanyText.getText().toString().trim();
	}

	/**
	 * 获取职位
	 * 
	 * @return position
	 */
	protected String getPosition() {
		return myPositionText.getText().toString().trim();
	}
	
	/**
	 * 获取网站
	 * 
	 * @return web site
	 */
	protected String getWeb() {
		return myWebText.getText().toString().trim();
	}
	
	/**
	 * 获取邮箱
	 * 
	 * @return email
	 */
	protected String getEmail() {
		return myEmailText.getText().toString().trim();
	}
	
	/**
	 * 获取电话
	 * 
	 * @return Phone number
	 */
	protected String getPhone() {
		return null;
	}

	/**
	 * 获取IM
	 * 
	 * @return IM id
	 */
	protected String getIM() {
		return myImText.getText().toString().trim();
	}	
	
	/**
	 * 获取推特
	 * 
	 * @return Twitter id
	 */
	protected String getTwitter() {
		return myTwitterText.getText().toString().trim();
	}

	/**
	 * 获取描述
	 * 
	 * @return Describes
	 */
	protected String getDesc() {
		return myDescribeText.getText().toString().trim();
	}
	
	/**
	 * 获取关键词
	 * 
	 * @return Keywords
	 */
	protected String getKeywords() {
		return myKeywordsText.getText().toString().trim();
	}	
	
	/**
	 * 获取公司电话
	 * 
	 * @return Company tel
	 */
	protected String getCompanyTel() {
		return companyTelText.getText().toString().trim();
	}
	
	/**
	 * Listen the item changed.
	 * 
	 * @param tv
	 * @return The editable changed listener.
	 */
	protected OnEditableChangedListener getEditableChangedListener(TextView tv) {
		// Overridable hook; the default listener copies the controller's value into the given row.
		return new OnInfoEditableChangedListener(tv);
	}

	/**
	 * Each listener is bound to one row's TextView, but on change it reads the infoController
	 * field, so it relies on that field still holding the controller that fired it.
	 */
	protected class OnInfoEditableChangedListener implements
			OnEditableChangedListener {

		protected TextView textView;

		public OnInfoEditableChangedListener(TextView tv) {
			textView = tv;
		}

		@Override
		public void onChanged(EditableController controller) {
			textView.setText(infoController.getValue());
		}

	}
	
	/**
	 * In edit mode a picked photo is uploaded at once for the card's identity id; in add mode it
	 * is only kept and shown.
	 */
	protected OnBitmapPickedListener onBitmapPicked = new OnBitmapPickedListener() {
		
		@Override
		public void onPicked(Bitmap bitmap) {
			if (identityInfo != null) {
				new UploadPhotoTask(AddOrEditCardActivity.this, bitmap, identityInfo
						.getIdentityId()) {
					@Override
					protected void onExecuteOk() {
						super.onExecuteOk();
						// Refresh background image
						ImageUtil.setRemoteImage(myIdentityImage, getImageUrl(),
								true, false);
						// After the upload, the returned image URL and completion value are
						// written into the local identity and saved through the identity provider.
						// The identity is then broadcast as INTENT_EDIT_FOXCARD with the
						// IDENTITY_INFO extra.
						identityInfo.setHeadImageUrl(getImageUrl());
						identityInfo.setInfoCompletion(getInfoCompletion());
						Application.getUserIdentityProvider().updateIdentity(identityInfo);
						
						//广播身份卡修改成功
						Intent intent = new Intent("INTENT_EDIT_FOXCARD");
						intent.putExtra("IDENTITY_INFO", identityInfo);
						sendBroadcast(intent);
					}
				}.execute();
			} else {
				// The bitmap is kept for later, because a new card has no identity id to upload
				// against.
				cropBitmap = bitmap;
				myIdentityImage.setImageBitmap(bitmap);
			}
		}
	};
	protected DialogInterface.OnClickListener onOptionItemClick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The index of the chosen dialog option is passed on unchanged as the pick mode, along
			// with onBitmapPicked to receive the result.
			ActivityUtil.startPickBitmapActivity(AddOrEditCardActivity.this,
					which, onBitmapPicked, true);
		}
	};
	
	private View.OnClickListener onIconClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			DialogUtil.showBitmapPickDialog(AddOrEditCardActivity.this,
					onOptionItemClick);
		}
	};
	
	/**
	 * One listener serves every row: it compares the clicked view with each layout field and opens
	 * the matching editor.
	 */
	private View.OnClickListener onInfoItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view == myNameLayout) {
				// A new controller is created on each click from the row's current text, and
				// editValue caps the name at MAX_INFO_LENGTH, 20 characters. Longer input is
				// reported with invalid_name_length, and accepted edits are written back into
				// myNameText.
				infoController = new MyInfoController(AddOrEditCardActivity.this,
						R.string.name_hint, myNameText.getText().toString(),
						false, false, false);
				infoController.editValue(MAX_INFO_LENGTH,
						R.string.invalid_name_length);
				infoController.setOnChangedListener(getEditableChangedListener(myNameText));
			}
			// Industry and city open separate pickers, whose choices come back through
			// onIndustryReceiver and onCityReceiver rather than as activity results.
			if (view == myIndustryLayout) {
				Intent intent = new Intent(AddOrEditCardActivity.this,
						SelectIndustry1stStepActivity.class);
				startActivity(intent);
			}
			if (view == myLocationLayout) {
				Intent intent = new Intent(AddOrEditCardActivity.this, EditCityActivity.class);
				startActivity(intent);
			}
			if (view == myCompanyLayout) {
				infoController = new MyInfoController(AddOrEditCardActivity.this,
						R.string.company, myCompanyText.getText().toString(),
						false, false, false);
				infoController.editValue(MAX_COMPANY_LENGTH,
						R.string.invalid_company_length);
				infoController.setOnChangedListener(getEditableChangedListener(myCompanyText));
			}
			if (view == myPositionLayout) {
				infoController = new MyInfoController(AddOrEditCardActivity.this,
						R.string.my_position_hint, myPositionText.getText()
								.toString(), false, false, false);
				infoController.editValue(MAX_POSITION_LENGTH,
						R.string.invalid_position_length);
				infoController.setOnChangedListener(getEditableChangedListener(myPositionText));
			}
			if (view == myWebLayout) {
				// The three boolean flags differ by field: web and Twitter set the third, email
				// the first and company telephone the second; every other row leaves all three
				// false.
				infoController = new MyInfoController(AddOrEditCardActivity.this, R.string.web,
						myWebText.getText().toString(), false, false, true);
				infoController.editValue(MAX_WEB_LENGTH,
						R.string.invalid_web_length);
				infoController.setOnChangedListener(getEditableChangedListener(myWebText));
			}
			if (view == myEmailLayout) {
				infoController = new MyInfoController(AddOrEditCardActivity.this,
						R.string.email_hint, myEmailText.getText().toString(),
						true, false, false);
				infoController.editValue(MAX_EMAIL_LENGTH,
						R.string.invalid_email_length);
				infoController.setOnChangedListener(getEditableChangedListener(myEmailText));
			}
			if (view == myImLayout) {
				infoController = new MyInfoController(AddOrEditCardActivity.this,
						R.string.my_im_hint, myImText.getText().toString(),
						false, false, false);
				infoController.editValue(MAX_IM_LENGTH,
						R.string.invalid_im_length);
				infoController.setOnChangedListener(getEditableChangedListener(myImText));
			}
			if (view == myTwitterLayout) {
				infoController = new MyInfoController(AddOrEditCardActivity.this,
						R.string.my_twitter_hint, myTwitterText.getText().toString(),
						false, false, true);
				infoController.editValue(MAX_TWITTER_LENGTH,
						R.string.invalid_twitter_length);
				infoController.setOnChangedListener(getEditableChangedListener(myTwitterText));
			}	
			if (view == companyTelLayout) {
				infoController = new MyInfoController(AddOrEditCardActivity.this,
						R.string.company_tel, companyTelText.getText().toString(),
						false, true, false);
				// Company telephone reuses MAX_INFO_LENGTH, so like the name it is capped at 20
				// characters.
				infoController.editValue(MAX_INFO_LENGTH,
						R.string.invalid_company_phone_number_length);
				infoController.setOnChangedListener(getEditableChangedListener(companyTelText));
			}
			if (view == myDescribeLayout) {
				// Description and keywords open EditIdentityKeywordActivity for a result, with
				// request codes 2 and 3 so that the two results can be told apart.
				startActivityForResult(
						getString(R.string.describe_title),
						myDescribeText.getText().toString(),
						getString(R.string.my_describe_hint),
						AddOrEditCardActivity.REQUEST_DESCRIBE_OK);
			}
			if (view == myKeywordsLayout) {
				startActivityForResult(
						getString(R.string.keywords_title),
						myKeywordsText.getText().toString(),
						getString(R.string.my_keywords_hint),
						AddOrEditCardActivity.REQUEST_KEYWORDS_OK);
			}
			if(view == bindLayout) {
				// The same SNS-account test as in ensureUi decides whether this row unbinds or
				// binds.
				if(!TextUtils.isEmpty(Application.getUserIdentityProvider().getCurrentIdentity().getSnsAccount())) {
					unbind();
				} else {
					bindWeibo();
				}
			}
		}
	};

	// handle back action button
	private View.OnClickListener onBackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * Updates the location row from the USER_CITY extra. It enables the right button only when the
	 * city differs from the one shown, so picking the same city again does not mark the form as
	 * changed.
	 */
	private BroadcastReceiver onCityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			String city = bundle.getString("USER_CITY");
			if (!myLocationText.getText().equals(city)) {
				myLocationText.setText(city);
				setRightButtonActionEnabled(true);
			}
		}
	};

	/**
	 * Uses the same pattern as the city receiver for the industry name: the row is updated and the
	 * right button enabled only on a change.
	 */
	private BroadcastReceiver onIndustryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String industry = intent
					.getStringExtra("USER_INDUSTRY ");
			if (!myIndustryText.getText().equals(industry)) {
				myIndustryText.setText(industry);
				setRightButtonActionEnabled(true);
			}
		}
	};
	
	/**
	 * Fired after a Weibo action; it switches the row to the unbind label showing the stored user
	 * name.
	 */
	private BroadcastReceiver onWeiboActionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			bindText.setText(String.format(getString(R.string.unbind_weibo_format),
					PreferencesUtil.getWeiboUserName()));
		}
	};

	/**
	 * The four-argument overload puts the current text, title and hint into extras for
	 * EditIdentityKeywordActivity. It then calls the framework's two-argument
	 * startActivityForResult with the given request code.
	 */
	private void startActivityForResult(String title, String describe,
			String hint, int requestCode) {
		Intent intent = new Intent(this,
				EditIdentityKeywordActivity.class);
		intent.putExtra("DESCRIBE_KEYWORDS", describe);
		intent.putExtra("TITLE", title);
		intent.putExtra("HINT", hint);
		startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Asks for confirmation before unbinding on the server. On success it resets the label, clears
	 * the bind accounts on the cached info and the stored Weibo preferences, then refetches the
	 * identity and stores it in the provider.
	 */
	private void unbind() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.unbind_title);
		builder.setMessage(R.string.unbind_message);
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new UnbindWeiboTask(AddOrEditCardActivity.this, PreferencesUtil.getMyId()) {
							@Override
							protected void onExecuteOk() {
								super.onExecuteOk();
								bindText.setText(R.string.bind_weibo);
								// getMyInfo may return null, so the cached bind accounts are
								// cleared only when the info is loaded.
								if (Application.getDataManager().getMyInfo() != null) {
									Application.getDataManager().getMyInfo().setBindAccounts(null);
								}
								PreferencesUtil.clearMyWeibo();
								// Reload the identity so the cleared binding is reflected
								new FetchUserIdentityTask(AddOrEditCardActivity.this, PreferencesUtil.getMyId()) {
									@Override
									protected void onExecuteOk() {
										super.onExecuteOk();
										Application.getUserIdentityProvider().updateIdentity(getUserIdentity());
									}
								}.execute();
							}
						}.execute();
					}
				});
		// Cancel passes a null listener, so pressing it only dismisses the dialog.
		builder.setNegativeButton(R.string.cancel, null);
		builder.create().show();
	}

	private void bindWeibo() {
		// Requests a Weibo request token with the app's callback URI. If isAuthorized reports
		// true, the token's authentication URL is passed as the "url" extra to BindWeiboActivity;
		// otherwise a failure toast is shown.
		new FetchWeiboTokenTask(this, "zazzer://BindWeiboActivity") {
			@Override
			protected void onExecuteOk() {
				super.onExecuteOk();
				if (!isAuthorized()) {
					WidgetUtil.ToastMessage(AddOrEditCardActivity.this, R.string.authorize_weibo_failed);
				} else {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("url", getRequestToken().getAuthenticationURL());
					intent.putExtras(bundle);
					intent.setClass(AddOrEditCardActivity.this, BindWeiboActivity.class);
					startActivity(intent);
				}
			}
		}.execute();
	}

}
