/*
 * Holds one page of comments with its paging counters; the list stays null until set, and unlike
 * EventCommentInfo this wrapper is not Serializable.
 */
package com.rentelor.type;

import java.util.List;

/**
 * One page of the event's comments; allPageCount is the number of comments in all pages.
 */
public class EventCommentData {
	private List<EventCommentInfo> eventComments;
	/**
	 * Reads 0 until it is set, like the other int fields.
	 */
	private int allPageCount;
	private int pageCount;
	private int pageIndex;

	public List<EventCommentInfo> getEventComments() {
		return eventComments;
	}

	public void setEventComments(List<EventCommentInfo> eventComments) {
		this.eventComments = eventComments;
	}

	public int getAllPageCount() {
		return allPageCount;
	}

	public void setAllPageCount(int allPageCount) {
		this.allPageCount = allPageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

}
