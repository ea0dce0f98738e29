/*
 * A mutable, Serializable bean with a getter and a setter per field and no checks; the ints start
 * at 0, and the name, image and latest message start at null until set.
 */
package com.rentelor.type;

import java.io.Serializable;

/**
 * A conversation of mine (fromId) with another user (toId): its message count and latest message.
 */
public class ConversationInfo implements Serializable {
	/**
	 * A fixed serialVersionUID lets serialized conversations still deserialize while the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 8046114920353476615L;
	private int conversationId;
	private int count;
	private int fromId;
	private int toId;
	private String userName;
	private String userImage;
	/**
	 * Kept as the raw int from the data, not as a boolean.
	 */
	private int weiboVerified;
	/**
	 * Serializing a conversation also writes this message, so MessageInfo must be Serializable too
	 * for that to succeed.
	 */
	private MessageInfo latestMessage;

	public int getConversationId() {
		return conversationId;
	}

	public void setConversationId(int conversationId) {
		this.conversationId = conversationId;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getFromId() {
		return fromId;
	}

	public void setFromId(int fromId) {
		this.fromId = fromId;
	}

	public int getToId() {
		return toId;
	}

	public void setToId(int toId) {
		this.toId = toId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserImage() {
		return userImage;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public int getWeiboVerified() {
		return weiboVerified;
	}

	public void setWeiboVerified(int weiboVerified) {
		this.weiboVerified = weiboVerified;
	}

	public MessageInfo getLatestMessage() {
		return latestMessage;
	}

	public void setLatestMessage(MessageInfo latestMessage) {
		this.latestMessage = latestMessage;
	}

}
