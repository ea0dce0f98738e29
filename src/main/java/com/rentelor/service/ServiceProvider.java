/*
 * Declares the client side of a remote service: request parameter names, relative path strings,
 * and the calls a caller can make, such as login, identity card updates, image uploads, event
 * comments, messaging and version checks. The PARAM_ constants name the request fields and the
 * second block of constants names the paths. Each method declares FoxflyException as its checked
 * failure. Because these constants live in an interface they are implicitly public, static and
 * final, so the static final modifiers add nothing and any implementing class can read them
 * unqualified.
 */
package com.rentelor.service;

import android.graphics.Bitmap;

import com.rentelor.error.FoxflyException;
import com.rentelor.type.ConversationInfo;
import com.rentelor.type.EventCommentData;
import com.rentelor.type.EventCommentInfo;
import com.rentelor.type.FoxflyCredential;
import com.rentelor.type.IdentityInfo;
import com.rentelor.type.IndustryInfo;
import com.rentelor.type.MessageInfo;
import com.rentelor.type.NearbyUserInfo;
import com.rentelor.type.ResponseInfo;
import com.rentelor.type.RoosherInfo;
import com.rentelor.type.UploadResultInfo;
import com.rentelor.type.VersionInfo;

import java.util.List;

public interface ServiceProvider {
	/**
	 * Parameter names as they are sent; several Java names differ from their string values, so
	 * when matching a server field, search by value as well as by constant name.
	 */
	static final String PARAM_SOURCE_TYPE = "source_type";
	static final String PARAM_TIME = "time";
	static final String PARAM_MESSAGE_ID = "message_id";
	static final String PARAM_CONVERSATION_ID = "conversation_id";
	static final String PARAM_RESOURCE = "resource";
	static final String PARAM_COUNT = "count";
	static final String PARAM_PAGE_COUNT = "page_count";
	static final String PARAM_PAGE_INDEX = "page_index";
	static final String PARAM_USERNAME = "username";
	static final String PARAM_ORDER = "order";
	static final String PARAM_AVATAR = "avatar";
	static final String PARAM_FORWARD = "forward";
	static final String PARAM_LOCATION = "location";
	static final String PARAM_IM = "im";
	static final String PARAM_WEB = "web";
	static final String PARAM_PHOTO = "photo";
	static final String PARAM_WEBSITE = "website";
	static final String PARAM_TWITTER = "twitter";
	static final String PARAM_MOBILE = "mobile";
	static final String PARAM_PHONE = "phone";
	/**
	 * Despite the constant's name, the key sent is email_or_mobile.
	 */
	static final String PARAM_EMAIL_OR_PHONE = "email_or_mobile";
	static final String PARAM_REPLY = "reply";
	static final String PARAM_CONTENT = "content";
	static final String PARAM_BODY = "body";
	static final String PARAM_SUBJECT = "subject";
	/**
	 * The company telephone goes out under the key work_phone, not a key containing company.
	 */
	static final String PARAM_COMPANY_TEL = "work_phone";
	static final String PARAM_COMPANY = "company";
	/**
	 * Plural emails, a different key from PARAM_EMAIL below; the two are not interchangeable.
	 */
	static final String PARAM_EMAIL_ADDRESS = "emails";
	static final String PARAM_EMAIL = "email";
	static final String PARAM_POSITION = "position";
	static final String PARAM_INDUSTRY = "industry";
	static final String PARAM_I_AM = "i_am";
	static final String PARAM_LOOKING_FOR = "looking_for";
	static final String PARAM_DESC = "desc";
	static final String PARAM_LONGITUDE = "longitude";
	static final String PARAM_LATITUDE = "latitude";
	static final String PARAM_FOX_ID = "fox_id";
	static final String PARAM_ID = "id";
	static final String PARAM_IMAGE = "image";
	static final String PARAM_VOTE_ID = "vote_id";
	static final String PARAM_DATA = "data";
	static final String PARAM_EVENT_MEMBER_NAME = "member_name";
	static final String PARAM_DISTANCE = "distance";
	static final String PARAM_PIC_URL = "pic_url";
	static final String PARAM_FIRST_NAME = "first_name";
	static final String PARAM_LAST_NAME = "last_name";
	static final String PARAM_FULL_NAME = "full_name";
	static final String PARAM_SPACE_ID = "space_id";
	static final String PARAM_SORT_TYPE = "sort_type";
	static final String PARAM_INDUSTRY_ID = "industry_id";
	static final String PARAM_IDENTITY_ID = "identity_id";
	static final String PARAM_PASSWORD = "password";
	static final String PARAM_TYPE = "type";
	/**
	 * Event ids are sent under the activity_id key, which matches the activity/ prefix of the
	 * event paths below.
	 */
	static final String PARAM_EVENT_ID = "activity_id";
	static final String PARAM_LIMIT = "limit";
	static final String PARAM_INVITE_ID = "invite_id";
	static final String PARAM_PUBLIC_FIELD = "public_field";
	static final String PARAM_TITLE = "title";
	static final String PARAM_ANNOUNCE_TYPE_ID = "announce_type_id";
	static final String PARAM_PHONEBOOKS = "phonebooks";
	static final String PARAM_NAME = "name";
	static final String PARAM_NAMES = "names";
	static final String PARAM_TYPE_ID = "type_id";
	static final String PARAM_ACCESS_TOKEN = "access_token";
	static final String PARAM_ACCESS_TOKEN_SECRET = "access_token_secret";
	static final String PARAM_IDS = "ids";
	static final String PARAM_SHOW_PROFILE = "show_profile";
	static final String PARAM_CLIENT = "client";
	static final String PARAM_WEIBO_VERIFIED = "weibo_verified";
	static final String PARAM_KEYWORD = "keyword";
	static final String PARAM_AGREE = "agree";
	static final String PARAM_ANONYMOUS = "anonymous";
	static final String PARAM_SOURCE = "source";
	static final String PARAM_ACTION = "action";

	/**
	 * Relative paths, mostly resource/action pairs such as activity/vote/show; a few are single
	 * words such as logout, me and friends.
	 */
	static final String LOGOUT = "logout";
	static final String REGISTER = "register";
	static final String SECURITY_LOGIN = "security_login";
	/**
	 * SHARE_FOXCARD maps to user/getid while SHARE_FOXCARDS maps to user/share-foxcard; despite
	 * the similar names they are different paths.
	 */
	static final String SHARE_FOXCARD = "user/getid";
	static final String UPDATE_FOXCARD = "identity/update";
	static final String NEW_FOXCARD = "identity/new";
	static final String SWITCH_IDENTITY = "identity/switch";
	static final String SHARE_FOXCARDS = "user/share-foxcard";
	static final String SHOW_IDENTITY = "identity/show";
	static final String UPDATE_STATUS = "identity/updatestatus";
	static final String UPLOAD_CONTACT = "user/phonebook";
	static final String ROOSHER_ME = "me";
	static final String MY_IDENTITIES = "identity/my";
	static final String GET_LOCATION = "function/location";
	static final String MY_STATUS = "identity/mystatuslist";
	static final String FRIENDS = "friends";
	static final String NEARBY_USERS = "nearby/show";
	static final String NEARBY_INDUSTRY = "nearby/industry";
	static final String NEARBY_RECOMMEND = "nearby/show-recommend";
	static final String SHARE_LOCATION = "user/location";
	static final String CHECKOUT_EVENT = "activity/checkout";
	static final String CHECKIN_EVENT = "activity/checkin";
	static final String ACTIVITY_COMMENT_LIST = "activity/comment/list";
	static final String GET_ALL_EVENTS = "activity/all";
	static final String GET_RECOMMENDED_EVENTS = "activity/recommended";
	static final String GET_MY_EVENT = "activity/participated";
	static final String EVENT_MEMBERS = "activity/show";
	static final String VOTE = "activity/vote/action";
	static final String GET_NOTICE_LIST = "activity/notice/list";
	static final String GET_VOTE_INFO_LIST = "activity/vote/list";
	static final String GET_VOTE_INFO = "activity/vote/show";
	static final String GET_VOTE_OPTIONS = "activity/vote/items";
	static final String GET_VOTE_RESULT = "activity/vote/result";
	static final String POST_EVENT_COMMENT = "activity/comment/new";
	static final String GET_EVENT = "activity/info";
	static final String UPLOAD_IMAGE = "upload/image";
	static final String UPLOAD_AVATAR = "upload/avatar";
	static final String ANNOUNCE_MAKE = "announce/make";
	static final String ANNOUNCE_TYPE = "announce/type";
	static final String GET_CONVERSATIONS = "message/conversations";
	static final String GET_MESSAGES = "message/history";
	static final String MESSAGE_DELETE = "message/delete";
	static final String MESSAGE_DELETE_BATCH = "message/delete_batch";
	static final String ACTIVITY_COMMON = "activity/common";
	static final String CONNECT_WEIBO = "connect/weibo";
	static final String BIND_WEIBO = "connect/weibo/bind";
	static final String COMMON_WEIBO_FRIEND = "connect/weibo/common_friends";
	static final String UNBIND_WEIBO = "connect/weibo/unbind";
	static final String HANDLE_INVITED_EVENT = "activity/invite/handle";
	static final String CHECK_VERSION = "version/latest";
	/**
	 * Not a path but a file extension, .png.
	 */
	static final String IMAGE_TYPE = ".png";

	/**
	 * Takes an in-memory Android Bitmap; the result carries the uploaded image's link and an int
	 * completion value.
	 */
	public UploadResultInfo uploadImage(Bitmap image) throws FoxflyException;

	/**
	 * Returns the same result type as uploadImage, but also takes an int foxcardId that ties the
	 * upload to one identity card.
	 */
	public UploadResultInfo uploadAvatar(Bitmap image, int foxcardId)
			throws FoxflyException;

	public void logout() throws FoxflyException;

	/**
	 * Takes a FoxflyCredential and returns RoosherInfo, the same type getMyInfo returns without a
	 * credential.
	 */
	public RoosherInfo login(FoxflyCredential credential)
			throws FoxflyException;

	/**
	 * Takes a credential token string, whereas getUserIdentity takes a user id.
	 */
	public List<IdentityInfo> getMyIdentities(String credentialToken)
			throws FoxflyException;

	/**
	 * The user id is a String here but an int in getMessages, deleteMessage and deleteMessageAll.
	 */
	public List<IdentityInfo> getUserIdentity(String userId)
			throws FoxflyException;

	public List<IdentityInfo> getFriends() throws FoxflyException;

	public List<IndustryInfo> getIndustryInfo(int radius)
			throws FoxflyException;

	public NearbyUserInfo searchUsersByName(String name)
			throws FoxflyException;

	public RoosherInfo getMyInfo() throws FoxflyException;

	/**
	 * The event id is an int here and in postEventComment, where it follows the content.
	 */
	public EventCommentData getEventComments(int eventId, int pageIndex)
			throws FoxflyException;

	/**
	 * content and picUrl are both Strings with the int between them, so the order must be kept
	 * exactly as declared.
	 */
	public EventCommentInfo postEventComment(String content,
			int eventId, String picUrl) throws FoxflyException;

	/**
	 * Parameters are positional and most are adjacent Strings, so the compiler cannot catch two
	 * swapped arguments.
	 */
	public IdentityInfo updateFoxcard(int identityId, String title,
			String fullName, int industryId, String location, String company,
			String position, String web, String email, String phone,
			String im, String twitter, String iam, String keywords,
			String companyTel, int isVerified) throws FoxflyException;

	public List<ConversationInfo> getConversations() throws FoxflyException;

	/**
	 * The first three arguments are adjacent ints, so swapping userId, messageId or count still
	 * compiles; only the boolean is type-distinct.
	 */
	public List<MessageInfo> getMessages(int userId, int messageId,
			int count, boolean forward) throws FoxflyException;

	/**
	 * Returns VersionInfo, which exposes an int code through getLatestVersion beside a String name
	 * and download link.
	 */
	public VersionInfo checkVersionInfo() throws FoxflyException;

	/**
	 * Has no public modifier, like deleteMessage and deleteMessageAll, yet is still public because
	 * interface methods are implicitly public.
	 */
	ResponseInfo bindWeibo(String token,
			String secret) throws FoxflyException;

	/**
	 * This takes the other user's id plus the message ids as one string.
	 */
	ResponseInfo deleteMessage(int withUserId, String messageIds)
			throws FoxflyException;

	/**
	 * Needs only withUserId; there is no argument for choosing individual messages.
	 */
	ResponseInfo deleteMessageAll(int withUserId) throws FoxflyException;
}
