/*
 * Holds one page of a user listing: the users of this page plus the total over all pages.
 * pageCount and pageIndex can be written, but only users and allCounts can be read back.
 */
package com.rentelor.type;

import java.util.List;

/**
 * One page of users; allCounts is the number of users in all pages.
 */
public class NearbyUserInfo {
	private List<IdentityInfo> users;
	private int allCounts;
	private int pageCount;
	private int pageIndex;

	public List<IdentityInfo> getUsers() {
		return users;
	}

	public void setUsers(List<IdentityInfo> users) {
		this.users = users;
	}

	public int getAllCounts() {
		return allCounts;
	}

	public void setAllCounts(int allCounts) {
		this.allCounts = allCounts;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

}
