/*
 * Stores applying users in user_apply_table, whose columns match the friend, identity and request
 * tables. Inserting writes only the identity and user ids. Reading maps every row through the
 * inherited makeItem, so the other fields of a returned item reflect whatever those columns hold.
 * Deleting and clearing reuse the IdentityDatabase helpers with this table's name.
 */
package com.rentelor.android.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.rentelor.type.IdentityInfo;

import java.util.ArrayList;
import java.util.List;

public class UserApplyDatabase extends IdentityDatabase {
	public static final String TABLE_NAME = "user_apply_table";
	/**
	 * identity_id is the primary key with ON CONFLICT REPLACE, so a second insert with identity_id
	 * 7 replaces the earlier row instead of failing; user_id may not be null.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS user_apply_table(identity_id integer primary key on conflict replace, user_id integer not null, location text, event_id integer, full_name text, "
			+ "country text, city text, mobile text, adress text, image_url text, "
			+ "update_time long, create_time long, is_default integer, "
			+ "title text, position text, company text, industry text, web text, email text, im text, twitter text, "
			+ "country_code integer, keyword text, join_event_time long, "
			+ "industry_id integer, verified integer, info_completion integer, "
			+ "sns_account text, connect_time long, "
			+ "friend_count integer, commonFollowerCount integer, followerCount integer, "
			+ "distance integer, request_message text, iam text, company_tel text)";

	public UserApplyDatabase(Context context) {
		super(context);
	}

	/**
	 * Only identity_id and user_id are written, so every other column of the new row stays null.
	 */
	public void insertApplyUser(IdentityInfo item) {
		ContentValues values = new ContentValues();
		values.put("identity_id", item.getIdentityId());
		values.put("user_id", item.getUserId());

		getDatabase().insert(TABLE_NAME, null, values);
	}

	public List<IdentityInfo> getApplyUsers() {
		List<IdentityInfo> items = new ArrayList<IdentityInfo>();
		// Distinct query with no filter and no order; an empty table yields an empty list rather
		// than null.
		Cursor cursor = getDatabase().query(true, TABLE_NAME, COLUMNS, null,
				null, null, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				IdentityInfo info = makeItem(cursor);
				items.add(info);
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return items;
	}

	public void clear() {
		super.clear(TABLE_NAME);
	}

	public void deleteItem(int identity_id) {
		super.deleteItem(TABLE_NAME, identity_id);
	}
}
