/*
 * Binds IdentityDatabase's table-parameterised operations to member_table, whose ON CONFLICT
 * REPLACE key makes each insert an upsert by identity_id.
 */
package com.rentelor.android.sqlite;

import android.content.Context;

import com.rentelor.type.IdentityInfo;

import java.util.List;

public class MemberDatabase extends IdentityDatabase {

	public static final String TABLE_NAME = "member_table";
	/**
	 * Executed by FoxflyDatabaseHelper.onCreate, so this schema applies only when the database
	 * file is first created.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS member_table(identity_id integer primary key on conflict replace, user_id integer not null, location text, event_id integer, full_name text, country text, city text, mobile text, adress text, image_url text, update_time long, create_time long, is_default integer, title text, position text, company text, industry text, web text, email text, im text, twitter text, country_code integer, keyword text, join_event_time long, industry_id integer, verified integer, info_completion integer, sns_account text, connect_time long, friend_count integer, commonFollowerCount integer, followerCount integer, distance integer, request_message text, iam text, company_tel text)";

	public MemberDatabase(Context context) {
		super(context);
	}

	public void insertItem(IdentityInfo identityInfo) {
		insertItem(TABLE_NAME, identityInfo);
	}
	
	public void insertItems(List<IdentityInfo> members){
		// One transaction covers the whole list, so all rows commit together; a later entry with a
		// repeated identity_id replaces the earlier one.
		getDatabase().beginTransaction();
		for(IdentityInfo member:members){
			insertItem(TABLE_NAME,member);
		}
		getDatabase().setTransactionSuccessful();
		getDatabase().endTransaction();
	}

	public void deleteItem(IdentityInfo identityInfo) {
		deleteItem(TABLE_NAME,identityInfo.getIdentityId());
	}

	public List<IdentityInfo> fetchAllMembers() {
		// Newest update_time first.
		return fetchAll(TABLE_NAME,UPDATE_TIME);
	}

	public void clear() {
		clear(TABLE_NAME);
	}
	
}
