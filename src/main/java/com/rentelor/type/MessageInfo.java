/*
 * Carries one chat message between the network layer and the screens as a serializable bean. A
 * received message is filled field by field through the setters. A message the user is sending
 * comes from getSendMessage, which fills only the body, serial id, direction and time. sendSuccess
 * starts true and goes false only through setSendSuccess(false).
 */
package com.rentelor.type;

import java.io.Serializable;
import java.util.Date;

/**
 * One chat message. direction is "to" for a message the current user sent and "from" for one they
 * received; an image message carries imageLink instead of body. Only a message that failed to go
 * out is not sendSuccess.
 */
public class MessageInfo implements Serializable {
	/**
	 * Kept fixed so that a serialized message still deserializes after the class changes.
	 */
	private static final long serialVersionUID = -3150987334527380718L;
	private int messageId;
	private int conversationId;
	private String serialId;
	private String direction;
	private String type;
	private String subject;
	private String body;
	private String imageLink;
	private Date sendTime;
	/**
	 * Starts true, so every message counts as sent until a caller marks it failed.
	 */
	private boolean sendSuccess = true;

	/**
	 * A message the current user is sending now, with the given body and serial id.
	 */
	public static MessageInfo getSendMessage(String body, String serialId) {
		// The message id, conversation id and type stay at 0, 0 and null; the caller must set them
		// itself when it needs them.
		MessageInfo messageInfo = new MessageInfo();
		messageInfo.setBody(body);
		messageInfo.setSerialId(serialId);
		messageInfo.setDirection("to");
		// Stamped with the device clock at the moment of building, not with a server time.
		messageInfo.setSendTime(new Date());
		return messageInfo;
	}

	public int getMessageId() {
		return messageId;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public int getConversationId() {
		return conversationId;
	}

	public void setConversationId(int conversationId) {
		this.conversationId = conversationId;
	}

	public String getSerialId() {
		return serialId;
	}

	public void setSerialId(String serialId) {
		this.serialId = serialId;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getImageLink() {
		return imageLink;
	}

	public void setImageLink(String imageLink) {
		this.imageLink = imageLink;
	}

	public Date getSendTime() {
		return sendTime;
	}

	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}

	public boolean isSendSuccess() {
		return sendSuccess;
	}

	public void setSendSuccess(boolean sendSuccess) {
		this.sendSuccess = sendSuccess;
	}

}
