/*
 * Forwards message storage calls to the database layer, most of them keyed by a with_id integer:
 * adding a MessageInfo with its unsent and unread flags, deleting one, the two per-with_id clear
 * calls, listing unsent messages, counting unread ones, and a full clear.
 */
package com.rentelor.android.sqlite;

import android.content.Context;

import com.rentelor.type.MessageInfo;

import java.util.List;

/**
 * Passes each call to a single MessageDatabase and holds no other state.
 */
public class MessageProvider {
	private MessageDatabase database;

	public MessageProvider(Context context) {
		database = new MessageDatabase(context);
	}

	public void addMessage(MessageInfo item, boolean unsent, boolean unread,int with_id) {
		database.insertItem(item, unsent, unread, with_id);
	}

	public void deleteMessage(MessageInfo item) {
		database.deleteItem(item);
	}

	public void clearUnsentMessage(int with_id) {
		database.clearUnsentMessage(with_id);
	}

	public void clearUnreadMessage(int with_id) {
		database.clearUnreadMessage(with_id);
	}
	
	public List<MessageInfo> getUnsentMessages(int with_id) {
		return database.getUnsentMessage(with_id);
	}
	
	public int getUnreadMessageCount(int with_id) {
		return database.getUnreadMessageCount(with_id);
	}

	public void clear() {
		database.clear();
	}
}
