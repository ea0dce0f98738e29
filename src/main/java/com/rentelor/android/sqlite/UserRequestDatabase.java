/*
 * Stores incoming requests in user_request_table as full identity rows plus the request_message
 * text. Inserts build their values with the inherited makeValues and then add the message. Reads
 * map each row with makeItem and attach its message to the item. Clearing and deletion by identity
 * id use the IdentityDatabase helpers.
 */
package com.rentelor.android.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.rentelor.type.IdentityInfo;

import java.util.ArrayList;
import java.util.List;

public class UserRequestDatabase extends IdentityDatabase {
	public static final String TABLE_NAME = "user_request_table";
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS user_request_table(identity_id integer primary key on conflict replace, user_id integer not null, location text, event_id integer, full_name text, "
			+ "country text, city text, mobile text, adress text, image_url text, "
			+ "update_time long, create_time long, is_default integer, "
			+ "title text, position text, company text, industry text, web text, email text, im text, twitter text, "
			+ "country_code integer, keyword text, join_event_time long, "
			+ "industry_id integer, verified integer, info_completion integer, "
			+ "sns_account text, connect_time long, "
			+ "friend_count integer, commonFollowerCount integer, followerCount integer, "
			+ "distance integer, request_message text, iam text, company_tel text)";

	public UserRequestDatabase(Context context) {
		super(context);
	}

	public void insertItem(IdentityInfo item, String request_message) {
		ContentValues values = makeValues(item);
		// A request from an identity_id that is already stored replaces the earlier row, including
		// its message, because of the primary key's conflict rule.
		values.put("request_message", request_message);

		getDatabase().insert(TABLE_NAME, null, values);
	}

	public List<IdentityInfo> getRequestUsers() {
		List<IdentityInfo> items = new ArrayList<IdentityInfo>();
		Cursor cursor = getDatabase().query(true, TABLE_NAME, COLUMNS, null,
				null, null, null, null, null);
		// With no rows, the loop is skipped and an empty list is returned.
		if (cursor.moveToFirst()) {
			do {
				IdentityInfo info = makeItem(cursor);
				info.setRequestMsg(cursor
						.getString(cursor.getColumnIndex("request_message")));
				// Inserting at index 0 reverses the cursor order: rows yielded as A, B, C produce
				// the list C, B, A.
				items.add(0, info);
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return items;
	}

	public void clear() {
		clear(TABLE_NAME);
	}
}
