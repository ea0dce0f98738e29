/*
 * Stand-in for the data behind the app's HTTP API server (which can't be had): one in-memory
 * store of accounts, cards, sessions, the event's members and discussion wall, uploaded images and
 * the latest version, loaded from the seed file backend/seed.json. Chat messages and friendships
 * are not copied here: they are read from the notification server stand-in, which routes them.
 * Each public method is one endpoint's work; it returns the JSON value to send (a Map or a List)
 * or throws ApiError.
 */
package backend;

import com.rentelor.type.RoosherInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.codehaus.jackson.map.ObjectMapper;

import weibo4android.Weibo;

public class Store {

	private static final String SEED = "backend/seed.json";
	private static final String[] INFO_FIELDS = {"full_name", "mylogo", "title", "company", "position",
			"industry", "location", "email", "phone", "web", "i_am", "keyword"};

	/** An error sent as {"error_code","msg"}. */
	public static class ApiError extends Exception {
		public final int code;

		public ApiError(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	private final String imageBase;
	private final SecureRandom random = new SecureRandom();
	private Map<String, Object> version;
	private int eventId;
	private int memberPageSize;
	private final Map<Integer, Map<String, Object>> users = new LinkedHashMap<Integer, Map<String, Object>>();
	private final List<Integer> members = new ArrayList<Integer>();
	private final List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();
	/** token -> {user id, error code it answers (0 while valid)} */
	private final Map<String, int[]> sessions = new HashMap<String, int[]>();
	private final Map<Integer, byte[]> images = new HashMap<Integer, byte[]>();
	/** user id -> ids of the chat records that user deleted */
	private final Map<Integer, Set<Long>> deleted = new HashMap<Integer, Set<Long>>();
	private final Map<String, Integer> conversationIds = new HashMap<String, Integer>();

	/** imageBase: the server's root URL, e.g. http://127.0.0.1:1234/ */
	public Store(String imageBase) {
		this.imageBase = imageBase;
	}

	/**
	 * Empties the store, the notification server and the Weibo stand-in, then loads the seed: each
	 * user is registered with the notification server (same id and password as the login), seed
	 * friendships are made there, and bound Weibo accounts are added to the Weibo stand-in.
	 */
	@SuppressWarnings("unchecked")
	public synchronized void reset() {
		Map<String, Object> seed = readSeed();
		users.clear();
		members.clear();
		comments.clear();
		sessions.clear();
		images.clear();
		deleted.clear();
		conversationIds.clear();
		NotificationServer.getInstance().reset();
		Weibo.reset();
		eventId = (Integer) seed.get("event_id");
		memberPageSize = (Integer) seed.get("member_page_size");
		version = (Map<String, Object>) seed.get("version");
		for (Map<String, Object> user : (List<Map<String, Object>>) seed.get("users")) {
			int id = (Integer) user.get("fox_id");
			users.put(id, user);
			NotificationServer.getInstance().addUser(String.valueOf(id), (String) user.get("password"));
			Map<String, Object> weibo = (Map<String, Object>) user.get("weibo");
			if (weibo != null)
				Weibo.addAccount((String) weibo.get("uid"), (String) weibo.get("screen_name"),
						(String) weibo.get("token"), (String) weibo.get("secret"));
		}
		for (List<Integer> pair : (List<List<Integer>>) seed.get("friendships"))
			NotificationServer.getInstance().addFriendship(String.valueOf(pair.get(0)), String.valueOf(pair.get(1)));
		members.addAll((List<Integer>) seed.get("members"));
		for (Map<String, Object> comment : (List<Map<String, Object>>) seed.get("comments")) {
			comment.put("space_id", eventId);
			comments.add(comment);
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> readSeed() {
		InputStream in = Store.class.getClassLoader().getResourceAsStream(SEED);
		try {
			if (in == null)
				in = new FileInputStream(new File("stubs", SEED));
			try {
				return new ObjectMapper().readValue(in, Map.class);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + SEED, e);
		}
	}

	// ---- sessions ----

	/** security_login: username is the account e-mail or mobile; wrong credentials give 10005. */
	public synchronized Map<String, Object> login(String username, String password) throws ApiError {
		for (Map<String, Object> user : users.values()) {
			if (username != null && (username.equalsIgnoreCase((String) user.get("email"))
					|| username.equals(user.get("mobile")))) {
				if (!user.get("password").equals(password))
					break;
				int id = (Integer) user.get("fox_id");
				String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
				sessions.put(token, new int[] {id, 0});
				Map<String, Object> result = new LinkedHashMap<String, Object>();
				result.put("fox_id", id);
				result.put("email", user.get("email"));
				result.put("mobile", user.get("mobile"));
				result.put("state", 1);
				result.put("country_code", 86);
				result.put("auth_token", token);
				result.put("identity", identity(id));
				result.put("sns_accounts", snsAccounts(user));
				return result;
			}
		}
		throw new ApiError(10005, "Wrong account or password");
	}

	/**
	 * The user of a session token. No token gives 10001 (not authorised), an unknown one 10010
	 * (authorisation expired); both make the app log in again silently. A session ended with
	 * {@link #expireSessions} answers the code given there.
	 */
	public synchronized int authenticate(String token) throws ApiError {
		if (token == null || token.length() == 0 || token.equals("null"))
			throw new ApiError(10001, "Not authorised");
		int[] session = sessions.get(token);
		if (session == null)
			throw new ApiError(10010, "Authorisation expired");
		if (session[1] != 0)
			throw new ApiError(session[1], "Session expired, please log in again");
		return session[0];
	}

	/**
	 * Test hook: every current session of the user answers errorCode from now on (10000: the
	 * session is gone, the app resets; 10001 or 10010: the app logs in again silently).
	 */
	public synchronized void expireSessions(int userId, int errorCode) {
		for (int[] session : sessions.values())
			if (session[0] == userId)
				session[1] = errorCode;
	}

	public synchronized Map<String, Object> logout(String token) {
		if (token != null)
			sessions.remove(token);
		return new LinkedHashMap<String, Object>();
	}

	// ---- cards ----

	/** The card of a user as IdentityInfoParser reads it, or null for an unknown user. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> identity(int userId) {
		Map<String, Object> user = users.get(userId);
		if (user == null)
			return null;
		Map<String, Object> card = (Map<String, Object>) user.get("identity");
		Map<String, Object> result = new LinkedHashMap<String, Object>(card);
		result.put("fox_id", userId);
		result.put("is_default", true);
		if (members.contains(userId))
			result.put("activity_id", eventId);
		Map<String, Object> weibo = (Map<String, Object>) user.get("weibo");
		result.put("sns_account", weibo == null ? "" : weibo.get("uid"));
		result.put("info_done", infoDone(card));
		result.put("friend_count", NotificationServer.getInstance().getFriends(String.valueOf(userId)).size());
		return result;
	}

	/** The share of the card's fields that are filled in, in percent. */
	private static int infoDone(Map<String, Object> card) {
		int filled = 0;
		for (String field : INFO_FIELDS) {
			Object value = card.get(field);
			if (value != null && !"".equals(value) || field.equals("industry") && toInt(String.valueOf(card.get("industry_id"))) != 0)
				filled++;
		}
		return filled * 100 / INFO_FIELDS.length;
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> card(int userId) {
		return (Map<String, Object>) users.get(userId).get("identity");
	}

	private static List<Map<String, Object>> snsAccounts(Map<String, Object> user) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		@SuppressWarnings("unchecked")
		Map<String, Object> weibo = (Map<String, Object>) user.get("weibo");
		if (weibo != null) {
			Map<String, Object> account = new LinkedHashMap<String, Object>();
			account.put("platform", RoosherInfo.PLATFORM_WEIBO);
			account.put("fox_id", user.get("fox_id"));
			account.put("username", weibo.get("screen_name"));
			account.put("access_token", weibo.get("token"));
			account.put("access_token_secret", weibo.get("secret"));
			list.add(account);
		}
		return list;
	}

	/** identity/show: ids is one user id or several joined by commas. */
	public synchronized List<Map<String, Object>> showIdentities(String ids) throws ApiError {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (String id : (ids == null ? "" : ids).split(",")) {
			try {
				Map<String, Object> identity = identity(Integer.parseInt(id.trim()));
				if (identity != null)
					result.add(identity);
			} catch (NumberFormatException e) {
				// not a user id
			}
		}
		if (result.isEmpty())
			throw new ApiError(10002, "No such user");
		return result;
	}

	/** friends: the user's friends as the notification server keeps them. */
	public synchronized List<Map<String, Object>> friends(int userId) {
		Set<Integer> ids = new java.util.TreeSet<Integer>();
		for (String friend : NotificationServer.getInstance().getFriends(String.valueOf(userId)))
			ids.add(Integer.valueOf(friend));
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (int id : ids)
			if (users.containsKey(id))
				result.add(identity(id));
		return result;
	}

	/**
	 * identity/update: params holds the posted fields; title is changed only when given, an empty
	 * phone is ignored (the app always sends it empty).
	 */
	public synchronized Map<String, Object> updateIdentity(int userId, Map<String, String> params) throws ApiError {
		Map<String, Object> card = card(userId);
		if (!String.valueOf(card.get("identity_id")).equals(params.get("id")))
			throw new ApiError(10002, "This card is not yours");
		for (String field : new String[] {"full_name", "location", "company", "position", "web", "email",
				"im", "twitter", "i_am", "keyword", "work_phone", "title", "phone"}) {
			String value = params.get(field);
			if (value != null && !(value.length() == 0 && (field.equals("title") || field.equals("phone"))))
				card.put(field, value);
		}
		card.put("industry_id", toInt(params.get("industry_id")));
		card.put("weibo_verified", toInt(params.get("weibo_verified")));
		card.put("update_time", now());
		return identity(userId);
	}

	/** upload/avatar: the photo becomes the card's logo; {link, info_done}. */
	public synchronized Map<String, Object> uploadAvatar(int userId, String identityId, byte[] photo) throws ApiError {
		Map<String, Object> card = card(userId);
		if (!String.valueOf(card.get("identity_id")).equals(identityId))
			throw new ApiError(10002, "This card is not yours");
		if (photo != null)
			card.put("mylogo", putImage(photo));
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("link", card.get("mylogo"));
		result.put("info_done", infoDone(card));
		return result;
	}

	/** upload/image: {link, info_done}, the link serving the image back. */
	public synchronized Map<String, Object> uploadImage(int userId, byte[] image) throws ApiError {
		if (image == null)
			throw new ApiError(10002, "No image");
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("link", putImage(image));
		result.put("info_done", infoDone(card(userId)));
		return result;
	}

	private String putImage(byte[] data) {
		int n = images.size() + 1;
		images.put(n, data);
		return imageBase + "images/" + n + ".jpg";
	}

	/** The bytes of uploaded image n, or null. */
	public synchronized byte[] getImage(int n) {
		return images.get(n);
	}

	// ---- messages (the chat records of the notification server) ----

	/** A copy of the notification server's records, oldest first. */
	private static List<ChatRecord> allRecords() {
		List<ChatRecord> live = NotificationServer.getInstance().getRecords();
		synchronized (live) {
			return new ArrayList<ChatRecord>(live);
		}
	}

	private List<ChatRecord> records(int userId, int peerId) {
		String me = String.valueOf(userId);
		String peer = String.valueOf(peerId);
		Set<Long> gone = deleted.get(userId);
		List<ChatRecord> result = new ArrayList<ChatRecord>();
		for (ChatRecord record : allRecords())
			if ((record.from.equals(me) && record.to.equals(peer) || record.from.equals(peer) && record.to.equals(me))
					&& (gone == null || !gone.contains(record.id)))
				result.add(record);
		return result;
	}

	private int conversationId(int a, int b) {
		String key = Math.min(a, b) + "-" + Math.max(a, b);
		Integer id = conversationIds.get(key);
		if (id == null) {
			id = conversationIds.size() + 1;
			conversationIds.put(key, id);
		}
		return id;
	}

	private Map<String, Object> message(int userId, int peerId, ChatRecord record) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("message_id", (int) record.id);
		result.put("conversation_id", conversationId(userId, peerId));
		result.put("direction", record.from.equals(String.valueOf(userId)) ? "to" : "from");
		result.put("body", record.body == null ? "" : record.body);
		result.put("time", record.time);
		result.put("type", "chat");
		return result;
	}

	/** message/conversations: one entry per peer, newest first, with the latest message and the count. */
	public synchronized List<Map<String, Object>> conversations(int userId) {
		String me = String.valueOf(userId);
		Set<Integer> peers = new HashSet<Integer>();
		for (ChatRecord record : allRecords()) {
			if (record.from.equals(me))
				peers.add(Integer.valueOf(record.to));
			else if (record.to.equals(me))
				peers.add(Integer.valueOf(record.from));
		}
		TreeMap<Long, Map<String, Object>> byTime = new TreeMap<Long, Map<String, Object>>(Collections.reverseOrder());
		for (int peer : peers) {
			List<ChatRecord> records = records(userId, peer);
			if (records.isEmpty() || !users.containsKey(peer))
				continue;
			ChatRecord latest = records.get(records.size() - 1);
			Map<String, Object> card = card(peer);
			Map<String, Object> conversation = new LinkedHashMap<String, Object>();
			conversation.put("conversation_id", conversationId(userId, peer));
			conversation.put("count", records.size());
			conversation.put("owner_id", userId);
			conversation.put("with_id", peer);
			conversation.put("full_name", card.get("full_name"));
			conversation.put("mylogo", card.get("mylogo"));
			conversation.put("weibo_verified", card.get("weibo_verified") == null ? 0 : card.get("weibo_verified"));
			conversation.put("latest_message", message(userId, peer, latest));
			byTime.put(latest.id, conversation);
		}
		return new ArrayList<Map<String, Object>>(byTime.values());
	}

	/**
	 * message/history: oldest first; without an anchor the newest count messages, with one the
	 * count messages before it.
	 */
	public synchronized List<Map<String, Object>> history(int userId, int peerId, long anchor, int count) {
		List<ChatRecord> records = records(userId, peerId);
		int end = records.size();
		if (anchor != 0) {
			end = 0;
			while (end < records.size() && records.get(end).id < anchor)
				end++;
		}
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (ChatRecord record : records.subList(Math.max(0, end - count), end))
			result.add(message(userId, peerId, record));
		return result;
	}

	/**
	 * message/delete (ids: message ids or, for a message the app knows only locally, the serial id
	 * that was its packet ID, joined by commas) and
	 * message/delete_batch (ids null: the whole conversation). Deletes for this user only.
	 */
	public synchronized Map<String, Object> deleteMessages(int userId, int peerId, String ids) {
		Set<Long> gone = deleted.get(userId);
		if (gone == null) {
			gone = new HashSet<Long>();
			deleted.put(userId, gone);
		}
		Set<String> wanted = ids == null ? null : new HashSet<String>(java.util.Arrays.asList(ids.split(",")));
		for (ChatRecord record : records(userId, peerId))
			if (wanted == null || wanted.contains(String.valueOf(record.id)) || wanted.contains(record.packetId))
				gone.add(record.id);
		return ok();
	}

	// ---- the event ----

	/**
	 * activity/show: the event's members, page pageIndex of pageSize (0: the default size),
	 * filtered by name when a filter is given; all_page_count is the number of matching members.
	 */
	public synchronized Map<String, Object> members(int event, int pageIndex, int pageSize, String name) {
		if (pageSize <= 0)
			pageSize = memberPageSize;
		List<Map<String, Object>> matching = new ArrayList<Map<String, Object>>();
		if (event == eventId)
			for (int id : members) {
				Map<String, Object> identity = identity(id);
				String fullName = (String) identity.get("full_name");
				if (name == null || name.length() == 0
						|| fullName != null && fullName.toLowerCase().contains(name.toLowerCase()))
					matching.add(identity);
			}
		return page(matching, pageIndex, pageSize);
	}

	private static Map<String, Object> page(List<Map<String, Object>> all, int pageIndex, int pageSize) {
		int from = Math.min(all.size(), Math.max(0, pageIndex) * pageSize);
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("data", new ArrayList<Map<String, Object>>(all.subList(from, Math.min(all.size(), from + pageSize))));
		result.put("all_page_count", all.size());
		result.put("page_count", pageSize);
		result.put("page_index", pageIndex);
		return result;
	}

	private Map<String, Object> comment(Map<String, Object> stored) {
		Map<String, Object> result = new LinkedHashMap<String, Object>(stored);
		int userId = (Integer) stored.get("fox_id");
		Map<String, Object> card = card(userId);
		result.put("update_time", stored.get("create_time"));
		result.put("identity_id", card.get("identity_id"));
		result.put("fox_name", card.get("full_name"));
		result.put("fox_pic", card.get("mylogo"));
		return result;
	}

	/** activity/comment/list: newest first; all_page_count is the number of comments. */
	public synchronized Map<String, Object> comments(int spaceId, int pageIndex, int pageSize) {
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		if (spaceId == eventId)
			for (Map<String, Object> stored : comments)
				all.add(comment(stored));
		return page(all, pageIndex, pageSize <= 0 ? 10 : pageSize);
	}

	/** activity/comment/new: the new comment tops the wall. */
	public synchronized Map<String, Object> postComment(int userId, int spaceId, String content, String picUrl) throws ApiError {
		if (spaceId != eventId)
			throw new ApiError(10002, "No such event");
		int id = 0;
		for (Map<String, Object> stored : comments)
			id = Math.max(id, (Integer) stored.get("id"));
		Map<String, Object> stored = new LinkedHashMap<String, Object>();
		stored.put("id", id + 1);
		stored.put("fox_id", userId);
		stored.put("content", content);
		stored.put("pic_url", picUrl);
		stored.put("create_time", now());
		stored.put("space_id", spaceId);
		comments.add(0, stored);
		return comment(stored);
	}

	// ---- Weibo ----

	/** connect/weibo/bind: the Weibo account of the access token becomes the user's. */
	public synchronized Map<String, Object> bindWeibo(int userId, String token, String secret) throws ApiError {
		String uid = token == null ? null : Weibo.getUserIdOfToken(token);
		if (uid == null)
			throw new ApiError(10002, "Weibo authorisation failed");
		for (Map<String, Object> user : users.values()) {
			@SuppressWarnings("unchecked")
			Map<String, Object> weibo = (Map<String, Object>) user.get("weibo");
			if (weibo != null && uid.equals(weibo.get("uid")) && !user.get("fox_id").equals(userId))
				throw new ApiError(10002, "This Weibo account is bound to another user");
		}
		String screenName = uid;
		try {
			Weibo weibo = new Weibo();
			weibo.setToken(token, secret);
			screenName = weibo.verifyCredentials().getScreenName();
		} catch (Exception e) {
			// keep the uid as the name
		}
		Map<String, Object> weibo = new LinkedHashMap<String, Object>();
		weibo.put("uid", uid);
		weibo.put("screen_name", screenName);
		weibo.put("token", token);
		weibo.put("secret", secret);
		users.get(userId).put("weibo", weibo);
		return ok();
	}

	/** connect/weibo/unbind: id is the caller's own user id. */
	public synchronized Map<String, Object> unbindWeibo(int userId, String id) throws ApiError {
		if (!String.valueOf(userId).equals(id))
			throw new ApiError(10002, "Not your account");
		users.get(userId).remove("weibo");
		return ok();
	}

	/** version/latest */
	public synchronized Map<String, Object> latestVersion() {
		return new LinkedHashMap<String, Object>(version);
	}

	// ---- helpers ----

	private static Map<String, Object> ok() {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("error_code", 0);
		return result;
	}

	static int toInt(String value) {
		try {
			return value == null ? 0 : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A date as the app's parsers read it (yyyy-MM-dd'T'HH:mm:ss.SSSZ). */
	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date());
	}
}
