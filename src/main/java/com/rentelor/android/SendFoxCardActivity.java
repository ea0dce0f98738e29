/*
 * Screen for writing a short note and sending a card to the user passed in as "IDENTITY_INFO",
 * optionally linked to the event passed in as "EVENT_INFO". ensureUi wires up the note box with a
 * remaining-character counter, the send button and the keyboard send action; both of the last two
 * end in doSend. doSend checks the target against the friend list: a non-friend gets a
 * SendFoxcardTask carrying the note, the checkbox state and the event's identity id, while a
 * friend skips the task. After a connected send, or at once for a friend, the screen broadcasts
 * "INTENT_FOXCATD_SEND" unless it was opened with IS_WEIBOFRIEND, then finishes.
 */
package com.rentelor.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentelor.android.task.SendFoxcardTask;
import com.rentelor.android.util.ResourceUtil;
import com.rentelor.android.util.WidgetUtil;
import com.rentelor.type.EventInfo;
import com.rentelor.type.IdentityInfo;

import java.util.List;

public class SendFoxCardActivity extends FoxflyActivity {
	private EditText editText;
	private TextView textView;
	private LinearLayout addFavView;
	private CheckBox checkBox;
	private Button sendButton;
	private IdentityInfo identityInfo;
	private boolean isWeiboFriend;
	private EventInfo eventInfo;
	/**
	 * The counter shows MAX_LENGTH minus the current text length, e.g. 100 - 12 = 88 for a
	 * 12-character note.
	 */
	private static final int MAX_LENGTH = 100;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isWeiboFriend = getIntent().getBooleanExtra("IS_WEIBOFRIEND", false);
	}

	@Override
	protected void ensureUi() {
		super.ensureUi();

		Intent intent = getIntent();
		identityInfo = (IdentityInfo) intent.getSerializableExtra("IDENTITY_INFO");
		eventInfo = (EventInfo) intent.getSerializableExtra("EVENT_INFO");
		setLeftAction(R.drawable.title_back_action, onBackClickListener);
		setRightActionVisible(false);
		editText = (EditText) findViewById(R.id.say);
		textView = (TextView) findViewById(R.id.textview_words_length);
		// The counter is set before the watcher is attached, so text already in the box is counted
		// too.
		textView.setText(String.valueOf(MAX_LENGTH - editText.getText().toString().length()));
		editText.addTextChangedListener(onTextWatch);
		editText.setOnEditorActionListener(onEditorActionListener);
		checkBox = (CheckBox) findViewById(R.id.addFav);
		addFavView = (LinearLayout) findViewById(R.id.addFavView);
		sendButton = (Button) findViewById(R.id.send);

		sendButton.setOnClickListener(new OnSendFoxCardClickListener(this, identityInfo));
		// The add-favourite row is shown and pre-checked only when both the target and the current
		// identity have an SNS account; in every case its checkbox state is passed to the task.
		if (!TextUtils.isEmpty(identityInfo.getSnsAccount())
				&& !TextUtils.isEmpty(Application
						.getUserIdentityProvider().getCurrentIdentity()
						.getSnsAccount())) {
			addFavView.setVisibility(View.VISIBLE);
			checkBox.setChecked(true);
		}
	}

	@Override
	protected int getLayout() {
		return R.layout.send_foxcard_activity;
	}

	/**
	 * Compares user ids and stops at the first match; an empty list means not a friend.
	 */
	private boolean isFriend(List<IdentityInfo> users, IdentityInfo identityInfo) {
		boolean result = false;
		for (IdentityInfo info : users) {
			if (info.getUserId() == identityInfo.getUserId()) {
				result = true;
				break;
			}
		}
		return result;
	}

	@Override
	protected String getActivityTitle() {
		return ResourceUtil.getString(R.string.personal_note);
	}

	private class OnSendFoxCardClickListener implements View.OnClickListener {
		private Context context;
		private IdentityInfo identityInfo;

		public OnSendFoxCardClickListener(Context context, IdentityInfo identityInfo) {
			this.context = context;
			this.identityInfo = identityInfo;
		}

		@Override
		public void onClick(View v) {
			doSend(context, identityInfo);
		}
	}

	// Sends the card only to non-friends; for existing friends it just closes.
	private void doSend(Context context, IdentityInfo identityInfo) {
		String status = null;
		// A blank or whitespace-only note is sent as null rather than as an empty string.
		if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
			status = editText.getText().toString().trim();
		}
		if (!isFriend(Application.getUserFriendProvider().getFriends(), identityInfo)) {
			Log.i("test", "friend id: " + identityInfo.getIdentityId());
			String originIdentityId = null;
			// An event identity id of 0 counts as no origin and is sent as null.
			if (eventInfo != null && eventInfo.getIdentityId() != 0) {
				originIdentityId = String.valueOf(eventInfo.getIdentityId());
			}
			new SendFoxcardTask(context, identityInfo.getUserId(),
					identityInfo.getSnsAccount(), status, identityInfo.getIdentityId(), originIdentityId,
					checkBox.isChecked()) {
				@Override
				protected void onExecuteOk() {
					super.onExecuteOk();
					// If not connected after the task, a failure toast is shown and the screen
					// stays open.
					if (!isConnected()) {
						WidgetUtil.ToastMessage(context, R.string.send_foxcard_failed);
					} else {
						if (!SendFoxCardActivity.this.isWeiboFriend) {
							Intent intent = new Intent("INTENT_FOXCATD_SEND");
							SendFoxCardActivity.this.sendBroadcast(intent);
						}
						SendFoxCardActivity.this.finish();						
					}
				}
			}.execute();
		} else {
			// Already a friend: nothing is sent, but the same broadcast and finish follow as after
			// a successful send.
			if (!isWeiboFriend) {
				Intent intent = new Intent("INTENT_FOXCATD_SEND");
				sendBroadcast(intent);
			}
			finish();
		}
	}

	private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId,
				KeyEvent event) {
			// Both the send and done keys send; returning true consumes every editor action,
			// including other action ids.
			if (actionId == EditorInfo.IME_ACTION_SEND
					|| actionId == EditorInfo.IME_ACTION_DONE) {
				doSend(SendFoxCardActivity.this, identityInfo);
			}
			return true;
		}
	};

	private TextWatcher onTextWatch = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Recomputed from the whole text on each change rather than from the change counts.
			textView.setText(String.valueOf(MAX_LENGTH
					- editText.getText().length()));
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	private View.OnClickListener onBackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			finish();
		}
	};
}
