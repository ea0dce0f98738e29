/*
 * Exposes friend storage to callers: single and batch adds, update, deleting one friend or all of
 * them, listing all friends, by keyword or by page index, a count, and lookup by user_id. Each
 * call goes straight to one UserFriendDatabase built from the given Context.
 */
package com.rentelor.android.sqlite;

import android.content.Context;

import com.rentelor.type.IdentityInfo;

import java.util.List;

public class UserFriendProvider {
	private UserFriendDatabase database;

	public UserFriendProvider(Context context) {
		database = new UserFriendDatabase(context);
	}

	public void addFriend(IdentityInfo item) {
		database.insertItem(item);
	}

	public void addFriends(List<IdentityInfo> items) {
		database.insertItems(items);
	}

	public void deleteFriends() {
		database.clear();
	}

	public void deleteFriend(IdentityInfo item) {
		database.deleteItem(item);
	}

	public void updateFriend(IdentityInfo item) {
		database.updateItem(item);
	}

	public List<IdentityInfo> getFriends() {
		return database.fetchAllFriends();
	}

	public List<IdentityInfo> getFriends(String keyword) {
		return database.fetchAllFriends(keyword);
	}

	public List<IdentityInfo> getFriends(int pageIndex) {
		return database.fetchAllFriends(pageIndex);
	}

	public int getFriendsCount() {
		return database.getFriendsCount();
	}

	public IdentityInfo getFriend(int user_id) {
		return database.getFriend(user_id);
	}
}
