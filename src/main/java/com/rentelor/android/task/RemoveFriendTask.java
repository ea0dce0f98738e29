/*
 * Removes a user's roster entry from the current XMPP connection behind a removing dialog. If the
 * connection is missing or not authenticated, nothing is removed: isAuthenticated is cleared, the
 * notification service is started, and the task still finishes through onExecuteOk.
 */
package com.rentelor.android.task;

import android.content.Context;
import android.util.Log;

import com.rentelor.android.Application;
import com.rentelor.android.R;
import com.rentelor.android.util.ApplicationUtil;
import com.rentelor.error.FoxflyException;
import com.rentelor.error.PlainException;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

public class RemoveFriendTask extends FoxflyBusyTask<Context> {

	private int userId;
	/**
	 * Starts as true and is cleared only in the missing or unauthenticated connection case. Roster
	 * errors fail the task with a PlainException instead of touching this flag.
	 */
	private boolean isAuthenticated = true;
	private XMPPConnection connection;

	public RemoveFriendTask(Context context, int userId) {
		super(context, R.string.removing);
		this.userId = userId;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		connection = Application.getXmppConnection();

		if (connection == null || !connection.isAuthenticated()) {
			isAuthenticated = false;
			Application.getNotificationManager().startNotificationService();
		} else {
			Roster myRoster = connection.getRoster();
			// A null roster is skipped without error and still counts as success.
			if (myRoster != null) {
				try {
					// A user with no roster entry has nothing left to remove. An XMPPException
					// fails the task with its message. A NullPointerException is rethrown as a
					// PlainException with a fixed message.
					RosterEntry entry = myRoster.getEntry(ApplicationUtil.getXmppConnectionUserName(userId));
					if (entry != null)
						myRoster.removeEntry(entry);
				} catch (XMPPException e) {
					Log.i("MeadowApp", e.getMessage());
					throw new PlainException(e.getMessage());
				} catch (NullPointerException e) {
					throw new PlainException("No response from server");
				}
			}
		}

	}

	public boolean isAuthenticated() {
		return isAuthenticated;
	}
}
