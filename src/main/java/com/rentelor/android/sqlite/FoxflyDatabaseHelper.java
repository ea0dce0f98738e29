/*
 * Opens one SQLite connection per instance as soon as it is constructed, and defines the schema in
 * onCreate, which SQLiteOpenHelper runs only when the database file does not exist yet. Subclasses
 * such as IdentityDatabase and MemberDatabase inherit this connection and do all their reads and
 * writes through getDatabase(). Because the connection is fetched in the constructor, creating any
 * subclass opens the file and, on first run, builds all the tables before the first query.
 */
package com.rentelor.android.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Opens the shared "rentelor_db" file and creates every table the app uses in it. Subclasses reach
 * the connection through getDatabase().
 */
public class FoxflyDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Version passed to SQLiteOpenHelper; raising it makes the helper call onUpgrade on the next
	 * open instead of onCreate.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "rentelor_db";
	/**
	 * Writable connection set once in the constructor and shared by every query the subclasses
	 * make through getDatabase.
	 */
	private SQLiteDatabase database = null;
	
	public FoxflyDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Opening here rather than lazily means construction may do disk I/O and create the
        // schema, and a failure to open is thrown from the constructor.
        database = getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every statement uses IF NOT EXISTS, so tables that already exist are skipped. The
		// identity-style tables declare their primary key ON CONFLICT REPLACE, so inserting an
		// identity_id that is already present overwrites that row instead of failing, while
		// message_table gets autoincremented _id values.
		db.execSQL("CREATE TABLE IF NOT EXISTS message_table(_id integer primary key autoincrement, message_id integer, sendtime long, direction text, type text, subject text, body text, conversation_Id integer, imageLink text, serial_Id text, unsent integer, unread integer, with_id integer)");
		db.execSQL("CREATE TABLE IF NOT EXISTS conversation_table(to_id integer primary key on conflict replace, from_id integer, conversation_id integer, count integer, message_body text, message_sendtime long, message_image text, user_name text, user_head_image text, weibo_verified integer)");
		db.execSQL("CREATE TABLE IF NOT EXISTS user_apply_table(identity_id integer primary key on conflict replace, user_id integer not null, location text, event_id integer, full_name text, country text, city text, mobile text, adress text, image_url text, update_time long, create_time long, is_default integer, title text, position text, company text, industry text, web text, email text, im text, twitter text, country_code integer, keyword text, join_event_time long, industry_id integer, verified integer, info_completion integer, sns_account text, connect_time long, friend_count integer, commonFollowerCount integer, followerCount integer, distance integer, request_message text, iam text, company_tel text)");
		db.execSQL("CREATE TABLE IF NOT EXISTS user_request_table(identity_id integer primary key on conflict replace, user_id integer not null, location text, event_id integer, full_name text, country text, city text, mobile text, adress text, image_url text, update_time long, create_time long, is_default integer, title text, position text, company text, industry text, web text, email text, im text, twitter text, country_code integer, keyword text, join_event_time long, industry_id integer, verified integer, info_completion integer, sns_account text, connect_time long, friend_count integer, commonFollowerCount integer, followerCount integer, distance integer, request_message text, iam text, company_tel text)");	
		db.execSQL("CREATE TABLE IF NOT EXISTS friend_table(identity_id integer primary key on conflict replace, user_id integer not null, location text, event_id integer, full_name text, country text, city text, mobile text, adress text, image_url text, update_time long, create_time long, is_default integer, title text, position text, company text, industry text, web text, email text, im text, twitter text, country_code integer, keyword text, join_event_time long, industry_id integer, verified integer, info_completion integer, sns_account text, connect_time long, friend_count integer, commonFollowerCount integer, followerCount integer, distance integer, request_message text, iam text, company_tel text)");	
		db.execSQL("CREATE TABLE IF NOT EXISTS user_identity_table(identity_id integer primary key on conflict replace, user_id integer not null, location text, event_id integer, full_name text, country text, city text, mobile text, adress text, image_url text, update_time long, create_time long, is_default integer, title text, position text, company text, industry text, web text, email text, im text, twitter text, country_code integer, keyword text, join_event_time long, industry_id integer, verified integer, info_completion integer, sns_account text, connect_time long, friend_count integer, commonFollowerCount integer, followerCount integer, distance integer, request_message text, iam text, company_tel text)");	
		// The member table's DDL comes from MemberDatabase.CREATE_TABLE; because onCreate does not
		// run on an existing file, changing that constant only affects databases created
		// afterwards.
		db.execSQL(MemberDatabase.CREATE_TABLE);	
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only logs, so raising DATABASE_VERSION leaves existing tables and their columns as they
		// were.
		Log.i("Rentelor", "Upgrade Database.");
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}
	
}
