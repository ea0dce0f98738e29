/*
 * Maps IdentityInfo objects to and from rows of any table with the shared identity column layout,
 * and gives subclasses insert, query, update, delete and clear operations that take the table name
 * as a parameter. Writes go into ContentValues through makeValues, or through updateItem's own
 * copy of the same mapping. Every read builds objects with makeItem, which looks columns up by
 * name, so it works with either the COLUMNS projection or a full-row query. All operations use the
 * single connection inherited from FoxflyDatabaseHelper, and subclasses such as MemberDatabase
 * supply the table name.
 */
package com.rentelor.android.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.rentelor.type.IdentityInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public abstract class IdentityDatabase extends FoxflyDatabaseHelper{
	
	public static final String LOCATION = "location";
	public static final String EVENT_ID = "event_id";
	public static final String FULL_NAME = "full_name";
	public static final String COUNTRY = "country";
	public static final String CITY = "city";
	public static final String MOBILE = "mobile";
	public static final String IMAGE_URL = "image_url";
	public static final String ADDRESS = "adress";
	public static final String USER_ID = "user_id";
	public static final String UPDATE_TIME = "update_time";
	public static final String CREATE_TIME = "create_time";
	public static final String IDENTITY_ID = "identity_id";
	public static final String IS_DEFAULT = "is_default";
	public static final String TITLE = "title";
	public static final String POSITION = "position";
	public static final String COMPANY = "company";
	public static final String INDUSTRY = "industry";
	public static final String WEB = "web";
	public static final String EMAIL = "email";
	public static final String IM = "im";
	public static final String TWITTER = "twitter";
	public static final String COUNTRY_CODE = "country_code";
	public static final String KEYWORD = "keyword";
	public static final String JOIN_EVENT_TIME = "join_event_time";
	public static final String INDUSTRY_ID = "industry_id";
	public static final String VERIFIED = "verified";
	public static final String INFO_COMPLETION = "info_completion";
	public static final String SNS_ACCOUNT = "sns_account";
	public static final String CONNECT_TIME = "connect_time";
	public static final String FRIEND_COUNT = "friend_count";
	public static final String COMMON_FOLLOWER_COUNT = "commonFollowerCount";
	public static final String FOLLOWER_COUNT = "followerCount";
	public static final String DISTANCE = "distance";
	public static final String REQUEST_MESSAGE = "request_message";
	public static final String IAM = "iam";
	public static final String COMPANY_TEL = "company_tel";
	
	/**
	 * Projection for the two non-search fetchAll variants; makeItem reads by column name, so the
	 * order here does not matter, but each name must exist in the queried table or the query
	 * fails.
	 */
	public static final String[] COLUMNS = { IDENTITY_ID, USER_ID, LOCATION, EVENT_ID,
		FULL_NAME, COUNTRY, CITY, MOBILE, ADDRESS, IMAGE_URL, UPDATE_TIME,
		CREATE_TIME, IS_DEFAULT, TITLE, POSITION, COMPANY, INDUSTRY, WEB,
		EMAIL, IM, TWITTER, COUNTRY_CODE, KEYWORD, JOIN_EVENT_TIME,INDUSTRY_ID,VERIFIED,INFO_COMPLETION,SNS_ACCOUNT,CONNECT_TIME,FRIEND_COUNT,COMMON_FOLLOWER_COUNT,FOLLOWER_COUNT,DISTANCE,REQUEST_MESSAGE,IAM,COMPANY_TEL };
	
	public IdentityDatabase(Context context) {
		super(context);
	}

	/**
	 * Produces the same column list as the tables in FoxflyDatabaseHelper.onCreate but with a
	 * plain primary key. On a table built from this string, inserting an existing identity_id is
	 * rejected by SQLite instead of replacing the row, and SQLiteDatabase.insert then returns -1
	 * rather than throwing.
	 */
	protected String createTable(String tableName) {
		return "CREATE TABLE IF NOT EXISTS " + tableName
				+ "(identity_id integer primary key, user_id integer not null, location text, event_id integer, full_name text, country text, city text, mobile text, adress text, image_url text, update_time long, create_time long, is_default integer, title text, position text, company text, industry text, web text, email text, im text, twitter text, country_code integer, keyword text, join_event_time long, industry_id integer, verified integer, info_completion integer, sns_account text, connect_time long, friend_count integer, commonFollowerCount integer, followerCount integer, distance integer, request_message text, iam text, company_tel text)";
	}

	/**
	 * Full row mapping for inserts, identity_id and user_id included. Booleans become 1 or 0, and
	 * each Date becomes epoch milliseconds via getTime, so the update, create, join-event and
	 * connect times must all be non-null or this throws NullPointerException.
	 */
	protected ContentValues makeValues(IdentityInfo identityInfo) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(IDENTITY_ID, identityInfo.getIdentityId());
		initialValues.put(USER_ID, identityInfo.getUserId());
		initialValues.put(LOCATION, identityInfo.getLocation());
		initialValues.put(EVENT_ID, identityInfo.getEventId());
		initialValues.put(FULL_NAME, identityInfo.getFullName());
		initialValues.put(COUNTRY, identityInfo.getCountry());
		initialValues.put(CITY, identityInfo.getCity());
		initialValues.put(MOBILE, identityInfo.getMobile());
		initialValues.put(ADDRESS, identityInfo.getAddress());
		initialValues.put(IMAGE_URL, identityInfo.getHeadImageUrl());
		initialValues.put(UPDATE_TIME, identityInfo.getUpdateTime().getTime());
		initialValues.put(CREATE_TIME, identityInfo.getCreateTime().getTime());
		initialValues.put(IS_DEFAULT, identityInfo.isDefault() ? 1 : 0);
		initialValues.put(TITLE, identityInfo.getTitle());
		initialValues.put(POSITION, identityInfo.getPosition());
		initialValues.put(COMPANY, identityInfo.getCompany());
		initialValues.put(INDUSTRY, identityInfo.getIndustry());
		initialValues.put(WEB, identityInfo.getWeb());
		initialValues.put(EMAIL, identityInfo.getEmail());
		initialValues.put(IM, identityInfo.getIm());
		initialValues.put(TWITTER, identityInfo.getTwitter());
		initialValues.put(COUNTRY_CODE, identityInfo.getCountryCode());
		initialValues.put(KEYWORD, identityInfo.getKeyWords());
		initialValues.put(JOIN_EVENT_TIME, identityInfo.getJoinEventTime().getTime());
		initialValues.put(INDUSTRY_ID, identityInfo.getIndustryId());
		initialValues.put(VERIFIED, identityInfo.getVerified());
		initialValues.put(INFO_COMPLETION, identityInfo.getInfoCompletion());
		initialValues.put(SNS_ACCOUNT, identityInfo.getSnsAccount());
		initialValues.put(DISTANCE, identityInfo.getDistance());
		initialValues.put(CONNECT_TIME, identityInfo.getConnectTime().getTime());
		initialValues.put(FRIEND_COUNT, identityInfo.getFriendCount());
		initialValues.put(COMMON_FOLLOWER_COUNT, identityInfo.getCommonFollowerCount());
		initialValues.put(IAM, identityInfo.getIam());
		initialValues.put(COMPANY_TEL, identityInfo.getCompanyTel());
		return initialValues;
	}

	/**
	 * The insert result is discarded. On the ON CONFLICT REPLACE tables, an IdentityInfo whose
	 * identity_id is already stored replaces that whole row, so this acts as an upsert.
	 */
	protected void insertItem(String tableName, IdentityInfo identityInfo) {
		getDatabase().insert(tableName, null, makeValues(identityInfo));
	}

	protected List<IdentityInfo> fetchAll(String tableName, String order) {
		List<IdentityInfo> itemList = new ArrayList<IdentityInfo>();
		// order is a column name, so passing UPDATE_TIME yields ORDER BY update_time DESC, newest
		// first; an empty table gives an empty list because moveToFirst returns false.
		Cursor cursor = getDatabase().query(tableName, COLUMNS, null, null, null, null, order + " DESC", null);
		if (cursor.moveToFirst()) {
			do {
				itemList.add(makeItem(cursor));
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return itemList;
	}
	
	// Returns the 1-based page pageNo (20 rows per page) of the rows in reverse query order.
	protected List<IdentityInfo> fetchAll(String tableName, String order, int pageNo){
		List<IdentityInfo> itemList = new ArrayList<IdentityInfo>();
		// There is no ORDER BY here, so the row order is whatever SQLite returns; the whole table
		// is loaded and reversed in memory before the page is sliced out.
		Cursor cursor = getDatabase().query(tableName, COLUMNS, null, null, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				itemList.add(makeItem(cursor));
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		Collections.reverse(itemList);
		List<IdentityInfo> thisPage = new ArrayList<IdentityInfo>();
		// Worked example with 45 rows: page 2 takes the full slice at indexes 20 to 39. Page 3
		// fails the first test (45 < 60) and takes the partial slice 40 to 44. Page 4 matches
		// neither branch (45 < 60) and returns an empty list.
		if(itemList.size()>=(pageNo*20)){
			// pageNo must be at least 1; with 0 this branch starts at index -20 and get throws
			// IndexOutOfBoundsException.
			for(int i=(pageNo-1)*20;i<(pageNo*20);i++){
				thisPage.add(itemList.get(i));
			}
		}else if(itemList.size()>=((pageNo-1)*20) && itemList.size()<(pageNo*20)){
			for(int i=(pageNo-1)*20;i<itemList.size();i++){
				thisPage.add(itemList.get(i));
			}
		}
		return thisPage;
	}

	protected List<IdentityInfo> fetchAll(String tableName, String order, String key) {
		List<IdentityInfo> itemList = new ArrayList<IdentityInfo>();
		// A null projection returns all columns. key is bound as an argument wrapped in % on both
		// sides, so it matches anywhere inside full_name, and SQLite's default LIKE ignores ASCII
		// case. A % or _ inside key is not escaped and acts as a wildcard. An empty key matches
		// every row whose full_name is not NULL, and a null key is concatenated as the text null.
		Cursor cursor = getDatabase().query(tableName, null,
				FULL_NAME + " like ?", new String[] { "%" + key + "%" },
				null, null, null);
		if (cursor.moveToFirst()) {
			do {
				itemList.add(makeItem(cursor));
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return itemList;
	}

	/**
	 * Rewrites every mapped column except identity_id, which selects the row, and user_id, which
	 * is left as stored. If no row has that identity_id, nothing is changed and nothing is
	 * inserted; the date fields must be non-null here, as in makeValues.
	 */
	protected void updateItem(String tableName, IdentityInfo identityInfo) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(LOCATION, identityInfo.getLocation());
		initialValues.put(EVENT_ID, identityInfo.getEventId());
		initialValues.put(FULL_NAME, identityInfo.getFullName());
		initialValues.put(COUNTRY, identityInfo.getCountry());
		initialValues.put(CITY, identityInfo.getCity());
		initialValues.put(MOBILE, identityInfo.getMobile());
		initialValues.put(ADDRESS, identityInfo.getAddress());
		initialValues.put(IMAGE_URL, identityInfo.getHeadImageUrl());
		initialValues.put(UPDATE_TIME, identityInfo.getUpdateTime().getTime());
		initialValues.put(CREATE_TIME, identityInfo.getCreateTime().getTime());
		initialValues.put(IS_DEFAULT, identityInfo.isDefault() ? 1 : 0);
		initialValues.put(TITLE, identityInfo.getTitle());
		initialValues.put(POSITION, identityInfo.getPosition());
		initialValues.put(COMPANY, identityInfo.getCompany());
		initialValues.put(INDUSTRY, identityInfo.getIndustry());
		initialValues.put(WEB, identityInfo.getWeb());
		initialValues.put(EMAIL, identityInfo.getEmail());
		initialValues.put(IM, identityInfo.getIm());
		initialValues.put(TWITTER, identityInfo.getTwitter());
		initialValues.put(COUNTRY_CODE, identityInfo.getCountryCode());
		initialValues.put(KEYWORD, identityInfo.getKeyWords());
		initialValues.put(JOIN_EVENT_TIME, identityInfo.getJoinEventTime().getTime());
		initialValues.put(INDUSTRY_ID, identityInfo.getIndustryId());
		initialValues.put(VERIFIED, identityInfo.getVerified());
		initialValues.put(INFO_COMPLETION, identityInfo.getInfoCompletion());
		initialValues.put(SNS_ACCOUNT, identityInfo.getSnsAccount());
		initialValues.put(DISTANCE, identityInfo.getDistance());
		initialValues.put(CONNECT_TIME, identityInfo.getConnectTime().getTime());
		initialValues.put(FRIEND_COUNT, identityInfo.getFriendCount());
		initialValues.put(COMMON_FOLLOWER_COUNT, identityInfo.getCommonFollowerCount());
		initialValues.put(IAM, identityInfo.getIam());
		initialValues.put(COMPANY_TEL, identityInfo.getCompanyTel());
		getDatabase().update(tableName, initialValues,
				IDENTITY_ID + "=" + identityInfo.getIdentityId(), null);
	}

	protected void deleteItem(String tableName, int identityId) {
		// The id is bound as a string, and the integer affinity of identity_id converts it, so it
		// compares equal to the stored integer; an id that is not present deletes nothing.
		String where = IDENTITY_ID + "=?";
		String[] param = { String.valueOf(identityId) };
		getDatabase().delete(tableName, where, param);
	}

	protected void clear(String tableName) {
		// A null WHERE clause deletes every row; the table and its schema remain.
		getDatabase().delete(tableName, null, null);
	}

	/**
	 * Each value is looked up by column name, so this works with any projection that includes
	 * these columns; a column missing from the cursor makes getColumnIndex return -1. Long times
	 * are wrapped in Date, so a NULL time column reads as 0 and becomes the epoch, and is_default
	 * is true for any nonzero value.
	 */
	protected IdentityInfo makeItem(Cursor cursor) {
		IdentityInfo identityInfo = new IdentityInfo();
		identityInfo.setAddress(cursor.getString(cursor
				.getColumnIndex(ADDRESS)));
		identityInfo.setCity(cursor.getString(cursor
				.getColumnIndex(CITY)));
		identityInfo.setCommonFollowerCount(cursor.getInt(cursor
				.getColumnIndex(COMMON_FOLLOWER_COUNT)));
		
		identityInfo.setCompany(cursor.getString(cursor
				.getColumnIndex(COMPANY)));
		
		identityInfo.setConnectTime(new Date(cursor.getLong(cursor
				.getColumnIndex(CONNECT_TIME))));
		
		identityInfo.setCountry(cursor.getString(cursor
				.getColumnIndex(COUNTRY)));
		
		identityInfo.setCountryCode(cursor.getInt(cursor
				.getColumnIndex(COUNTRY_CODE)));
		
		identityInfo.setCreateTime(new Date(cursor.getLong(cursor
				.getColumnIndex(CREATE_TIME))));
		
		identityInfo.setDefault(cursor.getInt(cursor
				.getColumnIndex(IS_DEFAULT)) != 0);
		
		identityInfo.setDistance(cursor.getInt(cursor
				.getColumnIndex(DISTANCE)));
		
		identityInfo.setEmail(cursor.getString(cursor
				.getColumnIndex(EMAIL)));
		
		identityInfo.setEventId(cursor.getInt(cursor
				.getColumnIndex(EVENT_ID)));
		
		identityInfo.setFriendCount(cursor.getInt(cursor
				.getColumnIndex(FRIEND_COUNT)));
		
		identityInfo.setFullName(cursor.getString(cursor
				.getColumnIndex(FULL_NAME)));
		
		identityInfo.setHeadImageUrl(cursor.getString(cursor
				.getColumnIndex(IMAGE_URL)));
		
		identityInfo.setIdentityId(cursor.getInt(cursor
				.getColumnIndex(IDENTITY_ID)));
		
		identityInfo.setIm(cursor.getString(cursor
				.getColumnIndex(IM)));
		
		identityInfo.setIndustry(cursor.getString(cursor
				.getColumnIndex(INDUSTRY)));
		
		identityInfo.setIndustryId(cursor.getInt(cursor
				.getColumnIndex(INDUSTRY_ID)));
		
		identityInfo.setInfoCompletion(cursor.getInt(cursor
				.getColumnIndex(INFO_COMPLETION)));
		
		identityInfo.setJoinEventTime(new Date(cursor.getLong(cursor
				.getColumnIndex(JOIN_EVENT_TIME))));
		
		identityInfo.setKeyWords(cursor.getString(cursor
				.getColumnIndex(KEYWORD)));
		
		identityInfo.setLocation(cursor.getString(cursor
				.getColumnIndex(LOCATION)));
		
		identityInfo.setMobile(cursor.getString(cursor
				.getColumnIndex(MOBILE)));
		
		identityInfo.setPosition(cursor.getString(cursor
				.getColumnIndex(POSITION)));
		
		identityInfo.setSnsAccount(cursor.getString(cursor
				.getColumnIndex(SNS_ACCOUNT)));
		
		identityInfo.setTitle(cursor.getString(cursor
				.getColumnIndex(TITLE)));
		
		identityInfo.setTwitter(cursor.getString(cursor
				.getColumnIndex(TWITTER)));
		
		identityInfo.setUpdateTime(new Date(cursor.getLong(cursor
				.getColumnIndex(UPDATE_TIME))));
		
		identityInfo.setUserId(cursor.getInt(cursor
				.getColumnIndex(USER_ID)));
		
		identityInfo.setVerified(cursor.getInt(cursor
				.getColumnIndex(VERIFIED)));
		
		identityInfo.setWeb(cursor.getString(cursor
				.getColumnIndex(WEB)));
		
		identityInfo.setIam(cursor.getString(cursor.getColumnIndex(IAM)));
		identityInfo.setCompanyTel(cursor.getString(cursor.getColumnIndex(COMPANY_TEL)));
		return identityInfo;
	}

}
