/*
 * Holds the map keys that the parsers in this package pass to rawData.get. For example,
 * ParamInfoParser reads CODE, MSG and FIELD, and RoosherInfoParser reads FOX_ID, STATE and
 * COUNTRY_CODE. Each field is a compile-time String constant, so Java copies its value into every
 * class that reads it, and a changed value takes effect there only after those classes are
 * recompiled. Some names share one value and some values do not match their names, so match keys
 * by the string, not by the name.
 */
package com.rentelor.parse;

public class ParseParams {
	
	/**
	 * Read at the top level as a string by both ResponseInfoParser and RoosherInfoParser.
	 */
	public final static String AUTH_TOKEN = "auth_token";
	public final static String BODY = "body";
	public final static String URL = "url";
	public final static String CLOSED = "closed";
	public final static String MESSAGE = "message";
	public final static String TITLE = "title";
	public final static String START_TIME = "start_time";
	public final static String END_TIME = "end_time";
	public final static String ADDRESS = "address";
	public final static String LATITUDE = "latitude";
	public final static String LONGITUDE = "longitude";
	public final static String STATE = "state";
	/**
	 * ID and _ID differ only by the leading underscore and name two separate keys.
	 */
	public final static String ID = "id";
	public final static String _ID = "_id";
	public final static String SPACE = "space";
	/**
	 * The value has no underscore, unlike SPACE_ID "space_id", and SPACE_NAME "spacename" follows
	 * the same pattern.
	 */
	public final static String SPACE_INFO = "spaceinfo";
	public final static String ADMIN = "admin";
	public final static String MEMBERS= "members";
	public final static String HEAD_IMAGE_NORMAL_LINK = "headImageNormalLink";
	public final static String HEAD_IMAGE_LARGE_LINK = "headImageLargeLink";
	/**
	 * The value is "coverPage", without the Link suffix that the name has.
	 */
	public final static String COVER_PAGE_LINK = "coverPage";
	public final static String NUMBER = "number";
	public final static String DESCRIPTION = "description";
	public final static String PIC_URL = "pic_url";
	public final static String ACTIVITY = "activity";
	public final static String JOIN_NUM = "join_num";
	public final static String ALL_PAGE_COUNT = "all_page_count";
	public final static String PAGE_COUNT = "page_count";
	public static final String COMPANY = "company";
	public static final String BOOT = "boot";
	public static final String WEB = "web";
	/**
	 * UploadResultInfoParser reads this "info_done" entry through asInt and stores it as the info
	 * completion.
	 */
	public static final String INFO_COMPLETION = "info_done";
	public static final String WITH_ID = "with_id";
	/**
	 * Has the same value as USERNAME, so both names look up the same entry.
	 */
	public static final String USER_NAME = "username";
	/**
	 * RoosherInfoParser reads CREATE_TIME and UPDATE_TIME as strings and converts them with
	 * DateUtil.getDateFromString, while CREATE_DATE and UPDATE_DATE are separate camel-case keys.
	 */
	public static final String CREATE_TIME = "create_time";
	public static final String UPDATE_TIME = "update_time";
	public static final String FRIEND_COUNT = "friend_count";
	public static final String COMMON_FOLLOWER_COUNT = "common_followers_count";
	public static final String STATUS = "status";
	public static final String FOX_PIC = "fox_pic";
	/**
	 * ParamInfoParser reads CODE, MSG and FIELD from each PARAM_ERROR element, all as strings;
	 * CODE is distinct from ERROR, the top-level "error_code" that ResponseInfoParser reads as an
	 * int.
	 */
	public static final String CODE = "code";
	/**
	 * ResponseInfoParser also reads "msg" at the top level, and it is a different key from MESSAGE
	 * "message".
	 */
	public static final String MSG = "msg";
	public static final String FIELD = "field";
	/**
	 * ResponseInfoParser casts this entry to a list of maps and parses it only when the entry is
	 * present.
	 */
	public static final String PARAM_ERROR = "param_error";
	public static final String CONNECT_TIME = "connect_time";
	public static final String FULL_NAME = "full_name";
	public static final String PLATFORM = "platform";
	public static final String INDUSTRY = "industry";
	public static final String POSITION = "position";
	public static final String BIO = "bio";
	public static final String DEFAULT_EMAIL = "defaultEmail";
	public static final String DEFAULT = "default";
	public static final String EMAIL = "email";
	public static final String EMAIL_TYPE = "emailType";
	public static final String EMAIL_ADDRESS = "emailAddress";
	public static final String EMAILS = "emails";
	public static final String PHONE = "phone";
	public static final String PHONE_NUMBER = "phoneNumber";
	/**
	 * RoosherInfoParser expects a nested map under this key and hands it to IdentityInfoParser,
	 * while IDENTITY_ID is a separate key that ResponseInfoParser reads as an int.
	 */
	public static final String IDENTITY = "identity";
	public static final String INDUSTRY_ID = "industry_id";
	public static final String AGE = "age";
	public static final String BIRTHDAY = "birthday";
	public static final String SEX = "sex";
	public static final String IDENTITY_ID = "identity_id";
	/**
	 * The name says company tel, but the key is "work_phone".
	 */
	public static final String COMPANY_TEL = "work_phone";
	public static final String FIRST_NAME = "first_name";
	public static final String LAST_NAME = "last_name";
	/**
	 * RoosherInfoParser reads this key as the roosher id and SNSAccountInfoParser reads it as the
	 * user id. ROOSHER_ID is a different key.
	 */
	public static final String FOX_ID = "fox_id";
	public static final String EMAIL_ACCOUNT = "emailAccount";
	public static final String IS_DEFAULT = "is_default";
	public static final String FOX_NAME = "fox_name";
	/**
	 * The singular "sns_account" differs from SNS_ACCOUNTS "sns_accounts", the list that
	 * RoosherInfoParser parses with SNSAccountInfoParser.
	 */
	public static final String SNS_ACCOUNT = "sns_account";
	public static final String LOCALE = "locale";
	public static final String CLIENT = "client";
	public static final String DATA = "data";
	public static final String COUNT = "count";
	public static final String SERIAL_ID = "serial_id";
	public static final String NEW_NUMBER = "new_number";
	/**
	 * CONTENT, NOTICE_CONTENT and TIP_CONTENT all hold "content" and so read the same entry.
	 */
	public static final String CONTENT = "content";
	public static final String SENDER_ID = "senderId";
	public static final String SENDER_NAME = "senderName";
	public static final String SEND_TIME = "sendTime";
	public static final String RECOMMEND = "recommend";
	/**
	 * The key is "activity_id", while ACTIVITY is plain "activity".
	 */
	public static final String EVENT_ID = "activity_id";
	public static final String TYPE = "type";
	/**
	 * The value is "sync_weibo", with no is prefix.
	 */
	public static final String IS_SYNCTOWEIBO = "sync_weibo";
	public static final String NETWORK = "network";
	public static final String OTO = "oto";
	public static final String TWITTER = "twitter";
    public static final String USERNAME = "username";
    public static final String ROOSHER = "roosher";
	public static final String IS_ADMIN = "isAdmin";
	public static final String LOCATION = "location";
	public static final String COUNTRY = "country";
	public static final String PROVINCE = "province";
	public static final String CITY = "city";
	public static final String LOCAL_EXTENSION = "localExtension";
	public static final String PRIVATE_NAME = "privateName";
	public static final String ORGANIZER = "organizer";
	public static final String OWNER_ID = "owner_id";
	public static final String NOW_USERS = "now_users";
	public static final String TYPE_ID = "type_id";
	public static final String INVOLVED = "involved";
	public static final String SELECT_NUM = "select_num";
	public static final String OPTIONS = "options";
	/**
	 * OPTION_VALUES, OPTION_IDS and OPTION_ITEMS are the plain words "values", "ids" and "items",
	 * with no options prefix.
	 */
	public static final String OPTION_VALUES = "values";
	public static final String OPTION_IDS = "ids";
	public static final String OPTION_ITEMS = "items";
	public static final String JOIN_TIME = "join_time";
	public static final String NOTICE_CONTENT = "content";
	public static final String TIP_CONTENT = "content";
	public static final String NEW_MEMBER = "new_member";
	public static final String HEAD_IMAGE = "headImage";
	public static final String NICK_NAME = "nick_name";
	public static final String TIME = "time" ;
	public static final String FOX_IDS = "fox_ids" ;
	public static final String LABEL = "label" ;
	/**
	 * The name is plural, but the key is the singular "keyword".
	 */
	public static final String KEYWORDS = "keyword" ;
	public static final String DISTANCE = "distance" ;
	public static final String DIRECTION = "direction" ;
	public static final String SNS_ACCOUNTS = "sns_accounts";
	public static final String ACCESS_TOKEN = "access_token";
	public static final String ACCESS_TOKEN_SECRET = "access_token_secret";
	public static final String ERROR = "error_code";
	public static final String FORMER_NAME = "former_name";
	public static final String NATURAL_NAME = "natural_name";
	public static final String PUBLIC_FIELD = "public_field";
    public static final String VENDER = "vender";
    /**
     * The key is "weibo_verified", which is longer than the name suggests.
     */
    public static final String VERIFIED = "weibo_verified";
    public static final String JOINERS_NAME = "joiners_name";
    public static final String CONVERSATION_ID =  "conversation_id";
    public static final String MESSAGE_ID = "message_id";
    public static final String VOTE_ID = "vote_id";
    public static final String VERSION = "version";
    /**
     * UploadResultInfoParser reads this entry as the image link string.
     */
    public static final String LINK = "link";
    public static final String IM = "im";
    /**
     * RoosherInfoParser reads this entry through asInt, so it is held as a number rather than a
     * string.
     */
    public static final String COUNTRY_CODE = "country_code";
    /**
     * The key is "user_left", with no id suffix, next to USER_LEFT_NAME "user_left_name".
     */
    public static final String USER_LEFT_ID = "user_left";
    public static final String USER_LEFT_NAME = "user_left_name";
    public static final String TOTAL_COUNT = "total_count";
    public static final String ROOSHER_ID = "roosher_id";

    public static final String DESC = "desc";
    public static final String VERSION_NAME = "version_name";
    /**
     * VERSION_CODE maps to "patch_level", not to a key containing the word code.
     */
    public static final String VERSION_CODE = "patch_level";
    public final static String CREATE_DATE = "createDate";
    public final static String UPDATE_DATE = "updateDate";
    public final static String SPACE_ID = "space_id";
    public final static String NEW_FRIENDS_COUNT = "newFriendsCount";
    public static final String PAGE_INDEX = "page_index";
    public final static String SPACE_NAME = "spacename";
    public final static String NOTICE_ID = "notice_id";
    public final static String ANNOUNCE_SUBJECT = "announce_subject";
    public final static String ANNOUNCE_CONTENT = "announce_content";
    public final static String USER = "user";
    public final static String SUBJECT = "subject";
    public final static String SRC_NORMAL = "src_normal";
    public final static String SELECT_ONLY = "select_only";
    public final static String AROUND = "around";
    public final static String JOINED_VOTED = "joined_voted";
    public final static String VOTE_NUMS = "vote_nums";
    public final static String UN_READ = "unread";
    public final static String UPDATE = "update";
    public final static String WEBSITE = "website";
    /**
     * LOOKING_FOR "lookingFor" and LOOKINGFOR "looking_for" differ in case and underscore, so they
     * are two different keys.
     */
    public final static String LOOKING_FOR = "lookingFor";
    public final static String MY_LOGO = "mylogo";
    public final static String NEW_SPACE = "new_space";
    public final static String I_AM = "i_am";
    public static final String LOOKINGFOR = "looking_for";
    public final static String LOGO = "logo";
    public final static String ANNOUNCE_TYPE_ID = "announce_type_id";
    public final static String LATEST_MESSAGE = "latest_message";
	public final static String SYSTEM = "system" ;

	public final static String NAME = "name" ;
	/**
	 * RoosherInfoParser reads this entry as a string.
	 */
	public final static String MOBILE = "mobile";

	public final static String MESSAGE_TYPE = "messageType";
}
