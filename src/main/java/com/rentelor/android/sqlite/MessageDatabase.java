/*
 * Persists chat messages in one SQLite table. insertItem writes a row together with its unsent and
 * unread flags and its with_id. getUnsentMessage rebuilds MessageInfo objects from the unsent
 * rows, and getUnreadMessageCount counts the unread ones. The delete and clear methods remove rows
 * by flag, by message_id, or all at once. Every call goes through the helper's getDatabase.
 */
package com.rentelor.android.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.rentelor.type.MessageInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stores messages keyed by with_id, with unsent and unread kept as separate 0/1 flags so each set
 * can be queried and cleared on its own.
 */
public class MessageDatabase extends FoxflyDatabaseHelper {
	/**
	 * table name
	 */
	public static final String TABLE_NAME = "message_table";
	/**
	 * Declared types follow SQLite affinity rules: the long type of sendtime gives numeric
	 * affinity, so the stored milliseconds sort as numbers in getUnsentMessage.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS message_table"+
			"(_id integer primary key autoincrement, " +
			"message_id integer, " +
			"sendtime long, " +
			"direction text, " +
			"type text, " +
			"subject text, " +
			"body text, " +
			"conversation_Id integer, " +
			"imageLink text, " +
			"serial_Id text, " +
			"unsent integer, " +
			"unread integer, " +
			"with_id integer)";
		
	public static final String ID = "_id";
	public static final String MESSAGE_ID = "message_id";
	public static final String SEND_TIME = "sendtime";
	public static final String DIRECTION = "direction";
	public static final String TYPE = "type";
	public static final String SUBJECT = "subject";
	public static final String BODY = "body";
	public static final String CONVERSATION_ID = "conversation_Id";
	public static final String IMAGE_LINK = "imageLink";
	public static final String SERIAL_ID = "serial_Id";
	public static final String UNSENT = "unsent";
	public static final String UNREAD = "unread";
	public static final String WITH_ID = "with_id";
	
	/**
	 * Columns read back by the queries; _id is left out, so rows are identified by message_id, not
	 * the row key.
	 */
	public static final String[] COLUMNS = { MESSAGE_ID,
			SEND_TIME, DIRECTION, TYPE, SUBJECT, BODY, CONVERSATION_ID,
			IMAGE_LINK, SERIAL_ID, UNSENT, UNREAD, WITH_ID };

	public MessageDatabase(Context context) {
		super(context);
	}

	/**
	 * A null item still inserts a row holding only the flags and with_id. When item is given,
	 * getSendTime() must be non-null; it is stored as epoch milliseconds.
	 */
	public void insertItem(MessageInfo item, boolean unsent, boolean unread,int with_id) {
		ContentValues values = new ContentValues();
		if (item != null) {
			values.put(MESSAGE_ID, item.getMessageId());
			// Converted to epoch milliseconds; getUnsentMessage turns the value back into a Date.
			values.put(SEND_TIME, item.getSendTime().getTime());
			values.put(DIRECTION, item.getDirection());
			values.put(TYPE, item.getType());
			values.put(SUBJECT, item.getSubject());
			values.put(BODY, item.getBody());
			values.put(CONVERSATION_ID, item.getConversationId());
			values.put(IMAGE_LINK, item.getImageLink());
			values.put(SERIAL_ID, item.getSerialId());
		}
		// Stored as 1 or 0 because getSelection matches rows on the value 1.
		values.put(UNSENT, unsent ? 1 : 0);
		values.put(UNREAD, unread ? 1 : 0);
		values.put(WITH_ID, with_id); 
		// ID is the null-column hack, which is used only for an empty row; the flags and with_id
		// are always put, so values is never empty here.
		getDatabase().insert(TABLE_NAME, ID, values);
	}

	/**
	 * Deletes every row with this message_id, not just one, since message_id is not unique.
	 */
	public void deleteItem(MessageInfo item) {
		String where = MESSAGE_ID + "=?";
		// The id is bound as a parameter rather than written into the where string.
		String condition[] = { String.valueOf(item.getMessageId()) };
		getDatabase().delete(TABLE_NAME, where, condition);
	}

	/**
	 * Removes only unsent rows for this with_id; unread rows stay unless they are also flagged
	 * unsent.
	 */
	public void clearUnsentMessage(int with_id) {
		getDatabase().delete(TABLE_NAME, getSelection(UNSENT,with_id), null);
	}
	
	public void clearUnreadMessage(int with_id) {
		// Deletes the unread rows for this with_id and leaves unsent rows that are not also
		// unread.
		getDatabase().delete(TABLE_NAME, getSelection(UNREAD,with_id), null);
	}

	public void clear() {
		// A null where clause deletes every row of the table.
		getDatabase().delete(TABLE_NAME, null, null);
	}

	/**
	 * Newest first by send time; returns an empty list when nothing matches.
	 */
	public List<MessageInfo> getUnsentMessage(int with_id) {
		List<MessageInfo> items = new ArrayList<MessageInfo>();
		Cursor cursor = getDatabase().query(TABLE_NAME, COLUMNS,
				getSelection(UNSENT,with_id), null, null, null, SEND_TIME + " DESC");
		if (cursor.moveToFirst()) {
			do {
				MessageInfo message = new MessageInfo();
				// Each column is found by name in the cursor, so reordering COLUMNS does not break
				// these reads.
				message.setBody(cursor.getString(cursor
						.getColumnIndex(BODY)));
				message.setConversationId(cursor.getInt(cursor
						.getColumnIndex(CONVERSATION_ID)));
				message.setDirection(cursor.getString(cursor
						.getColumnIndex(DIRECTION)));
				message.setImageLink(cursor.getString(cursor
						.getColumnIndex(IMAGE_LINK)));
				message.setMessageId(cursor.getInt(cursor
						.getColumnIndex(MESSAGE_ID)));
				message.setSendTime(new Date(cursor.getLong(cursor
						.getColumnIndex(SEND_TIME))));
				message.setSerialId(cursor.getString(cursor
						.getColumnIndex(SERIAL_ID)));
				message.setSubject(cursor.getString(cursor
						.getColumnIndex(SUBJECT)));
				message.setType(cursor.getString(cursor
						.getColumnIndex(TYPE)));
				// Every row here matched unsent=1, so this always sets false.
				message.setSendSuccess(cursor.getInt(cursor
						.getColumnIndex(UNSENT))==1?false:true);
				items.add(message);
			} while (cursor.moveToNext());
		}
		// Closed once the rows are copied out; the returned MessageInfo objects no longer need it.
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return items;
	}
	
	/**
	 * Counts matching rows by stepping the cursor; 0 when none match.
	 */
	public int getUnreadMessageCount(int with_id){
		Cursor cursor = getDatabase().query(TABLE_NAME, COLUMNS,
				getSelection(UNREAD,with_id), null, null, null, null,null);
		int unreadMessageCount = 0;
		if (cursor.moveToFirst()) {
			do {
				// One increment per matching row; three unread rows for a partner give a count of
				// 3.
				unreadMessageCount++;
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return unreadMessageCount;
	}

	/**
	 * For UNREAD and with_id 7 this gives "(unread='1' AND with_id='7')"; with_id is an int, so
	 * the quoted value cannot alter the clause.
	 */
	private String getSelection(String unsentOrUnread,int with_id) {
		// The flag and with_id columns are declared integer, so SQLite applies integer affinity to
		// the quoted values and they match the stored numbers.
		return "(" + unsentOrUnread + "='1' AND " + WITH_ID + "='" + with_id + "')";
	}

}
