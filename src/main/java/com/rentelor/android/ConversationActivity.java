/*
 * Shows the message thread with one peer and lets the user send text, send camera or gallery
 * images, resend unsent messages, copy text, and delete one or all messages. ensureUi takes the
 * peer from a ConversationInfo extra or, failing that, an IdentityInfo extra, and the peer id used
 * by the tasks, providers and receiver comes from whichever of the two is set. The first load
 * fetches one page from the service provider, appends locally stored unsent messages and binds
 * them to the inner Adapter, whose list takes new rows at its end and older pages, fetched through
 * the header row, at its front. Send, upload and delete tasks update that shared list, the local
 * message and conversation providers, and each row's unsent marker from their completion
 * callbacks. A receiver registered for the screen's whole life appends incoming messages for this
 * peer, and plays a sound only while the static instance is set between onResume and onPause.
 */
package com.rentelor.android;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentelor.android.media.AudioManager;
import com.rentelor.android.task.DeleteMessageAllTask;
import com.rentelor.android.task.DeleteMessageTask;
import com.rentelor.android.task.FetchMessageTask;
import com.rentelor.android.task.SendMessageTask;
import com.rentelor.android.task.UploadImageTask;
import com.rentelor.android.util.ApplicationUtil;
import com.rentelor.android.util.DialogUtil;
import com.rentelor.android.util.ImageUtil;
import com.rentelor.android.view.DeleteMenuImpl;
import com.rentelor.android.view.FoxflyAdapter;
import com.rentelor.error.FoxflyException;
import com.rentelor.type.ConversationInfo;
import com.rentelor.type.IdentityInfo;
import com.rentelor.type.MessageInfo;
import com.rentelor.util.TextUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ConversationActivity extends RefreshableFoxflyListActivity {

	/**
	 * Set only when the intent has no CONVERSATION_INFO extra; wherever conversationInfo is null,
	 * the peer id, name and avatar come from here instead.
	 */
	private IdentityInfo identityInfo;
	private ConversationInfo conversationInfo;
	private EditText messageEdit;
	private Button sendButton;
	private ImageView uploadImage;
	private List<MessageInfo> messages;
	private ListView listView;
	private Adapter adapter;
	/**
	 * Page size for the first load and for each tap on the load-more header; a page shorter than
	 * this ends paging.
	 */
	private static final int PAGE_COUNT = 20;
	private LinearLayout headview;
	/**
	 * Total message count from the ConversationInfo extra; it stays 0 for screens opened with an
	 * IdentityInfo, so those never get the load-more header.
	 */
	private int allMessageCount;
	/**
	 * Messages still counted as not loaded; it starts at the full total and drops by each older
	 * page's size, not by the first page.
	 */
	private int lastCount;
	private ProgressBar progressBar;
	/**
	 * Non-null only between onResume and onPause, which lets the receiver tell whether the screen
	 * is in front.
	 */
	public static ConversationActivity instance;
	private DeleteMenuImpl menuImpl;
	/**
	 * Created with the activity, so runnables posted here change the adapter and list on the main
	 * thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Id of the message at adapter position 0, the oldest loaded one, recorded by getView and used
	 * as the cursor when fetching older messages.
	 */
	private int messageId;
	/**
	 * Target file handed to the camera app; onActivityResult reads the captured photo from it.
	 */
	private File currentPhotoFile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The camera may still be writing the photo when the system recreates this screen.
		if (savedInstanceState != null && savedInstanceState.getString("PHOTO_FILE") != null)
			currentPhotoFile = new File(savedInstanceState.getString("PHOTO_FILE"));
		// From API 33 a runtime receiver must declare whether other apps may reach it;
		// RECEIVER_NOT_EXPORTED keeps it to broadcasts the system allows from inside this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(newMsgReceiver, new IntentFilter("INTENT_RECEIVE_MESSAGE"),
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(newMsgReceiver, new IntentFilter("INTENT_RECEIVE_MESSAGE"));
		}
		// Needs one of the two intent extras: with neither, both peer fields are null and this
		// lookup throws.
		menuImpl = new DeleteMenuImpl(this, conversationInfo != null ? conversationInfo.getToId() : identityInfo
				.getUserId());
		adapter = new Adapter();
		listView = getListView();
		// Inflated without a parent and only attached as a list header by updateListView when more
		// pages exist.
		headview = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.list_load_more, null);
		headview.setOnClickListener(onShowMoreClickListener);
		// Starts the first load, whose result reaches the list through onRefreshOk or
		// onRefreshFailed.
		refresh();
	}

	@Override
	public void onResume() {
		// Clears the unread count for this peer before the screen becomes visible.
		Application.getMessageProvider().clearUnreadMessage(
				conversationInfo != null ? conversationInfo.getToId() : identityInfo.getUserId());
		super.onResume();
		instance = this;
		// Registers the receive sound on every resume, before the receiver can need it.
		Application.getAudioManager().registerSound(AudioManager.SOUND_RECEIVE_MESSAGE,
				R.raw.receive_message_sound);
		ApplicationUtil.getNotificationService().cancel(0);
		ApplicationUtil.getNotificationService().cancel(3);
	}

	@Override
	public void onPause() {
		super.onPause();
		instance = null;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Counterpart to the restore in onCreate; without it a recreated screen would lose the
		// photo path.
		if (currentPhotoFile != null)
			outState.putString("PHOTO_FILE", currentPhotoFile.getPath());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(newMsgReceiver);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed pickers do nothing.
		if (resultCode == RESULT_OK) {
			Bitmap bmp = null;
			if (requestCode == PickBitmapActivity.REQUEST_INITIAL_CAPTURE_IMAGE) {
				// Any exception here, such as a missing photo file, leaves bmp null, so nothing is
				// uploaded.
				try {
					bmp = ImageUtil.resampleImage(currentPhotoFile.getPath(), 480);
				} catch (Exception e) {
				}
			} else if (requestCode == PickBitmapActivity.REQUEST_INITIAL_GALLERY_IMAGE) {
				bmp = ImageUtil.resampleImage(ImageUtil.getRealPathFromURI(this, data.getData()), 480);
			}
			if (bmp != null) {
				// The row is added only once the upload returns a link, and the send is then
				// flagged as an image with the same serial id, so sendMessage does not add a
				// second row.
				new UploadImageTask(ConversationActivity.this, bmp) {
					@Override
					protected void onExecuteOk() {
						super.onExecuteOk();
						if (!TextUtils.isEmpty(getResult().getImageLink())) {
							MessageInfo messageInfo = new MessageInfo();
							messageInfo.setImageLink(getResult().getImageLink());
							messageInfo.setSerialId(TextUtil.getRandomString());
							messageInfo.setDirection("to");
							messageInfo.setSendTime(new Date());
							// Shown at the bottom and saved to the conversation before the send
							// even starts.
							adapter.addItem(0, messageInfo);
							adapter.notifyDataSetChanged();
							listView.setSelection(adapter.getCount() - 1);
							addConversationToDb(messageInfo);
							sendMessage(getImageMsgBody(getResult().getImageLink()), null, true,
									messageInfo.getSerialId());
						}
					}
				}.execute();
			}
		}
	}

	@Override
	protected int getLayout() {
		return R.layout.conversation_activity;
	}

	@Override
	protected String getActivityTitle() {
		return conversationInfo != null ? conversationInfo.getUserName() : identityInfo.getFullName();
	}

	@Override
	protected void ensureUi() {
		Intent intent = getIntent();
		// CONVERSATION_INFO wins when both extras are present; only this path sets the message
		// totals used for paging.
		if (intent.hasExtra("CONVERSATION_INFO")) {
			conversationInfo = (ConversationInfo) intent.getSerializableExtra("CONVERSATION_INFO");
			allMessageCount = conversationInfo.getCount();
			lastCount = allMessageCount;
		} else if (intent.hasExtra("IDENTITY_INFO")) {
			identityInfo = (IdentityInfo) intent.getSerializableExtra("IDENTITY_INFO");
		}
		super.ensureUi();
		setLeftAction(R.drawable.title_back_action, onBackClickListener);
		// The right action stays hidden here and again at every refresh.
		setRightActionVisible(false);
		messageEdit = (EditText) findViewById(R.id.message_edit);
		messageEdit.addTextChangedListener(textWatcher);
		sendButton = (Button) findViewById(R.id.send_button);
		sendButton.setOnClickListener(onSendClickListener);
		uploadImage = (ImageView) findViewById(R.id.upload_image);
		uploadImage.setOnClickListener(onUploadClickListener);
	}

	private View.OnClickListener onSendClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Sends the text untrimmed; the watcher only keeps the button off while the trimmed
			// text is empty.
			sendMessage(messageEdit.getText().toString(), null, false, null);
		}
	};

	private View.OnClickListener onUploadClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			DialogUtil.showBitmapPickDialog(ConversationActivity.this, onOptionItemClick);
		}
	};

	protected DialogInterface.OnClickListener onOptionItemClick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == 0) {
				// mkdirs creates the photo directory on first use and does nothing when it already
				// exists.
				PickBitmapActivity.PHOTO_DIR.mkdirs();
				// The file is kept in a field, and in the saved state, because the camera returns no
				// path. onActivityResult reads it back for request 3.
				currentPhotoFile = new File(PickBitmapActivity.PHOTO_DIR, ImageUtil.getPhotoFileName());
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(currentPhotoFile));
				intent.putExtra("return-data", true);
				startActivityForResult(intent, PickBitmapActivity.REQUEST_INITIAL_CAPTURE_IMAGE);
			} else if (which == 1) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				intent.putExtra("return-data", true);
				startActivityForResult(intent, PickBitmapActivity.REQUEST_INITIAL_GALLERY_IMAGE);
			}
		}
	};

	private View.OnClickListener onBackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Typing only spaces keeps sending disabled; clearing the box after a send also
			// disables it through this callback.
			sendButton.setEnabled(!TextUtils.isEmpty(messageEdit.getText().toString().trim()));
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * failedMessage is the existing row when resending and null for a new message; isImage marks
	 * sends whose row already exists in the adapter; serialId is null for typed text.
	 */
	private void sendMessage(final String body, final MessageInfo failedMessage, final boolean isImage,
			String serialId) {
		final int userId = conversationInfo != null ? conversationInfo.getToId() : identityInfo.getUserId();
		new SendMessageTask(this, userId, body, serialId) {

			@Override
			protected void onExecuteOk() {
				super.onExecuteOk();
				// Built from the body and the task's serial id even when it is not used, as in the
				// retry branches.
				MessageInfo messageInfo = MessageInfo.getSendMessage(body, getSerialId());
				// A resend that reached the server removes the stored unsent copy and clears the
				// marker on the same row, instead of adding a new row.
				if (failedMessage != null && isConnected()) {
					Application.getMessageProvider().deleteMessage(failedMessage);
					failedMessage.setSendSuccess(true);
					adapter.notifyDataSetChanged();
					addConversationToDb(failedMessage);
				} else if (failedMessage != null) {
					// A failed retry: SendMessageTask has already toasted it, the row stays unsent.
				} else if (failedMessage == null && !isConnected()) {
					messageInfo.setSendSuccess(false);
					if (!isImage) {
						Application.getMessageProvider().addMessage(messageInfo, true, false,
								userId);
						updateMessageForSend(messageInfo);
					}
				} else {
					if (!isImage) {
						addConversationToDb(messageInfo);
						updateMessageForSend(messageInfo);
					}
					sendBroadcast(new Intent("INTENT_NOTI_NEW_PRIVAE_MESSAGE"));
				}
			}

			@Override
			protected void onExecuteFailed() {
				super.onExecuteFailed();
				// Only new messages are recorded as unsent; a failed resend leaves its row as it
				// was.
				if (failedMessage == null) {
					MessageInfo messageInfo = MessageInfo.getSendMessage(body, getSerialId());
					messageInfo.setSendSuccess(false);
					if (!isImage) {
						updateMessageForSend(messageInfo);
						Application.getMessageProvider().addMessage(messageInfo, true, false,
								userId);
					}
				}

			}

		}.execute();
	}

	private void updateMessageForSend(final MessageInfo messageInfo) {
		// Posted so the adapter change runs on the main thread whichever thread the task callback
		// uses; clearing the box also disables the send button through the watcher.
		handler.post(new Runnable() {
			@Override
			public void run() {
				adapter.addItem(0, messageInfo);
				adapter.notifyDataSetChanged();
				listView.setSelection(adapter.getCount() - 1);
				messageEdit.setText(null);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return menuImpl.onCreateOptionsMenu(menu);
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return menuImpl.onOptionsItemSelected(item);
	};

	@Override
	public void onPreRefresh() {
		setTitleProgressBarVisible(true);
		setRightActionVisible(false);
	}

	@Override
	public void onRefresh() throws FoxflyException {
		// Always the newest page, offset 0. On failure the field keeps whatever it held, which
		// updateListView then treats as the list to show.
		messages = Application.getServiceProvider().getMessages(
				conversationInfo != null ? conversationInfo.getToId() : identityInfo.getUserId(), 0,
				PAGE_COUNT, false);
	}

	@Override
	public void onRefreshOk() {
		setTitleProgressBarVisible(false);
		updateListView();
	}

	@Override
	public void onRefreshFailed(FoxflyException e) {
		setTitleProgressBarVisible(false);
		updateListView();
	}

	private void updateListView() {
		int userId = conversationInfo != null ? conversationInfo.getToId() : identityInfo.getUserId();
		List<MessageInfo> unsentMsg = Application.getMessageProvider().getUnsentMessages(userId);
		// The header is added only when the conversation holds more than one page and the first
		// fetch returned a list.
		if (allMessageCount > PAGE_COUNT && messages != null) {
			listView.addHeaderView(headview);
			progressBar = (ProgressBar) headview.findViewById(R.id.progress);
		}

		// A failed fetch still shows the locally stored unsent messages.
		if (messages == null)
			messages = new ArrayList<MessageInfo>();
		if (!unsentMsg.isEmpty()) {
			// Unsent messages go after the fetched page, so they appear at the bottom as the
			// newest rows.
			messages.addAll(unsentMsg);
		}
		// The adapter keeps this same list object, so later adapter changes also change the
		// messages field.
		adapter.setMessageInfos(messages);
		listView.setAdapter(adapter);
		listView.setSelection(adapter.getCount() - 1);
		// With normal transcript mode the list follows new rows only while it is already scrolled
		// to the bottom.
		listView.setTranscriptMode(android.widget.ListView.TRANSCRIPT_MODE_NORMAL);
		listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The header row has no Holder tag and yields an empty message; only rows with an
				// image link open the viewer.
				Adapter.Holder holder = (Adapter.Holder) view.getTag();
				MessageInfo messageInfo = new MessageInfo();
				if (holder != null)
					messageInfo = holder.messageInfo;
				if (messageInfo.getImageLink() != null) {
					Intent intent = new Intent(ConversationActivity.this, ViewImageActivity.class);
					intent.putExtra("IMAGE_URL", messageInfo.getImageLink());
					startActivity(intent);
				}

			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				Adapter.Holder holder = (Adapter.Holder) view.getTag();
				MessageInfo messageInfo = new MessageInfo();
				// Long presses on the header are consumed without a menu.
				if (holder == null)
					return true;
				else
					messageInfo = holder.messageInfo;
				boolean isImageMsg;
				if (messageInfo.getImageLink() != null)
					isImageMsg = true;
				else
					isImageMsg = false;
				// "to" marks the user's own messages, matching isMe in getView; their option list
				// also depends on whether the send succeeded.
				if (messageInfo.getDirection().equals("to")) {
					new AlertDialog.Builder(ConversationActivity.this)
							.setItems(
									com.rentelor.android.util.TextUtil.getMyMessageOptions(messageInfo
											.isSendSuccess(), isImageMsg),
									new OnMessageClick(messageInfo, isImageMsg)).create().show();

				} else {
					new AlertDialog.Builder(ConversationActivity.this)
							.setItems(com.rentelor.android.util.TextUtil
									.getOtherMessageOptions(isImageMsg),
									new OnMessageClick(messageInfo, isImageMsg)).create().show();

				}
				return true;
			}
		});
	}

	@Override
	protected ListAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Backs the list with one mutable list: new messages are appended at the end, older pages
	 * inserted at the front, and callers notify after the single-item changes.
	 */
	class Adapter extends FoxflyAdapter<MessageInfo> {
		private List<MessageInfo> messages = new ArrayList<MessageInfo>();

		/**
		 * Stores the reference it is given rather than a copy.
		 */
		public void setMessageInfos(List<MessageInfo> messageInfos) {
			this.messages = messageInfos;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return messages == null ? 0 : messages.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public MessageInfo getItem(int position) {
			return messages.get(position);
		}

		/**
		 * Appends at the end, the newest position, which is why callers then select the last row
		 * and call notifyDataSetChanged.
		 */
		public void addItem(int position, MessageInfo messageInfo) {
			messages.add(messageInfo);
		}

		/**
		 * Puts an older page before all loaded rows, keeping that page's own order, and refreshes
		 * the list.
		 */
		public void addItems(List<MessageInfo> infos) {
			messages.addAll(0, infos);
			notifyDataSetChanged();
		}

		public List<MessageInfo> getMessageInfos() {
			return messages;
		}

		public void clear() {
			this.messages.clear();
		}

		public void removeItem(MessageInfo mi) {
			this.messages.remove(mi);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			MessageInfo item = messages.get(position);
			// Row 0 is drawn when the list is scrolled to the top, where the load-more header
			// sits, so the cursor is current when that header can be tapped.
			if (position == 0)
				messageId = item.getMessageId();
			boolean isMe = item.getDirection().equals("to");

			Holder holder;
			// Only views that carry a Holder are reused; others are inflated again.
			if (convertView != null && convertView.getTag() != null) {
				holder = (Holder) convertView.getTag();
			} else {
				holder = new Holder();
				convertView = View.inflate(ConversationActivity.this,
						R.layout.list_item_message_info, null);
				holder.leftText = (TextView) convertView.findViewById(R.id.left_text);
				holder.leftDate = (TextView) convertView.findViewById(R.id.left_date);
				holder.leftImage = (ImageView) convertView.findViewById(R.id.left_image);
				holder.leftRegion = (LinearLayout) convertView.findViewById(R.id.left_region);
				holder.userImage = (ImageView) convertView.findViewById(R.id.user_image);
				holder.rightText = (TextView) convertView.findViewById(R.id.right_text);
				holder.rightDate = (TextView) convertView.findViewById(R.id.right_date);
				holder.rightImage = (ImageView) convertView.findViewById(R.id.right_image);
				holder.rightRegion = (LinearLayout) convertView.findViewById(R.id.right_region);
				holder.unsentImage = (ImageView) convertView.findViewById(R.id.unsent_image);
				convertView.setTag(holder);
			}
			// The same peer avatar is bound on every row, whichever side the message is on.
			String imageUrl = (conversationInfo != null ? conversationInfo.getUserImage()
					: identityInfo.getHeadImageUrl());
			ImageUtil.setRemoteImage(holder.userImage, imageUrl, true, false);
			holder.userImage.setOnClickListener(onUserIconClickListener);
			holder.messageInfo = item;
			TextView text = isMe ? holder.rightText : holder.leftText;
			TextView date = isMe ? holder.rightDate : holder.leftDate;
			ImageView image = isMe ? holder.rightImage : holder.leftImage;
			LinearLayout visibleRegion = isMe ? holder.rightRegion : holder.leftRegion;
			LinearLayout invisibleRegion = isMe ? holder.leftRegion : holder.rightRegion;
			// Both regions are set on each bind because a recycled view may last have shown a
			// message from the other side.
			visibleRegion.setVisibility(View.VISIBLE);
			invisibleRegion.setVisibility(View.GONE);
			// Body and image are shown or hidden separately, so a row can show text, an image or
			// both.
			if (!TextUtils.isEmpty(item.getBody())) {
				text.setText(item.getBody());
				text.setVisibility(View.VISIBLE);
			} else {
				text.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(item.getImageLink())) {
				image.setVisibility(View.VISIBLE);
				ImageUtil.setRemoteImage(image, item.getImageLink(), false, false);
			} else
				image.setVisibility(View.GONE);
			date.setText(com.rentelor.android.util.TextUtil.getDateDescription(item.getSendTime()));

			// Shows the unsent marker for messages whose send failed, which is also what enables
			// the resend option.
			if (item.isSendSuccess())
				holder.unsentImage.setVisibility(View.GONE);
			else
				holder.unsentImage.setVisibility(View.VISIBLE);
			return convertView;
		}

		class Holder {
			TextView leftText;
			TextView leftDate;
			ImageView leftImage;
			LinearLayout leftRegion;
			ImageView userImage;
			TextView rightText;
			TextView rightDate;
			ImageView rightImage;
			ImageView unsentImage;
			LinearLayout rightRegion;
			MessageInfo messageInfo;
		}
	}

	private BroadcastReceiver newMsgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String body = intent.getStringExtra("BODY");
			// A missing USER_ID reads as 0 and then matches only a peer whose id is 0.
			int userId = intent.getIntExtra("USER_ID", 0);
			String serialId = intent.getStringExtra("MESSAGE_ID");
			int peerId = conversationInfo != null ? conversationInfo.getToId() : identityInfo
					.getUserId();
			// Broadcasts for other peers are ignored, leaving them to the rest of the app.
			if (peerId == userId) {
				final MessageInfo messageInfo = new MessageInfo();
				// Image markup becomes an image link; any other body is shown as text.
				if (TextUtil.isValidMsgImage(body))
					messageInfo.setImageLink(TextUtil.getImageUrl(body));
				else
					messageInfo.setBody(body);
				messageInfo.setDirection("from");
				messageInfo.setSendTime(new Date());
				if (!TextUtils.isEmpty(serialId))
					messageInfo.setSerialId(serialId);
				handler.post(new Runnable() {
					@Override
					public void run() {
						adapter.addItem(0, messageInfo);
						adapter.notifyDataSetChanged();
						listView.setSelection(adapter.getCount() - 1);
					}
				});
				// The row is added even in the background, but the sound plays only while the
				// screen is resumed.
				if (instance != null) {
					Application.getAudioManager().playSound(ConversationActivity.this, AudioManager.SOUND_RECEIVE_MESSAGE, Application.getAudioManager().getSysVolume());
				}
			}
		}
	};

	/**
	 * Records msg as the conversation's latest message under the peer object the screen was opened
	 * with.
	 */
	private void addConversationToDb(MessageInfo msg) {
		if (conversationInfo != null)
			Application.getConversationProvider().addConversation(conversationInfo, msg);
		else
			Application.getConversationProvider().addConversation(identityInfo, msg);
	}

	private View.OnClickListener onShowMoreClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// progressBar exists only once updateListView has added the header, the only view with
			// this listener.
			progressBar.setVisibility(View.VISIBLE);
			int userId = conversationInfo != null ? conversationInfo.getToId() : identityInfo.getUserId();
			// Asks for up to PAGE_COUNT messages older than the one at position 0. Example: with
			// 45 messages, lastCount goes 45, 25, 5; the next page of 5 is shorter than 20, so the
			// header goes.
			new FetchMessageTask(ConversationActivity.this, userId, messageId, PAGE_COUNT) {
				@Override
				protected void onExecuteOk() {
					super.onExecuteOk();
					progressBar.setVisibility(View.GONE);
					List<MessageInfo> messages = getMessages();
					if (messages != null && !messages.isEmpty()) {
						adapter.addItems(messages);
						lastCount = lastCount - messages.size();
						if (lastCount == 0 || messages.size() < PAGE_COUNT)
							listView.removeHeaderView(headview);
					} else {
						// An empty page or a failed fetch removes the header, so paging stops
						// until the screen is loaded again.
						listView.removeHeaderView(headview);
					}
				}

				@Override
				protected void onExecuteFailed() {
					super.onExecuteFailed();
					listView.removeHeaderView(headview);
				}
			}.execute();
		}
	};

	/**
	 * Maps a tapped index back to an action; the indexes must match the option lists built for the
	 * same send state and image flag.
	 */
	private class OnMessageClick implements DialogInterface.OnClickListener {
		private MessageInfo mi;
		private boolean isImage;

		public OnMessageClick(MessageInfo messageInfo, boolean isImage) {
			mi = messageInfo;
			this.isImage = isImage;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Sent image: delete, delete all. Unsent image: resend, delete, delete all. Sent text:
			// copy, delete, delete all. Unsent text: resend, copy, delete, delete all.
			if (isImage) {
				if (mi.isSendSuccess()) {
					switch (which) {
					case 0:
						deleteMessage();
						break;
					case 1:
						deleteMessageAll();
						break;
					default:
						break;
					}
				} else {
					switch (which) {
					case 0:
						// An image message holds only its link, so the markup is built again.
						sendMessage(getImageMsgBody(mi.getImageLink()), mi, isImage, null);
						break;
					case 1:
						deleteMessage();
						break;
					case 2:
						deleteMessageAll();
						break;
					default:
						break;
					}
				}
			} else {
				if (mi.isSendSuccess()) {
					switch (which) {
					case 0:
						ApplicationUtil.getClipboard(ConversationActivity.this).setText(
								mi.getBody());
						break;
					case 1:
						deleteMessage();
						break;
					case 2:
						deleteMessageAll();
						break;
					default:
						break;
					}
				} else {
					switch (which) {
					case 0:
						// Passing the row as failedMessage lets a successful resend clear its
						// marker in place.
						sendMessage(mi.getBody(), mi, isImage, null);
						break;
					case 1:
						ApplicationUtil.getClipboard(ConversationActivity.this).setText(
								mi.getBody());
						break;
					case 2:
						deleteMessage();
						break;
					case 3:
						deleteMessageAll();
						break;
					default:
						break;
					}
				}
			}
		}

		private void deleteMessageAll() {
			final int userId = conversationInfo != null ? conversationInfo.getToId() : identityInfo
					.getUserId();
			new DeleteMessageAllTask(ConversationActivity.this, userId) {
				protected void onExecuteOk() {
					super.onExecuteOk();
					// Clears the local conversation, the header and the adapter only after the
					// server task reports success.
					Application.getConversationProvider().deleteConversationByToId(userId);
					listView.removeHeaderView(headview);
					adapter.clear();
					adapter.notifyDataSetChanged();
				}
			}.execute();
		}

		private void deleteMessage() {
			final int toId = conversationInfo != null ? conversationInfo.getToId() : identityInfo
					.getUserId();
			// Uses the server id when it is non-zero, otherwise the serial id, which is all a
			// message that never reached the server has.
			String messageId = mi.getMessageId() != 0 ? String.valueOf(mi.getMessageId()) : mi
					.getSerialId();
			new DeleteMessageTask(ConversationActivity.this, toId, messageId) {
				protected void onExecuteOk() {
					super.onExecuteOk();
					// A non-zero error code leaves the list and providers unchanged.
					if (getResponseInfo().getErrorCode() == 0) {
						adapter.removeItem(OnMessageClick.this.mi);
						// The conversation record is removed and then rebuilt from the newest
						// remaining message, so it never points at the deleted one.
						Application.getConversationProvider().deleteConversationByToId(toId);
					} else {
						return;
					}
					int count = adapter.getCount();
					// With no rows left, the record stays deleted and the header is removed.
					if (count == 0) {
						listView.removeHeaderView(headview);
					} else {
						MessageInfo msg = adapter.getItem(count - 1);
						if (conversationInfo != null)
							Application.getConversationProvider().addConversation(conversationInfo,
									msg);
						else
							Application.getConversationProvider().addConversation(identityInfo,
									msg);
					}
					adapter.notifyDataSetChanged();
				}

			}.execute();
		}
	}

	private String getImageMsgBody(String imageLink) {
		// Example: link a.jpg gives <img src="a.jpg"></img>, the body sent for image messages.
		StringBuilder sb = new StringBuilder("<img src=");
		sb.append("\"").append(imageLink).append("\"").append("></img>");
		return sb.toString();

	}

	private View.OnClickListener onUserIconClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int userId = conversationInfo != null ? conversationInfo.getToId() : identityInfo
					.getUserId();
			// Opens the profile only when the peer is in the local friend list; otherwise the tap
			// does nothing.
			IdentityInfo friend = Application.getUserFriendProvider().getFriend(userId);
			if (friend != null) {
				Intent intent = new Intent(ConversationActivity.this,
						ShowUserIdentityActity.class);
				intent.putExtra("IDENTITY_INFO", friend);
				intent.putExtra("IS_ONLY_SHOW_INFO", true);
				startActivity(intent);
			}
		}
	};
}
