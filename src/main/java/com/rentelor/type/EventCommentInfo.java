/*
 * A Serializable bean for one wall comment. Its only derived value is the thumbnail url, which
 * WidgetUtil builds from imageUrl on each call instead of it being stored.
 */
package com.rentelor.type;

import com.rentelor.android.util.WidgetUtil;
import java.io.Serializable;
import java.util.Date;

/**
 * One comment on the event's wall; imageUrl is the full-size picture, empty when there is none.
 */
public class EventCommentInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized comments readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -1838263574412387460L;
	private int commentId;
	private int eventId;
	private int identityId;
	private int userId;
	private String userName;
	private String userImageUrl;
	private String content;
	private String imageUrl;
	/**
	 * Date is mutable and getCreateTime returns this same instance, so a caller that changes it
	 * also changes the comment.
	 */
	private Date createTime;
	private Date updateTime;

	/**
	 * The small version of the comment's picture.
	 */
	public String getThumbnailImageUrl() {
		// Because nothing is cached, a later setImageUrl shows at once in the thumbnail url.
		return WidgetUtil.getImageThumbnailUrl(imageUrl);
	}

	public void setCommentId(int commentId) {
		this.commentId = commentId;
	}

	public void setEventId(int eventId) {
		this.eventId = eventId;
	}

	public void setIdentityId(int identityId) {
		this.identityId = identityId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserImageUrl() {
		return userImageUrl;
	}

	public void setUserImageUrl(String userImageUrl) {
		this.userImageUrl = userImageUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

}
