/*
 * Passes request operations to one UserRequestDatabase built from the given Context: adding a user
 * with a request message, listing request users, deleting one by identity id, and clearing all.
 */
package com.rentelor.android.sqlite;

import android.content.Context;

import com.rentelor.type.IdentityInfo;

import java.util.List;

public class UserRequestProvider {
	private UserRequestDatabase database;

	public UserRequestProvider(Context context) {
		database = new UserRequestDatabase(context);
	}

	public void addRequestUser(IdentityInfo item, String request_message) {
		database.insertItem(item, request_message);
	}

	public List<IdentityInfo> getRequestUsers() {
		return database.getRequestUsers();
	}

	public void deleteRequestUser(int identity_id) {
		// Calls the inherited table-name form of deleteItem and passes user_request_table, so only
		// a row in that table with this identity_id is targeted.
		database.deleteItem(UserRequestDatabase.TABLE_NAME, identity_id);
	}

	public void clear() {
		database.clear();
	}
}
