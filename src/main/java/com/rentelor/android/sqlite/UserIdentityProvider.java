/*
 * Lets callers add one or many identities, delete or update one, list them all, clear them, and
 * read the current identity. Every call goes through one UserIdentityDatabase built from the given
 * Context. The current identity is the first stored row, or an empty IdentityInfo rather than null
 * when nothing is stored.
 */
package com.rentelor.android.sqlite;

import android.content.Context;

import com.rentelor.type.IdentityInfo;

import java.util.List;

public class UserIdentityProvider {
	private UserIdentityDatabase database;

	public UserIdentityProvider(Context context) {
		database = new UserIdentityDatabase(context);
	}

	public void addIdentity(IdentityInfo item) {
		database.insertItem(item);
	}

	public void addIdentities(List<IdentityInfo> items) {
		database.insertItems(items);
	}

	public void deleteIdentity(IdentityInfo item) {
		database.deleteItem(item);
	}

	public void updateIdentity(IdentityInfo item) {
		database.updateItem(item);
	}

	public IdentityInfo getCurrentIdentity() {
		return database.getCurrentIdentity();
	}

	public List<IdentityInfo> getIdentities() {
		return database.fetchMyIdentities();
	}

	public void clearMyIdentity() {
		database.clear();
	}
}
