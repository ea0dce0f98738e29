/*
 * Holds the user's own identities in user_identity_table and reads them back as IdentityInfo
 * objects. Inserts, updates, deletes, listing and clearing go through the IdentityDatabase helpers
 * with this table's name, and insertItems batches its inserts in one transaction.
 * getCurrentIdentity does not use those helpers; it reads the first row itself and copies each
 * column by name into a new IdentityInfo.
 */
package com.rentelor.android.sqlite;

import android.content.Context;
import android.database.Cursor;

import com.rentelor.type.IdentityInfo;

import java.util.Date;
import java.util.List;

public class UserIdentityDatabase extends IdentityDatabase {
	public static final String TABLE_NAME = "user_identity_table";
	/**
	 * A new row whose identity_id already exists replaces the old one, so adding the same identity
	 * twice leaves a single row that holds the later values.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS user_identity_table(identity_id integer primary key on conflict replace, user_id integer not null, location text, event_id integer, full_name text, "
			+ "country text, city text, mobile text, adress text, image_url text, "
			+ "update_time long, create_time long, is_default integer, "
			+ "title text, position text, company text, industry text, web text, email text, im text, twitter text, "
			+ "country_code integer, keyword text, join_event_time long, "
			+ "industry_id integer, verified integer, info_completion integer, "
			+ "sns_account text, connect_time long, "
			+ "friend_count integer, commonFollowerCount integer, followerCount integer, "
			+ "distance integer, request_message text, iam text, company_tel text)";

	public UserIdentityDatabase(Context context) {
		super(context);
	}

	public void insertItem(IdentityInfo item) {
		insertItem(TABLE_NAME, item);
	}

	/**
	 * Inserts share one transaction that is committed after the loop; for an empty list the
	 * transaction opens and ends without writing any rows.
	 */
	public void insertItems(List<IdentityInfo> items) {
		getDatabase().beginTransaction();
		for (IdentityInfo item : items) {
			insertItem(item);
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

	public List<IdentityInfo> fetchMyIdentities() {
		return fetchAll(TABLE_NAME, "connect_time");
	}

	/**
	 * Never returns null: when the table is empty, the result is a fresh IdentityInfo with no
	 * fields filled from storage.
	 */
	public IdentityInfo getCurrentIdentity() {
		// No selection and no order, so the current identity is simply the first row the query
		// yields.
		Cursor cursor = getDatabase().query(TABLE_NAME, COLUMNS, null, null,
				null, null, null);
		IdentityInfo item = new IdentityInfo();
		// Only the first row is read, even when several identities are stored; the rest of the
		// cursor is ignored before it is closed.
		if (cursor.moveToFirst()) {
			item.setEventId(cursor.getInt(cursor.getColumnIndex("identity_id")));
			item.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));

			// Each column is found by name through getColumnIndex, so every read depends on that
			// name being in the COLUMNS projection; adress is the column's spelling in the schema.
			item.setAddress(cursor.getString(cursor.getColumnIndex("adress")));
			item.setCity(cursor.getString(cursor.getColumnIndex("city")));
			item.setCommonFollowerCount(cursor.getInt(cursor
					.getColumnIndex("commonFollowerCount")));
			item.setCompany(cursor.getString(cursor.getColumnIndex("company")));
			// Time columns hold long values that are wrapped in Date objects; connect_time,
			// create_time, join_event_time and update_time are all read this way.
			item.setConnectTime(new Date(cursor.getLong(cursor
					.getColumnIndex("connect_time"))));
			item.setCountry(cursor.getString(cursor.getColumnIndex("country")));
			item.setCountryCode(cursor.getInt(cursor
					.getColumnIndex("country_code")));
			item.setCreateTime(new Date(cursor.getLong(cursor
					.getColumnIndex("create_time"))));
			// is_default is stored as an integer: any non-zero value maps to true and 0 maps to
			// false.
			item.setDefault(cursor.getInt(cursor.getColumnIndex("is_default")) != 0);
			item.setDistance(cursor.getInt(cursor.getColumnIndex("distance")));
			item.setEmail(cursor.getString(cursor.getColumnIndex("email")));
			item.setEventId(cursor.getInt(cursor.getColumnIndex("event_id")));
			item.setFriendCount(cursor.getInt(cursor
					.getColumnIndex("friend_count")));
			item.setFullName(cursor.getString(cursor.getColumnIndex("full_name")));
			item.setHeadImageUrl(cursor.getString(cursor
					.getColumnIndex("image_url")));
			item.setIdentityId(cursor.getInt(cursor.getColumnIndex("identity_id")));
			item.setIm(cursor.getString(cursor.getColumnIndex("im")));
			item.setIndustry(cursor.getString(cursor.getColumnIndex("industry")));
			item.setIndustryId(cursor.getInt(cursor
					.getColumnIndex("industry_id")));
			item.setInfoCompletion(cursor.getInt(cursor
					.getColumnIndex("info_completion")));
			item.setJoinEventTime(new Date(cursor.getLong(cursor
					.getColumnIndex("join_event_time"))));
			item.setKeyWords(cursor.getString(cursor.getColumnIndex("keyword")));
			item.setLocation(cursor.getString(cursor.getColumnIndex("location")));
			item.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
			item.setPosition(cursor.getString(cursor.getColumnIndex("position")));
			item.setSnsAccount(cursor.getString(cursor
					.getColumnIndex("sns_account")));
			item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			item.setTwitter(cursor.getString(cursor.getColumnIndex("twitter")));
			item.setUpdateTime(new Date(cursor.getLong(cursor
					.getColumnIndex("update_time"))));
			item.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
			// verified is copied as a raw integer and is not turned into a boolean the way
			// is_default is.
			item.setVerified(cursor.getInt(cursor.getColumnIndex("verified")));
			item.setWeb(cursor.getString(cursor.getColumnIndex("web")));
			item.setIam(cursor.getString(cursor.getColumnIndex("iam")));
			item.setCompanyTel(cursor.getString(cursor.getColumnIndex("company_tel")));
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return item;
	}

	public void clear() {
		clear(TABLE_NAME);
	}
}
