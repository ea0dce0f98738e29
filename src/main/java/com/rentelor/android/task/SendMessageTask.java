/*
 * Sends a chat message to a user over the current XMPP connection with a packet id, so the caller
 * can match the message through getSerialId. When there is no authenticated connection, or
 * sendPacket throws, isConnected is cleared and the notification service is started; these
 * problems do not fail the task. onExecuteOk then resets the XMPP timer and shows a failure toast
 * when needed.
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
import com.rentelor.util.TextUtil;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;

public class SendMessageTask extends FoxflyTask<Context> {

	private int userId;
	private String body;
	private String serialId;
	private XMPPConnection connection;
	private boolean isConnected;
	
	public SendMessageTask(Context context, int userId, String body, String serialId) {
		super(context);
		this.userId = userId;
		this.body = body;
		// A null serial id is replaced by a random string in the constructor, so the id is known
		// before the task runs.
		this.serialId = serialId == null ? TextUtil.getRandomString() : serialId;
	}
	
	@Override
	protected void onExecute() throws FoxflyException {
		connection = Application.getXmppConnection();
		if (connection == null || !connection.isAuthenticated()) {
			isConnected = false;
			Application.getNotificationManager().startNotificationService();
		} else {
			isConnected = true;
			Message message = new Message(ApplicationUtil.getXmppConnectionUserName(userId), Message.Type.chat);
			
			message.setBody(body);
			message.setPacketID(serialId);
			try {
				connection.sendPacket(message);
			}catch (Exception e) {
				Log.i("MeadowApp", "send message failed: ", e);
				isConnected = false;
				
				Application.getNotificationManager().startNotificationService();
			}
		}
	}
	
	@Override
	protected void onExecuteOk() {
		super.onExecuteOk();
		// The timer reset runs whether or not the message went out.
		XMPPUtil.resetTimer(connection);
		if (!isConnected) {
			WidgetUtil.ToastMessage(getContext(), R.string.message_send_failed);
		}
	}

	public boolean isConnected() {
		return isConnected;
	}
	
	public String getSerialId() {
		return serialId;
	}

}
