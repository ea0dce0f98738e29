/*
 * Offers add, delete by identity id, list and clear for applying users, each passed straight to
 * one UserApplyDatabase built from the given Context.
 */
package com.rentelor.android.sqlite;

import android.content.Context;

import com.rentelor.type.IdentityInfo;

import java.util.List;

public class UserApplyProvider {
	private UserApplyDatabase database;

	public UserApplyProvider(Context context) {
		database = new UserApplyDatabase(context);
	}

	public void addApplyUser(IdentityInfo item) {
		database.insertApplyUser(item);
	}

	public void deleteApply(int identity_id) {
		database.deleteItem(identity_id);
	}

	public List<IdentityInfo> getApplyUsers() {
		return database.getApplyUsers();
	}

	public void clear() {
		database.clear();
	}
}
