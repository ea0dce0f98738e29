/*
 * Stand-in for the weibo4android SDK's Status: a post of the in-memory Weibo stand-in, made by
 * Weibo.updateStatus / uploadStatus.
 */
package weibo4android;

import java.util.Date;

public class Status {

	private User user;
	private String text;
	private String thumbnail_pic;
	private Date createdAt = new Date();

	Status(User user, String text, String thumbnail_pic) {
		this.user = user;
		this.text = text;
		this.thumbnail_pic = thumbnail_pic;
	}

	public User getUser() {
		return user;
	}

	public String getText() {
		return text;
	}

	/** The picture's link, or null for a post without one. */
	public String getThumbnail_pic() {
		return thumbnail_pic;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	/** The client the post was made with. */
	public String getSource() {
		// Always this fixed text here, whereas the SDK returns the source field the service sent.
		return "weibo4android";
	}
}
