package com.rentelor.android.sqlite;

import android.content.Context;

import com.rentelor.type.MessageInfo;

import java.util.List;

/**
 * Passes each call to a single MessageDatebase and holds no other state.
 */
public class MessageProvider {
	private MessageDatebase datebase;

	public MessageProvider(Context context) {
		datebase = new MessageDatebase(context);
	}

	/**
	 * item may be null; then only the flags and with_id are stored.
	 */
	public void addMessage(MessageInfo item, boolean unsent, boolean unread,int with_id) {
		datebase.insertItem(item, unsent, unread, with_id);
	}

	public void deleteMessage(MessageInfo item) {
		datebase.deleteItem(item);
	}

	public void clearUnsentMessage(int with_id) {
		datebase.clearUnsentMessage(with_id);
	}

	public void clearUnreadMessage(int with_id) {
		datebase.clearUnreadMessage(with_id);
	}
	
	public List<MessageInfo> getUnsentMessages(int with_id) {
		List<MessageInfo> items = datebase.getUnsentMessage(with_id);
		return items;
	}
	
	public int getUnreadMessageCount(int with_id) {
		int count = datebase.getUnreadMessageCount(with_id);
		return count;
	}

	public void clear() {
		datebase.clear();
	}
}
