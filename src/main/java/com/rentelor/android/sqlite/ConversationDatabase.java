/*
 * Keeps one SQLite row per conversation partner, keyed by the partner's id. The row holds the
 * latest message, a running count and the partner's display name, picture and verification flag.
 * TO_ID is a primary key that replaces on conflict, so every insert for a known partner overwrites
 * that partner's row. The insert methods thus act as upserts. Counts carry forward either from the
 * passed object or by reading the stored count and writing it plus one. Reads return conversations
 * newest first, through the handle from getDatabase.
 */
package com.rentelor.android.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.rentelor.android.Application;
import com.rentelor.android.util.PreferencesUtil;
import com.rentelor.type.ConversationInfo;
import com.rentelor.type.IdentityInfo;
import com.rentelor.type.MessageInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ConversationDatabase extends FoxflyDatabaseHelper
{
    public static final String CONVERSATION_ID = "conversation_id";
    public static final String FROM_ID = "from_id";
    public static final String TO_ID = "to_id";
    public static final String COUNT = "count";
    public static final String MESSAGE_BODY = "message_body";
    public static final String MESSAGE_SENDTIME = "message_sendtime";
    public static final String MESSAGE_IMAGE = "message_image";
    public static final String USER_NAME = "user_name";
    public static final String USER_HEAD_IMAGE = "user_head_image";
    public static final String WEIBO_VERIFIED = "weibo_verified";
    public static final String TABLE_NAME = "conversation_table";

    /**
     * Used as the projection for every query here, so getColumnIndex finds each of these names.
     */
    public static final String[] COLUMNS = {
        CONVERSATION_ID,
        FROM_ID,
        TO_ID,
        COUNT,
        MESSAGE_BODY,
        MESSAGE_SENDTIME,
        MESSAGE_IMAGE,
        USER_NAME,
        USER_HEAD_IMAGE,
        WEIBO_VERIFIED
    };

    /**
     * A replacing insert deletes the old row and writes a fresh one, so columns left out of the
     * new values do not keep their old contents.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME+"("
            + TO_ID + " integer primary key on conflict replace, "
            + FROM_ID + " integer, "
            + CONVERSATION_ID + " integer, "
            + COUNT + " integer, "
            + MESSAGE_BODY + " text, "
            + MESSAGE_SENDTIME + " long, "
            + MESSAGE_IMAGE + " text, "
            + USER_NAME + " text, "
            + USER_HEAD_IMAGE + " text, "
            + WEIBO_VERIFIED + " integer)";

    public ConversationDatabase (Context context)
    {
        super(context);
    }

    /**
     * Stores the object as given, replacing any row with the same toId. Its latest message must be
     * set, because makeValues reads it.
     */
    public void insertItem (ConversationInfo conversationInfo)
    {
        getDatabase().insert(TABLE_NAME, null, makeValues(conversationInfo));
    }

    /**
     * Also changes the caller's object. Example: an object with count 2 is written with count 3.
     * The stored count is not consulted.
     */
    public void insertItem (ConversationInfo conversationInfo, MessageInfo msg)
    {
        conversationInfo.setLatestMessage(msg);
        conversationInfo.setCount(conversationInfo.getCount() + 1);

        getDatabase().insert(TABLE_NAME, null, makeValues(conversationInfo));
    }

    /**
     * All rows go in within one transaction, so they are committed together rather than one by
     * one.
     */
    public void insertItems (List<ConversationInfo> conversations)
    {
        getDatabase().beginTransaction();

        for (ConversationInfo item : conversations)
            getDatabase().insert(TABLE_NAME, null, makeValues(item));

        getDatabase().setTransactionSuccessful();
        getDatabase().endTransaction();
    }

    /**
     * Builds the row from the identity. The count is the stored count plus one: 1 for a first
     * message, or 5 if the row held 4. The sender is the current user's id from preferences.
     */
    public void insertItem (IdentityInfo identityInfo, MessageInfo msg)
    {
        int count = getConversationCount(identityInfo.getUserId());
        ConversationInfo conversationInfo = new ConversationInfo();

        conversationInfo.setToId(identityInfo.getUserId());
        conversationInfo.setFromId(PreferencesUtil.getMyId());
        conversationInfo.setLatestMessage(msg);
        conversationInfo.setUserImage(identityInfo.getHeadImageUrl());
        conversationInfo.setUserName(identityInfo.getFullName());
        conversationInfo.setWeiboVerified(identityInfo.getVerified());
        conversationInfo.setCount(count + 1);

        getDatabase().insert(TABLE_NAME, null, makeValues(conversationInfo));
    }

    public void insertItem (IdentityInfo identityInfo, String msgBody,
        long msgSendTime, String msgLink)
    {
        // Only conversations with known friends are stored
        if (Application.getUserFriendProvider().getFriend(identityInfo.getUserId()) != null)
        {
            // Same count rule as above, but the row is assembled field by field, with no
            // conversation id.
            int count = getConversationCount(identityInfo.getUserId());
            ContentValues contentValues = new ContentValues();
            contentValues.put(FROM_ID, PreferencesUtil.getMyId());
            contentValues.put(MESSAGE_IMAGE, msgLink);

            contentValues.put(TO_ID, identityInfo.getUserId());
            contentValues.put(MESSAGE_BODY, msgBody);
            contentValues.put(MESSAGE_SENDTIME, msgSendTime);
            contentValues.put(USER_NAME, identityInfo.getFullName());
            contentValues.put(USER_HEAD_IMAGE, identityInfo.getHeadImageUrl());
            contentValues.put(WEIBO_VERIFIED, identityInfo.getVerified());
            contentValues.put(COUNT, count + 1);

            getDatabase().insert(TABLE_NAME, null, contentValues);
        }
    }

    /**
     * Changes only the message fields, leaving count and partner data as they are; if no row has
     * this toId, nothing is updated.
     */
    public void updateItem (int toId, String msgBody,
        long msgSendTime, String msgLink)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put(MESSAGE_BODY, msgBody);
        contentValues.put(MESSAGE_SENDTIME, msgSendTime);
        contentValues.put(MESSAGE_IMAGE, msgLink);
        // toId is an int, so building the clause by concatenation yields a plain number
        // comparison.
        getDatabase().update(TABLE_NAME, contentValues, TO_ID+"=" + toId, null);
    }

    /**
     * True when a row exists for this partner; an empty cursor leaves the flag false.
     */
    public boolean exists(int toId)
    {
        boolean flag = false;
        Cursor cursor = getDatabase().query(TABLE_NAME, COLUMNS, TO_ID + "= ?", new String[]{String
                .valueOf(toId)}, null, null, null);
        if(cursor != null){
            if (cursor.moveToFirst())
            {
                flag = true;
            }
        }
        cursor.close();
        return flag;
    }

    /**
     * The latest message and its send time must be non-null. The time is stored as epoch
     * milliseconds from Date.getTime.
     */
    private ContentValues makeValues (ConversationInfo conversationInfo)
    {
        ContentValues values = new ContentValues();
        values.put(CONVERSATION_ID, conversationInfo.getConversationId());
        values.put(FROM_ID, conversationInfo.getFromId());
        values.put(TO_ID, conversationInfo.getToId());
        values.put(COUNT, conversationInfo.getCount());
        values.put(MESSAGE_BODY, conversationInfo.getLatestMessage().getBody());
        values.put(MESSAGE_SENDTIME, conversationInfo.getLatestMessage()
            .getSendTime().getTime());
        values.put(MESSAGE_IMAGE,conversationInfo.getLatestMessage().getImageLink());
        values.put(USER_NAME, conversationInfo.getUserName());
        values.put(USER_HEAD_IMAGE, conversationInfo.getUserImage());
        values.put(WEIBO_VERIFIED, conversationInfo.getWeiboVerified());

        return values;
    }

    /**
     * Removes every row carrying this conversation id.
     */
    public void deleteItemByConversationId (ConversationInfo conversationInfo)
    {
        String where = CONVERSATION_ID + "=?";
        String[] whereValue = {String.valueOf(
            conversationInfo.getConversationId())};

        getDatabase().delete(TABLE_NAME, where, whereValue);
    }

    /**
     * Removes at most one row, since TO_ID is the primary key.
     */
    public void deleteItemByToId (int toId)
    {
        String where = TO_ID + "=?";
        String[] whereValue = {String.valueOf(toId)};

        getDatabase().delete(TABLE_NAME, where, whereValue);
    }

    public void clear ()
    {
        getDatabase().delete(TABLE_NAME, null, null);
    }

    /**
     * Rebuilds each row into a conversation with its latest message, newest send time first. An
     * empty table gives an empty list.
     */
    public List<ConversationInfo> getConversations ()
    {
        List<ConversationInfo> conversations = new ArrayList<ConversationInfo>();

        Cursor cursor = getDatabase().query(TABLE_NAME, COLUMNS,
            null, null, null, null, MESSAGE_SENDTIME + " DESC", null
            );

        if (cursor.moveToFirst())
            do
            {
                ConversationInfo conversationInfo = new ConversationInfo();
                MessageInfo messageInfo = new MessageInfo();

                conversationInfo.setConversationId(
                    cursor.getInt(cursor.getColumnIndex(CONVERSATION_ID)));
                conversationInfo.setCount(
                        cursor.getInt(cursor.getColumnIndex(COUNT)));
                conversationInfo.setFromId(
                        cursor.getInt(cursor.getColumnIndex(FROM_ID)));
                conversationInfo.setToId(
                        cursor.getInt(cursor.getColumnIndex(TO_ID)));
                messageInfo.setBody(
                    cursor.getString(cursor.getColumnIndex(MESSAGE_BODY)));
                // Turns the stored milliseconds back into a Date, reversing makeValues.
                messageInfo.setSendTime(new Date(cursor.
                    getLong(cursor.getColumnIndex(MESSAGE_SENDTIME))));
                messageInfo.setImageLink(
                        cursor.getString(cursor.getColumnIndex(MESSAGE_IMAGE)));
                conversationInfo.setLatestMessage(messageInfo);
                conversationInfo.setUserName(
                    cursor.getString(cursor.getColumnIndex(USER_NAME)));
                conversationInfo.setUserImage(
                    cursor.getString(cursor.getColumnIndex(USER_HEAD_IMAGE)));
                conversationInfo.setWeiboVerified(
                        cursor.getInt(cursor.getColumnIndex(WEIBO_VERIFIED)));

                conversations.add(conversationInfo);
            }
            while (cursor.moveToNext());

        if (cursor != null && !cursor.isClosed()) cursor.close();

        return conversations;
    }

    /**
     * Returns the stored count for this partner, or 0 when no row exists. The insert methods add
     * one to this.
     */
    public int getConversationCount (int toId)
    {
        int count = 0;
        Cursor cursor = getDatabase().query(TABLE_NAME, COLUMNS, TO_ID
                + "= ?", new String[]{String.valueOf(toId)}, null, null, null);

        if (cursor.moveToFirst())
            count = cursor.getInt(cursor.getColumnIndex(COUNT));

        if (cursor != null && !cursor.isClosed()) cursor.close();

        return count;
    }
}
