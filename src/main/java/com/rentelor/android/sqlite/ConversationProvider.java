/*
 * Thin facade over ConversationDatabase. Each provider creates its own database helper and passes
 * each call through unchanged, so the table's replace-on-insert and count rules apply to every add
 * method here.
 */
package com.rentelor.android.sqlite;

import android.content.Context;

import com.rentelor.type.ConversationInfo;
import com.rentelor.type.IdentityInfo;
import com.rentelor.type.MessageInfo;

import java.util.List;

public class ConversationProvider
{
    private ConversationDatabase database;

    public ConversationProvider(Context context)
    {
        database = new ConversationDatabase(context);
    }

    public void addConversation(ConversationInfo conversationInfo)
    {
        database.insertItem(conversationInfo);
    }

    /**
     * Increments the count held in the passed object, changing the caller's object too.
     */
    public void addConversation (ConversationInfo conversationInfo, MessageInfo msg)
    {
        database.insertItem(conversationInfo, msg);
    }

    /**
     * The new count is the stored count plus one, taken from the database, not from an object.
     */
    public void addConversation (IdentityInfo identityInfo, MessageInfo msg)
    {
        database.insertItem(identityInfo, msg);
    }

    /**
     * The call is dropped unless the user is found among the friends.
     */
    public void addConversation (IdentityInfo identityInfo, String msgBody,
        long msgSendTime, String msgLink)
    {
        database.insertItem(identityInfo, msgBody, msgSendTime, msgLink);
    }

    public void addConversations (List<ConversationInfo> conversations)
    {
        database.insertItems(conversations);
    }

    /**
     * Deletes every row whose conversation id matches the one in the given object.
     */
    public void deleteConversationByConversationId (ConversationInfo conversationInfo)
    {
        database.deleteItemByConversationId(conversationInfo);
    }

    /**
     * Deletes the single row for this partner id, if there is one.
     */
    public void deleteConversationByToId (int toId)
    {
        database.deleteItemByToId(toId);
    }

    /**
     * Returns the list newest first, or an empty list when nothing is stored.
     */
    public List<ConversationInfo> getConversations ()
    {
        return database.getConversations();
    }

    public void clear()
    {
        database.clear();
    }
}
