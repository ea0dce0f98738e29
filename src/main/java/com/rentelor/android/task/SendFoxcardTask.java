/*
 * Sends a foxcard by creating a roster entry for the target user on the current XMPP connection.
 * The entry carries the sender identity id, the receiver identity id as a string, and the status
 * text. A missing, disconnected or unauthenticated connection, or any exception from createEntry,
 * clears isConnected and starts the notification service instead of failing the task. A successful
 * send resets the XMPP timer and shows a toast.
 */
package com.rentelor.android.task;

import android.content.Context;
import android.util.Log;

import com.rentelor.android.Application;
import com.rentelor.android.R;
import com.rentelor.android.util.ApplicationUtil;
import com.rentelor.android.util.WidgetUtil;
import com.rentelor.android.util.XMPPUtil;
import com.rentelor.error.FoxflyException;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;

public class SendFoxcardTask extends FoxflyBusyTask<Context> {
	
	private int userId;
	/**
	 * Holds the constructor's identityId argument, which is sent as the receiver identity.
	 */
	private int toId;
	private String weiboId;
	private boolean isConnected;
	private String status;
	private String myIdentityId;
	private boolean isAddFav;
	
	private XMPPConnection connection;

	public SendFoxcardTask(Context context, int userId, String weiboId, String status, int identityId, String myIdentityId, boolean isAddFav) {
		super(context, R.string.sending_foxcard);
		this.userId = userId;
		this.weiboId = weiboId;
		this.status = status;
		this.toId = identityId;
		this.myIdentityId = myIdentityId;
		this.isAddFav = isAddFav;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		connection = Application.getXmppConnection();

		if (connection == null || !connection.isConnected() || !connection.isAuthenticated()) {
			isConnected = false;
			Application.getNotificationManager().startNotificationService();
		} else {
			isConnected = true;
			Roster myRoster = connection.getRoster();
			if (myRoster != null) {
				try {
					if (ApplicationUtil.isDebuggable()) {
						Log.d("MeadowApp","sender identity id: " + myIdentityId);
						Log.d("MeadowApp","receiver identity id: " + toId);
					}
					myRoster.createEntry(ApplicationUtil.getXmppConnectionUserName(userId), 
							null, myIdentityId, String.valueOf(toId), status, null);
				}  catch (Exception e) {
					Log.i("MeadowApp", e.getMessage());
					isConnected = false;
					
					Application.getNotificationManager().startNotificationService();
				}

			}
		}
		
		// add as favorite
		if (isAddFav) {
			new CreateUserFriendshipTask(getContext(), weiboId).execute();
		}
		
	}
	
	@Override
	protected void onExecuteOk() {
		super.onExecuteOk();
		// When the send did not go through, no toast and no timer reset happen here.
		if (isConnected) {
			XMPPUtil.resetTimer(connection);
			WidgetUtil.ToastMessage(getContext(), R.string.foxcard_send_ok);
		}
	}
	
	public boolean isConnected() {
		return isConnected;
	}
}
