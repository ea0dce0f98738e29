package com.rentelor.android.task;

import android.content.Context;

import com.rentelor.android.Application;
import com.rentelor.android.R;
import com.rentelor.android.util.ApplicationUtil;
import com.rentelor.android.util.XMPPUtil;
import com.rentelor.error.FoxflyException;
import com.rentelor.type.IdentityInfo;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;

/**
 * 同意/忽略朋友请求
 * */
public class AcceptFriendTask extends FoxflyBusyTask<Context> {

	/**
	 * Starts true and is cleared when no authenticated connection exists or the roster entry
	 * cannot be created; callers read it through isAuthenticated() after the task runs.
	 */
	private boolean isAuthenticated = true;
	private boolean accept, isAddFav;
	private IdentityInfo identityInfo;
	private XMPPConnection connection;

	public AcceptFriendTask(Context context, IdentityInfo identityInfo,
			boolean accept, boolean isAddFav) {
		super(context, R.string.processing_friend_request);
		this.identityInfo = identityInfo;
		this.accept = accept;
		this.isAddFav = isAddFav;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		connection = Application.getXmppConnection();
		if (connection != null && connection.isAuthenticated()) {
			if (accept) {
				// Accepting answers with a "subscribed" presence to the user's XMPP address, then
				// adds that address to the roster.
				Presence presence = new Presence(Presence.Type.subscribed);
				presence.setTo(ApplicationUtil
						.getXmppConnectionUserName(identityInfo.getUserId()));
				connection.sendPacket(presence);

				Roster roster = connection.getRoster();
				try {
					roster.createEntry(ApplicationUtil
							.getXmppConnectionUserName(identityInfo.getUserId()), null, null);
				} catch (Exception e) {
					// If the roster entry cannot be created, the notification service is started
					// and the accept reported as not done; the subscribed presence has already been
					// sent by then.
					isAuthenticated = false;
					Application.getNotificationManager()
							.startNotificationService();
				}
				// The follow is keyed by the SNS account, not the user id.
				if (isAddFav)
					new CreateUserFriendshipTask(getContext(), identityInfo
							.getSnsAccount()).execute();
			} else {
				Presence presence = new Presence(Presence.Type.unsubscribed);
				presence.setTo(ApplicationUtil
						.getXmppConnectionUserName(identityInfo.getUserId()));
				connection.sendPacket(presence);
			}
		} else {
			// Nothing is sent without an authenticated connection.
			isAuthenticated = false;
			Application.getNotificationManager().startNotificationService();
		}
	}

	@Override
	protected void onExecuteOk() {
		super.onExecuteOk();
		// This is the connection read in onExecute; it can be null when isAuthenticated is false.
		XMPPUtil.resetTimer(connection);
		ApplicationUtil.getNotificationService().cancel(1);
	}

	public boolean isAuthenticated() {
		return isAuthenticated;
	}

}
