/*
 * Keeps friends as IdentityInfo rows in friend_table and uses the shared IdentityDatabase helpers
 * for insert, update, delete, clearing and listing. Listing takes all rows, a page or a keyword
 * match, always passing connect_time to fetchAll. The row count and the lookup by user_id query
 * the table directly and close their cursors before returning.
 */
package com.rentelor.android.sqlite;

import android.content.Context;
import android.database.Cursor;

import com.rentelor.type.IdentityInfo;

import java.util.List;

public class UserFriendDatabase extends IdentityDatabase {
	public static final String TABLE_NAME = "friend_table";
	/**
	 * Same layout as the other identity tables; inserting an identity_id that is already stored
	 * replaces that row.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS friend_table(identity_id integer primary key on conflict replace, user_id integer not null, location text, event_id integer, full_name text, "
			+ "country text, city text, mobile text, adress text, image_url text, "
			+ "update_time long, create_time long, is_default integer, "
			+ "title text, position text, company text, industry text, web text, email text, im text, twitter text, "
			+ "country_code integer, keyword text, join_event_time long, "
			+ "industry_id integer, verified integer, info_completion integer, "
			+ "sns_account text, connect_time long, "
			+ "friend_count integer, commonFollowerCount integer, followerCount integer, "
			+ "distance integer, request_message text, iam text, company_tel text)";

	public UserFriendDatabase(Context context) {
		super(context);
	}

	public void insertItem(IdentityInfo item) {
		insertItem(TABLE_NAME, item);
	}

	/**
	 * All inserts share one transaction that is committed after the loop, so a batch of friends is
	 * written in a single commit; an empty list commits nothing.
	 */
	public void insertItems(List<IdentityInfo> items) {
		getDatabase().beginTransaction();
		for (IdentityInfo item : items) {
			insertItem(TABLE_NAME, item);
		}
		getDatabase().setTransactionSuccessful();
		getDatabase().endTransaction();
	}

	public void updateItem(IdentityInfo item) {
		updateItem(TABLE_NAME, item);
	}

	public void deleteItem(IdentityInfo item) {
		deleteItem(TABLE_NAME, item.getIdentityId());
	}

	public List<IdentityInfo> fetchAllFriends() {
		return fetchAll(TABLE_NAME, "connect_time");
	}

	public List<IdentityInfo> fetchAllFriends(int pageIndex) {
		return fetchAll(TABLE_NAME, "connect_time", pageIndex);
	}

	public List<IdentityInfo> fetchAllFriends(String keyword) {
		return fetchAll(TABLE_NAME, "connect_time", keyword);
	}

	/**
	 * Counts by loading every row into a cursor and reading its size; an empty table gives 0.
	 */
	public int getFriendsCount() {
		Cursor cursor = getDatabase().query(TABLE_NAME, COLUMNS, null, null,
				null, null, null, null);
		int count = cursor.getCount();
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return count;
	}

	/**
	 * Returns null when no row has this user_id; when several identities share it, only the first
	 * row the cursor yields is returned.
	 */
	public IdentityInfo getFriend(int user_id) {
		IdentityInfo item = null;
		Cursor cursor = getDatabase().query(true, TABLE_NAME, COLUMNS,
				getSelection(user_id), null, null, null, null, null);
		if (cursor.moveToFirst()) {
			item = makeItem(cursor);
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return item;
	}

	public void clear() {
		clear(TABLE_NAME);
	}

	private String getSelection(int user_id) {
		return "(user_id='" + user_id + "')";
	}
}
