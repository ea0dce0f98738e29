/*
 * Holds the string keys under which screens pass values to each other, such as the Intent extra
 * that FriendAcceptActivity reads with USER_ID and getIntExtra. Each key is a public static final
 * String whose value spells out its own name, so a sender and a receiver only meet when both use
 * the same constant. A key carries no type, so the writer and the reader must use matching put and
 * get calls for it.
 */
package com.rentelor.android;

/**
 * Only static constants are declared and nothing creates an instance. Each value is a compile-time
 * constant, so the compiler copies it into every class that uses it, and changing a value means
 * rebuilding all of those classes too.
 */
public class ExtraName {
	public static final String VERSION = "VERSION";
	
	/**
	 * FriendAcceptActivity reads this key with getIntExtra and a default of 0, so whoever starts
	 * that screen must store an int here, not a String or a long; a value of another type falls
	 * back to 0.
	 */
	public static final String USER_ID = "USER_ID";
	
	public static final String USER_KEY = "USER_KEY";
	
	public static final String USER_IMAGE_HASH = "USER_IMAGE_HASH";
	
	public static final String SELECTED_TIPTYPE = "SELECTED_TIPTYPE";
	
	public static final String ACCOUNT = "ACCOUNT";
	
	public static final String PASSWORD = "PASSWORD";
	
	public static final String WEIBO_ACTION = "WEIBO_ACTION";
	
	public static final String TITLE = "TITLE";
	
	public static final String BODY = "BODY";
	
	public static final String USER_KEY_SECRET = "USER_KEY_SECRET";
	
	public static final String USER_IMAGE_URL = "USER_IMAGE_URL";
	
	public static final String USER_NAME = "USER_NAME";
	
	public static final String USER_COMPANY = "USER_COMPANY";
	
	public static final String USER_LOCATION = "USER_LOCATION";
	
	public static final String USER_INDUSTRY = "USER_INDUSTRY ";
	
	public static final String USER_POSITION = "USER_POSITION";
	
	public static final String USER_NICK_NAME = "USER_NICK_NAME";
	
	public static final String USER_WEBSITE = "USER_WEBSITE";
	
	public static final String USER_BIND_IDS = "USER_BIND_IDS";
	
	public static final String WEIBO_USERKEY = "WEIBO_USERKEY";
	
	public static final String WEIBO_USERSECRET = "WEIBO_USERSECRET";
	
	public static final String WEIBO_USER_NAME = "WEIBO_USER_NAME";
	
	public static final String DATE_FIRST_LAUNCH = "DATE_FIRST_LAUNCH";
	
	public static final String LAUNCH_COUNT = "LAUNCH_COUNT";
	
	public static final String QUERY_KEYWORD = "QUERY_KEYWORD";
	
	public static final String DESCRIBE_KEYWORDS = "DESCRIBE_KEYWORDS";
	
	public static final String POST_TITLE = "POST_TITLE";
	
	public static final String PHONE = "PHONE";
	
	public static final String EMAIL = "EMAIL";
	
	/**
	 * USER_IDS differs from USER_ID only by its last letter, and a Bundle treats the two as
	 * separate entries, so mixing them up gives a missing value rather than an error.
	 */
	public static final String USER_IDS = "USER_IDS";
	
	public static final String USER_IDENTITY = "USER_IDENTITY";
	
	public static final String USER_INFO = "USER_INFO";
	
	public static final String INDUSTRY_ID = "INDUSTRY_ID";
	
	public static final String USER_FIRST_NAME = "USER_FIRST_NAME";
	
	public static final String USER_LAST_NAME = "USER_LAST_NAME";
	
	public static final String USER_FULL_NAME = "USER_FULL_NAME";
	
	public static final String USER_CITY = "USER_CITY";
	
	public static final String USER_PROVINCE = "USER_PROVINCE";
	
	public static final String USER_IMAGE_CHANGED = "USER_IMAGE_CHANGED";
	
	public static final String WEIBO_STATUS = "WEIBO_STATUS";
	
	public static final String CONVERSATION_INFO = "CONVERSATION_INFO";
	
	public static final String REQUEST_IDS = "REQUEST_IDS";
	
	public static final String FETCH_NEW_FRIEND = "FETCH_NEW_FRIEND";
	
	public static final String NEARBY_FLAG = "NEARBY_FLAG";
	
	public static final String FRIEND_REQUEST_FLAG = "FRIEND_REQUEST_FLAG";
	
	public static final String FRIEND_FLAG = "FRIEND_FLAG";
	
	public static final String VERSION_INFO = "VERSION_INFO";
	
	public static final String CARD_NAME = "CARD_NAME";
	
	public static final String SHOW_SWIPE = "SHOW_SWIPE";
	
	public static final String NOT_SHOW_AGAIN = "NOT_SHOW_AGAIN";
	
	public static final String WEIBO_CONTENT = "WEIBO_CONTENT";
	
	public static final String SNSCOUNT = "SNSCOUNT";
	
	/**
	 * BIND and UNBIND are two separate keys, each with its own entry, not two values of a single
	 * key.
	 */
	public static final String BIND = "BIND";
	
	public static final String UNBIND = "UNBIND";
	
	public static final String MESSAGE_INFO = "MESSAGE_INFO";
	
	public static final String PROVINCE_ID = "PROVINCE_ID";
	
	public static final String TYPE = "TYPE";
	
	public static final String USERS = "USERS";
	
	public static final String CITY_ID = "CITY_ID";
	
	public static final String EVENT_ID = "EVENT_ID";
	
	public static final String EVENT_INFO = "EVENT_INFO";
	
	public static final String EVENT_COMMENT_INFO = "EVENT_COMMENT_INFO";
	
	public static final String VOTE_IDS = "VOTE_IDS";
	
	/**
	 * VOTE_ID and VOTE_IDS, like VOTE_ITEM and VOTE_ITEMS, are distinct keys, so the singular and
	 * plural forms never share an entry.
	 */
	public static final String VOTE_ID = "VOTE_ID";
	
	public static final String VOTE_ITEMS = "VOTE_ITEMS";
	
	public static final String VOTE_ITEM = "VOTE_ITEM";
	
	public static final String VOTE_INFO = "VOTE_INFO";
	
	public static final String NOTI_EVENTS = "NOTI_EVENTS";
	
	public static final String REFRESH_TIME = "REFRESH_TIME";
	
	public static final String VOTE_OPTION_INFO = "VOTE_OPTION_INFO";
	
	public static final String VOTE_OPTION_VALUES = "VOTE_OPTION_VALUES";
	
	public static final String VOTE_SUBJECT = "VOTE_SUBJECT";
	
	public static final String IS_COMPLETE_INFO="IS_COMPLETE_INFO";
	
	public static final String FRIEND_IGNORE = "FRIEND_IGNORE";
	
	public static final String FRIEND_APPLY = "FRIEND_APPLY";
	
	public static final String FRIEND_ACCEPT = "FRIEND_ACCEPT";
	
	public static final String RADIUS="RADIUS";
	
	public static final String GROUP_INFO="GROUP_INFO";
	
	/**
	 * IDENTITY_ID, IDENTITY_INFO and USER_IDENTITY are three distinct keys despite the word they
	 * share.
	 */
	public static final String IDENTITY_ID="IDENTITY_ID";
	
	public static final String IDENTITY_INFO="IDENTITY_INFO";
	
	public static final String TIPINFO="TIPINFO";
	
	public static final String SELECT_INDUSTRY="SELECT_INDUSTRY";
	
	public static final String IS_NOTI="IS_NOTI";
	
	public static final String IS_WEIBOFRIEND="IS_WEIBOFRIEND";
	
	public static final String TIPTYPEINFO="TIPTYPEINFO";
	
	public static final String MESSAGE_ID="MESSAGE_ID";
	
	public static final String SERVICE_ID="SERVICE_ID";
	
	public static final String SERVICE_NAME="SERVICE_NAME";
	
	public static final String SERVICE_TEL="SERVICE_TEL";
	
	public static final String SERVICE_EMAIL="SERVICE_EMAIL";
	
	public static final String SERVICE_WEB="SERVICE_WEB";
	
	public static final String HINT="HINT";
	
	public static final String IS_ONLY_SHOW_INFO="IS_ONLY_SHOW_INFO";
	
	public static final String IMAGE_URL="IMAGE_URL";
	
	public static final String IMAGE="IMAGE";
	
	public static final String AUTH_TOKEN="AUTH_TOKEN";
}
