/*
 * Keeps an XMPP connection open in the background so incoming chat messages and friend presence
 * packets become stored conversations, system notifications and app broadcasts. Each onStart
 * replaces the worker thread, which connects, logs in with the stored user id and password, then
 * registers one chat-message listener and one presence listener. Reconnection goes through a
 * single exponential backoff counter that is shared by the worker and the connection listener. Ten
 * seconds after a connect, the local friend table is reconciled against the server roster. The
 * roster lock is taken before connecting and released after login, and that reconciliation waits
 * on it.
 */
package com.rentelor.android;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.rentelor.android.notification.ConversationNotificationBuilder;
import com.rentelor.android.notification.FriendAcceptNotificationBuilder;
import com.rentelor.android.notification.FriendRequestNotificationBuilder;
import com.rentelor.android.notification.ImageForMsgNotificationBuilder;
import com.rentelor.android.task.FetchNewFriendsTask;
import com.rentelor.android.task.FetchUserIdentityTask;
import com.rentelor.android.util.ApplicationUtil;
import com.rentelor.android.util.MobileUtil;
import com.rentelor.android.util.PreferencesUtil;
import com.rentelor.android.util.XMPPUtil;
import com.rentelor.concurrent.LockProvider;
import com.rentelor.type.IdentityInfo;
import com.rentelor.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;

public class NotificationService extends Service
{

	/**
	 * Upper bound of the backoff, in seconds, because waitForRetry multiplies by 1000; ten
	 * minutes.
	 */
	private static final int MAX_RETRY_INTERVAL = 10 * 60;
	private Thread workingThread;
	/**
	 * Created when the service is constructed, so the delayed roster check runs on that thread's
	 * looper rather than on the worker.
	 */
	private Handler handler = new Handler();
	private XMPPConnection connection;
	private JabberConnectionListener connectionListener;
	private PacketListener handleMsgListener;
	private PacketListener handleFriendListener;
	/**
	 * Packet id of the last chat message handled. It is static, so it is shared by every instance,
	 * and only the most recent id is compared.
	 */
	private static String msgId = null;
	/**
	 * Current backoff in seconds; 0 means the next wait starts over at 1.
	 */
	private int retryInterval;

	/**
	 * Synchronized with disconnectFromNotificationServer so that a start and a stop never swap
	 * workingThread at the same time.
	 */
	@Override
	public synchronized void onStart (final Intent intent, final int startId)
	{
		//when resume or start the app, reset the retry interval
		resetRetryInterval();

		// Without a stored user id or a server config, nothing connects and any earlier worker
		// keeps running.
		if (PreferencesUtil.getMyId () == 0
				|| Application.getConfigurationManager ().getNotificationServerConfig () == null)
			return;
		Log.i ("Rentelor", "NotificationService started");
		// A worker of an earlier start that still connects or waits to retry is stopped.
		if (workingThread != null)
			workingThread.interrupt ();
		// Runs off the main thread because connect and login block on the network and may sleep up
		// to ten minutes between attempts.
		workingThread = new Thread ()
		{
			// Retries by recursion until it connects and logs in; the chain ends only when the
			// sleep in waitForRetry is interrupted. Retries after the first attempt use the
			// connection field, not the argument.
			private void connect (final XMPPConnection conn) throws InterruptedException
			{
				if (conn != null && !conn.isConnected ())
				{
					try
					{
						Log.i ("Rentelor", "connecting...");
						// Taken before connecting and released only after a successful login, so
						// the delayed roster check cannot read entries before authentication.
						Application.getRosterLockProvider ().lockUp ();
						conn.connect ();
						Log.i ("Rentelor", "connected");
						resetRetryInterval ();
						
						// Only schedules the check ten seconds from now. It does not wait for the
						// login that follows.
						matchNewFriends ();
					}
					catch (Exception e)
					{
						Log.i ("Rentelor", e.getMessage ());
						waitForRetry ();
						connect (connection);
					}
				}
				if (conn != null && !conn.isAuthenticated ())
				{
					try
					{
						Log.d ("Rentelor", "authenticating...");
						Log.d ("Rentelor", "xmpp user id: " + PreferencesUtil.getMyId ());
						// The device id is used as the login resource when available, so each
						// device holds its own session under the same account.
						String resource = "";
						if(MobileUtil.getDeviceId() != null) {
							resource = MobileUtil.getDeviceId();
						}else {
							resource = "Smack";
						}
						conn.login (String.valueOf (PreferencesUtil.getMyId ()),
								PreferencesUtil.getPassword (), resource);
						Log.d ("Rentelor", "authenticated");
						Application.getRosterLockProvider ().releaseLock ();
						resetRetryInterval ();
						// An initial ping with 0L right after login; its other meaning rests in
						// XMPPUtil.
						XMPPUtil.sendPing(conn, 0L);
					}
					catch (NullPointerException e)
					{
						// Retried on the new connection, after the same wait as a failed connect.
						Application.getComponentManager ().recreateXmppConnection ();
						connection = Application.getXmppConnection ();
						waitForRetry ();
						connect (connection);
					}
					catch (XMPPException e)
					{
						// A refused or timed-out login is retried like a failed connect.
						Log.i ("xmpp", "authenticated failed", e);
						waitForRetry ();
						connect (connection);
					}
				}
			}

			// The JabberConnectionListener also calls this directly for every reconnect, so each
			// step here must tolerate running again on an already set-up service.
			public void run ()
			{
				connection = Application.getXmppConnection ();
				try
				{
					connect (connection);
					// A listener is created only when none exists and the connection is up.
					// connectionClosedOnError clears it, so the next run adds a fresh one.
					if (connectionListener == null)
					{
						if (connection.isConnected ())
						{
							// Hands the thread over as a plain Runnable; the listener calls run()
							// on its own callback thread and never starts this thread again.
							connectionListener = new JabberConnectionListener (this);
							connection.addConnectionListener (connectionListener);
						}
					}
					if (handleMsgListener == null)
					{
						handleMsgListener = new PacketListener()
						{
							public void processPacket (Packet packet)
							{
								XMPPUtil.resetTimer (connection);
								Message message = (Message) packet;
								handleMessage (message);
							}
						};
					}
					
					if (handleFriendListener == null)
					{
						handleFriendListener = new PacketListener()
						{
							public void processPacket (Packet packet)
							{
								XMPPUtil.resetTimer (connection);
								Presence presence = (Presence) packet;
								handleFriend (presence);
							}
						};
					}
					// Only chat-type messages reach handleMessage. Every Presence packet, of any
					// type, reaches handleFriend.
					connection.addPacketListener (handleMsgListener, new MessageTypeFilter (
							Message.Type.chat));
					connection.addPacketListener (handleFriendListener, new PacketTypeFilter (Presence.class));
				}
				catch (Exception e)
				{
					// An InterruptedException from a stopped retry wait ends up here and simply
					// ends the thread.
					Log.i ("Rentelor", e.getMessage (), e);
					Log.i("Rentelor", "thread interrupted");
				}
			}
		};
		workingThread.start ();
		super.onStart (intent, startId);
	}

	@Override
	public void onDestroy ()
	{
		// Also reached after onUnbind; the second call does nothing because workingThread is
		// already null.
		disconnectFromNotificationServer ();
		super.onDestroy ();
	}

	@Override
	public boolean onUnbind (Intent intent)
	{
		disconnectFromNotificationServer ();
		return super.onUnbind (intent);
	}

	@Override
	public IBinder onBind (Intent intent)
	{
		// Null means clients cannot bind; the service is driven only through onStart.
		return null;
	}

	/**
	 * The sleep throws InterruptedException when the worker is interrupted, and that is how a stop
	 * ends a pending retry.
	 */
	private void waitForRetry () throws InterruptedException
	{
		int interval = getNextRetryInterval ();
		Log.i ("Rentelor", String.format ("retry in %d seconds", interval));
		Thread.sleep (interval * 1000);
	}

	public void resetRetryInterval ()
	{
		retryInterval = 0;
	}

	/**
	 * Doubles from 1 and is capped at the maximum. Successive waits are 1, 2, 4, …, 256, 512
	 * seconds, after which 1024 is clamped to 600 and stays there until a reset.
	 */
	private int getNextRetryInterval ()
	{
		if (retryInterval == 0)
			retryInterval = 1;
		else
		{
			retryInterval *= 2;
			if (retryInterval > MAX_RETRY_INTERVAL)
				retryInterval = MAX_RETRY_INTERVAL;
		}
		return retryInterval;
	}

	/**
	 * Every close or reconnect callback sleeps with the shared backoff and then reruns the worker
	 * body in the callback's thread.
	 */
	private class JabberConnectionListener implements ConnectionListener
	{
		private Runnable runnable;

		public JabberConnectionListener (Runnable runnable)
		{
			this.runnable = runnable;
		}

		@Override
		public void connectionClosed ()
		{
			Log.i ("Rentelor", "connection closed");
			try
			{
				waitForRetry ();
				runnable.run ();
			}
			catch (InterruptedException e)
			{
				Log.i ("Rentelor", "thread interrupted");
			}
		}

		@Override
		public void connectionClosedOnError (Exception e)
		{
			Log.i ("Rentelor", "connection closed on error: " + e.getMessage ());
			try
			{
				// The listener is cleared so that the rerun of run() registers a new one.
				if (connectionListener != null)
				{
					connection.removeConnectionListener (connectionListener);
					connectionListener = null;
				}
				// The backoff is reset, so the first retry after an error waits 1 second. Nothing
				// is retried while the connection still counts as connected or authenticated.
				if (!connection.isConnected () && !connection.isAuthenticated ())
				{
					resetRetryInterval ();
					waitForRetry ();
					runnable.run ();
				}
			}
			catch (InterruptedException e1)
			{
				Log.i ("Rentelor", "thread interrupted");
			}
		}

		@Override
		public void reconnectingIn (int seconds)
		{
			Log.i ("Rentelor", "reconnection to xmpp server");
			try
			{
				waitForRetry ();
				runnable.run ();
			}
			catch (InterruptedException e)
			{
				Log.i ("Rentelor", "thread interrupted");
			}
		}

		@Override
		public void reconnectionFailed (Exception e)
		{
			try
			{
				waitForRetry ();
				runnable.run ();
			}
			catch (InterruptedException e1)
			{}
		}

		@Override
		public void reconnectionSuccessful ()
		{
			
		}
	}

	/**
	 * Interrupting the worker wakes it from any retry sleep. The listener is removed before
	 * disconnecting, so the resulting close callback does not start a reconnect.
	 */
	private synchronized void disconnectFromNotificationServer ()
	{
		if (workingThread != null)
		{
			workingThread.interrupt ();
			workingThread = null;
			Log.i ("Rentelor", "disconnect from notification server");
			if (connection != null && connection.isConnected ())
			{
				connection.removeConnectionListener (connectionListener);
				connection.disconnect ();
			}

		}
	}
	
	
	private void matchNewFriends ()
	{
		// Delayed ten seconds after connecting. When fetching new friends is turned off in
		// preferences, the whole check is skipped.
		handler.postDelayed (new Runnable()
		{

			@Override
			public void run ()
			{
				if (PreferencesUtil.isFetchNewFriend ())
				{
					if (connection != null && connection.isConnected ())
					{
						Roster roster = connection.getRoster ();
						Log.d ("xmpp", "after connection get roster,if the roster is null, won't process the friends stuff. the roster is :"+roster);
						if (roster != null) {
							Log.d("xmpp", "roster is not null, begin to add friend.");
							LockProvider rosterLockProvider = Application.getRosterLockProvider ();
							// Blocks until login has released the roster lock that connect took.
							rosterLockProvider.waitIfNotReleased ();
							List<RosterPacket.Item> xmppRosterlist = roster.getRosterEntries ();
							int rosterSize = xmppRosterlist.size ();
							Log.d("xmpp", "friend count: " + rosterSize);

							//if some friends were delete in some time, it should delete those friends in the local database.
							List<IdentityInfo> localfriendlist = Application.getUserFriendProvider ().getFriends ();
							// Any local friend whose user id is absent from the roster is removed
							// along with its conversations and its apply record, and the UI is
							// told through a broadcast.
							for (IdentityInfo identityInfo : localfriendlist) {
								boolean isExisted = false;
								for (RosterPacket.Item rosterentry : xmppRosterlist) {
									if (TextUtil.asInt (rosterentry.getUser ()) == identityInfo.getUserId ()) {
										isExisted = true;
										break;
									}
								}
								
								if (!isExisted) {
									//if not exist, delete it
									//first: delete from the friend list
									//then: delete the conversations with this user and the apply
									//finally: tell the friend activity to delete the list
									Log.i("xmpp", "delete user: "+identityInfo.getUserId());
									Application.getUserFriendProvider().deleteFriend(identityInfo);
									Application.getConversationProvider().deleteConversationByToId(identityInfo.getUserId());
									Application.getUserApplyProvider().deleteApply(identityInfo.getIdentityId());
									
									Intent intent = new Intent ("INTENT_REMOVE_FRIEND");
									intent.putExtra ("IDENTITY_INFO", identityInfo);
									sendBroadcast (intent);
								}
							}
							localfriendlist = Application.getUserFriendProvider ().getFriends ();
							int localFriendSize = localfriendlist.size ();
							// Equal counts after the deletions are taken to mean there are no new
							// friends, so the per-id comparison is skipped.
							if (localFriendSize == rosterSize)
								return;
							// Roster user ids that have no matching local friend.
							List<Integer> delta = new ArrayList<Integer> ();
							for (RosterPacket.Item user : xmppRosterlist)
							{
								boolean isNew = true;
								int friendId = TextUtil.asInt (user.getUser ());
								for (IdentityInfo old : localfriendlist)
								{
									if (friendId == old.getUserId ())
									{
										isNew = false;
										break;
									}
								}
								if (isNew)
								{
									Log.i("xmpp", "new friend: "+friendId);
									delta.add (friendId);
								}
							}
							int deltasize = delta.size();
							Log.i ("xmpp", "new friend size: "+deltasize);
							if (deltasize == 0)
								return;
							if (deltasize <= 20)
								fetchNewFriend (delta);
							else
							{
								// fetch the new friends in blocks of at most perBlock ids
								int perBlock = 20;
								// For example, 45 new ids give ceil(45 / 20) = 3 blocks, fetched
								// as ids 0–19, 20–39 and 40–44, which makes three separate fetch
								// tasks.
								int blocks = (int) Math.ceil((double) deltasize / (double) perBlock);
								for (int i = 0; i < blocks; i++)
								{
									fetchNewFriend (delta.subList (i * perBlock, Math.min ((i + 1) * perBlock, deltasize)));
								}
							}
						}
					}
				}
			}
		}, 1000 * 10);
	}

	/**
	 * An image message is stored with its URL and a null text, any other message with its body and
	 * a null URL. The timestamp is the local receive time, not the time the message was sent.
	 */
	private void addConversation (IdentityInfo identityInfo, Message message)
	{
		if (TextUtil.isValidMsgImage(message.getBody()))
		{
			String imageUrl = TextUtil.getImageUrl(message.getBody ());
			Application.getConversationProvider ().addConversation (identityInfo,
					null, System.currentTimeMillis (), imageUrl);
		}
		else
		{
			Application.getConversationProvider ().addConversation (identityInfo,
					message.getBody (), System.currentTimeMillis (), null);
		}
	}

	/**
	 * Sends the ids joined with commas. Once the fetch succeeds, the returned friends are saved
	 * locally and the friend list is told to refresh.
	 */
	private void fetchNewFriend (List<Integer> delta)
	{
		new FetchNewFriendsTask (NotificationService.this, com.rentelor.android.util.TextUtil.getDelimiterSeparatedString (",", delta))
		{
			@Override
			protected void onExecuteOk ()
			{
				super.onExecuteOk ();
				Log.i ("xmpp", "fetch new friends: "+getFriends ().size ());
				Application.getUserFriendProvider ().addFriends (getFriends ());
				sendBroadcast (new Intent ("INTENT_NEW_FRIEND"));
			}
		}.execute ();
	}

	private void handleMessage (Message message)
	{
		if (ApplicationUtil.isDebuggable())
			Log.i ("Rentelor", "message: " + message.toXML ());
		// Messages without a body are ignored. A message whose packet id equals the one handled
		// just before is dropped as a repeat; messages with no packet id are always handled.
		if (message.getBody () != null
				&& (message.getPacketID() == null || !message.getPacketID().equals(msgId)))
		{
			final int userId = TextUtil.asInt (message.getFrom ());
			msgId = message.getPacketID ();
			// The sender's identity is fetched asynchronously, so storing and notifying happen
			// only if that fetch succeeds.
			new FetchUserIdentityTask (NotificationService.this, userId)
			{
				@Override
				protected void onExecuteOk ()
				{
					super.onExecuteOk ();

					addConversation (getUserIdentity (), message);
					Intent intent = new Intent ("INTENT_NOTI_NEW_PRIVAE_MESSAGE");
					sendBroadcast (intent);

					Intent messageIntent = new Intent ("INTENT_RECEIVE_MESSAGE");
					messageIntent.putExtra ("BODY", message.getBody ());
					messageIntent.putExtra ("USER_ID", userId);
					if(message.getPacketID() != null) {
						messageIntent.putExtra ("MESSAGE_ID", message.getPacketID ());
					} else {
						messageIntent.putExtra ("MESSAGE_ID", "");
					}
					sendBroadcast (messageIntent);
					// A system notification and a stored message record are produced only while no
					// conversation screen instance exists.
					if (ConversationActivity.instance == null)
					{
						if (TextUtil.isValidMsgImage(message.getBody()))
						{
							Notification noti = new ImageForMsgNotificationBuilder (
									NotificationService.this).setUserIdentity (
									getUserIdentity()).create();
							// Android replaces a notification posted under the same id, so
							// repeated image messages, or repeated text messages under id 0,
							// collapse into one notification each.
							ApplicationUtil.getNotificationService ()
							.notify (
									3,
									noti);
						}
						else
						{
							Notification noti = new ConversationNotificationBuilder (
									NotificationService.this).setMessage (message.getBody ())
									.setUserIdentity (getUserIdentity ()).create ();
							ApplicationUtil.getNotificationService ().notify (
									0,
									noti);
						}

						Application.getMessageProvider ().addMessage (null, false, true, userId);
					}
				}
			}.execute ();
		}
	}

	/**
	 * The presence type name picks the branch; types other than subscribe, subscribed and
	 * unsubscribed are ignored.
	 */
	private void handleFriend (Presence presence)
	{
		String type = presence.getType ().name ();
		final int userId = TextUtil.asInt (presence.getFrom ());
		if (type.equals ("subscribe"))
		{
			final DefaultPacketExtension extension = (DefaultPacketExtension) presence.getExtension (
					"usersetting", "foxfly:usersetting");
			new FetchUserIdentityTask (NotificationService.this, userId)
			{
				@Override
				protected void onExecuteOk ()
				{
					super.onExecuteOk ();
					String identityId = null;
					if (extension != null)
						identityId = extension.getValue ("receive_identity_id");
					String identityTitle = null;
					// Matches the receive_identity_id from the usersetting extension against the
					// user's own identities to find the title shown in the request notification.
					// The title stays null when there is no match.
					if (identityId != null)
					{
						List<IdentityInfo> identities = Application.getUserIdentityProvider ()
								.getIdentities ();
						for (IdentityInfo identity : identities)
						{
							if (identityId.equals (String.valueOf (identity.getIdentityId ())))
							{
								identityTitle = identity.getTitle ();
								break;
							}
						}
					}
					Notification noti = new FriendRequestNotificationBuilder (
							NotificationService.this).setUserIdentity (userId, getUserIdentity (),
							presence.getStatus (), identityTitle).create ();
					ApplicationUtil.getNotificationService ().notify (
							1, noti);

					Application.getUserRequestProvider ().addRequestUser (getUserIdentity (),
							presence.getStatus ());

					sendBroadcast (new Intent ("INTENT_FRIEND_REQUEST"));
				}
			}.execute ();
		}
		if (type.equals ("subscribed"))
		{
			Log.i ("test", "accept");
			final DefaultPacketExtension extension = (DefaultPacketExtension) presence.getExtension (
					"usersetting", "foxfly:usersetting");
			if (extension != null)
			{
				String autoAcceptedIdentityId = extension.getValue ("auto");
				// an empty "auto" value means the request was accepted automatically
				if (autoAcceptedIdentityId != null && autoAcceptedIdentityId.length () == 0)
				{
					return;
				}
			}
			// An accepted request notifies, broadcasts the new friend, saves it locally and then
			// removes the pending apply for that identity.
			new FetchUserIdentityTask (NotificationService.this, userId)
			{
				@Override
				protected void onExecuteOk ()
				{
					super.onExecuteOk ();

					Notification noti = new FriendAcceptNotificationBuilder (
							NotificationService.this).setUserIdentity (userId,
							getUserIdentity ()).create ();
					ApplicationUtil.getNotificationService ().notify (
							2, noti);

					//fire an intent to update the friend list
					Intent intent = new Intent ("INTENT_FRIEND_ACCEPTED");
					intent.putExtra ("IDENTITY_INFO", getUserIdentity ());
					sendBroadcast (intent);
					//add to local database
					Application.getUserFriendProvider ().addFriend (getUserIdentity ());
					
					Application.getUserApplyProvider().deleteApply (getUserIdentity().getIdentityId());
				}
			}.execute ();
		}
		if (type.equals ("unsubscribed"))
		{
			// A removal from the roster clears the same local data that the roster reconciliation
			// clears for a missing friend.
			new FetchUserIdentityTask (NotificationService.this, userId)
			{
				@Override
				protected void onExecuteOk ()
				{
					super.onExecuteOk ();
					//first: delete from the friend list
					//then: delete the conversations with this user and the apply request
					//finally: tell the friend activity to delete the list
					Application.getUserFriendProvider().deleteFriend(getUserIdentity());
					Application.getConversationProvider().deleteConversationByToId(getUserIdentity().getUserId());
					Application.getUserApplyProvider().deleteApply(getUserIdentity().getIdentityId());
					
					Intent intent = new Intent ("INTENT_REMOVE_FRIEND");
					intent.putExtra ("IDENTITY_INFO", getUserIdentity());
					sendBroadcast (intent);
				}
			}.execute ();
		}
	}

}
