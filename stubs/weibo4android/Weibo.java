/*
 * Stand-in for the weibo4android SDK's Weibo client (a sign-in and social service that can't be
 * had here). Nothing goes over the network: every Weibo instance in the JVM shares one in-memory
 * state of accounts, access tokens, pending request tokens, statuses and follows.
 *
 * OAuth: getOAuthRequestToken(callback) gives a RequestToken whose authentication URL is
 * SITE + "oauth/authenticate?oauth_token=<request token>". The user's sign-in on that page is
 * authorize(requestToken, userId), which gives the oauth_verifier that the page hands back as
 * <callback>?oauth_token=<request token>&oauth_verifier=<verifier>; RequestToken.getAccessToken
 * (verifier) then gives a new access token of that account, once.
 *
 * The static addAccount, getUserIdOfToken, authorize and reset are the service's own side, for
 * the backend stand-in and the tests; the app does not call them.
 */
package weibo4android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import weibo4android.http.AccessToken;
import weibo4android.http.ImageItem;
import weibo4android.http.RequestToken;

public class Weibo {

	/** Where the service's pages and pictures would be. */
	public static final String SITE = "http://weibo.example/";

	private static final Object lock = new Object();
	/** Accounts by user id. */
	private static final Map<String, User> accounts = new HashMap<String, User>();
	/** Access token: {user id, secret}. */
	private static final Map<String, String[]> accessTokens = new HashMap<String, String[]>();
	/** Request token: {secret, verifier, user id}; the last two once the user has signed in. */
	private static final Map<String, String[]> requestTokens = new HashMap<String, String[]>();
	/** Statuses, oldest first. */
	private static final List<Status> statuses = new ArrayList<Status>();
	/** User id: the user ids it follows, in the order followed. */
	private static final Map<String, Set<String>> follows = new HashMap<String, Set<String>>();

	private String token;
	private String tokenSecret;

	public void setToken(String token, String tokenSecret) {
		this.token = token;
		this.tokenSecret = tokenSecret;
	}

	// ---- OAuth

	public RequestToken getOAuthRequestToken(String callbackURL) throws WeiboException {
		// The callbackURL is ignored here, whereas the SDK sends it as oauth_callback when it asks
		// the service for the request token.
		String requestToken = newKey();
		String secret = newKey();
		synchronized (lock) {
			requestTokens.put(requestToken, new String[] { secret, null, null });
		}
		return new RequestToken(this, requestToken, secret);
	}

	/** RequestToken.getAccessToken: the verifier must be the one authorize gave for this token. */
	public AccessToken getOAuthAccessToken(RequestToken requestToken, String oauthVerifier)
			throws WeiboException {
		synchronized (lock) {
			String[] pending = requestTokens.get(requestToken.getToken());
			if (pending == null || !pending[0].equals(requestToken.getTokenSecret()))
				throw new WeiboException("401: unknown request token");
			if (pending[1] == null || !pending[1].equals(oauthVerifier))
				throw new WeiboException("401: request token not authorized with this verifier");
			requestTokens.remove(requestToken.getToken());
			AccessToken accessToken = new AccessToken(newKey(), newKey());
			accessTokens.put(accessToken.getToken(), new String[] { pending[2], accessToken.getTokenSecret() });
			return accessToken;
		}
	}

	public User verifyCredentials() throws WeiboException {
		synchronized (lock) {
			return accounts.get(me());
		}
	}

	// ---- statuses

	public Status updateStatus(String status) throws WeiboException {
		return post(status, null);
	}

	public Status uploadStatus(String status, ImageItem item) throws WeiboException {
		if (item == null || item.getContent() == null || item.getContent().length == 0)
			throw new WeiboException("400: no picture");
		return post(status, item);
	}

	private Status post(String text, ImageItem picture) throws WeiboException {
		synchronized (lock) {
			User user = accounts.get(me());
			Status status = new Status(user, text, picture == null ? null
					: SITE + "pic/" + (statuses.size() + 1) + ".jpg");
			statuses.add(status);
			return status;
		}
	}

	/** The statuses of user id, newest first, paged. */
	public List<Status> getUserTimeline(String id, Paging paging) throws WeiboException {
		synchronized (lock) {
			me();
			User user = user(id);
			List<Status> found = new ArrayList<Status>();
			for (int i = statuses.size() - 1; i >= 0; i--) {
				if (statuses.get(i).getUser().getId() == user.getId())
					found.add(statuses.get(i));
			}
			return page(found, paging);
		}
	}

	/** The statuses whose text holds the topic, newest first, paged. */
	public List<Status> getTrendStatus(String trendName, Paging paging) throws WeiboException {
		synchronized (lock) {
			me();
			List<Status> found = new ArrayList<Status>();
			for (int i = statuses.size() - 1; i >= 0; i--) {
				if (statuses.get(i).getText().contains(trendName))
					found.add(statuses.get(i));
			}
			return page(found, paging);
		}
	}

	private static List<Status> page(List<Status> list, Paging paging) {
		if (paging == null)
			paging = new Paging();
		int from = Math.max(0, (paging.getPage() - 1) * paging.getCount());
		int to = Math.min(list.size(), from + paging.getCount());
		return from >= to ? new ArrayList<Status>() : new ArrayList<Status>(list.subList(from, to));
	}

	// ---- follows

	/** Whether user a follows user b. */
	public boolean existsFriendship(String userA, String userB) throws WeiboException {
		synchronized (lock) {
			me();
			user(userA);
			user(userB);
			return follows(userA).contains(userB);
		}
	}

	public User createFriendshipByUserid(String userId) throws WeiboException {
		synchronized (lock) {
			User user = user(userId);
			follows(me()).add(userId);
			return user;
		}
	}

	public User destroyFriendship(String id) throws WeiboException {
		synchronized (lock) {
			User user = user(id);
			follows(me()).remove(id);
			return user;
		}
	}

	/** The ids the token's account follows. */
	public IDs getFriendsIDs() throws WeiboException {
		synchronized (lock) {
			Set<String> ids = follows(me());
			long[] result = new long[ids.size()];
			int i = 0;
			for (String id : ids)
				result[i++] = Long.parseLong(id);
			return new IDs(result);
		}
	}

	// ---- state; callers hold lock

	/** The user id of this instance's access token, checked with its secret. */
	private String me() throws WeiboException {
		String[] owner = token == null ? null : accessTokens.get(token);
		if (owner == null || !owner[1].equals(tokenSecret))
			throw new WeiboException("401: invalid access token");
		return owner[0];
	}

	private static User user(String id) throws WeiboException {
		User user = id == null ? null : accounts.get(id);
		if (user == null)
			throw new WeiboException("400: no such user: " + id);
		return user;
	}

	private static Set<String> follows(String id) {
		Set<String> ids = follows.get(id);
		if (ids == null) {
			ids = new LinkedHashSet<String>();
			follows.put(id, ids);
		}
		return ids;
	}

	private static String newKey() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	// ---- the service's own side (backend stand-in, tests)

	/**
	 * Adds the account userId (digits) and, when token is not null, gives it that
	 * access token with its secret.
	 */
	public static void addAccount(String userId, String screenName, String token, String tokenSecret) {
		synchronized (lock) {
			accounts.put(userId, new User(Long.parseLong(userId), screenName));
			if (token != null)
				accessTokens.put(token, new String[] { userId, tokenSecret });
		}
	}

	/** The Weibo user id of an access token, or null. */
	public static String getUserIdOfToken(String token) {
		synchronized (lock) {
			String[] owner = token == null ? null : accessTokens.get(token);
			return owner == null ? null : owner[0];
		}
	}

	/**
	 * The user's sign-in on the authorize page of requestToken: returns the oauth_verifier that
	 * the page hands to the callback URL, or null for an unknown request token or account.
	 */
	public static String authorize(String requestToken, String userId) {
		synchronized (lock) {
			String[] pending = requestTokens.get(requestToken);
			if (pending == null || userId == null || !accounts.containsKey(userId))
				return null;
			pending[1] = newKey().substring(0, 8);
			pending[2] = userId;
			return pending[1];
		}
	}

	/** Forgets every account, token, status and follow. */
	public static void reset() {
		synchronized (lock) {
			accounts.clear();
			accessTokens.clear();
			requestTokens.clear();
			statuses.clear();
			follows.clear();
		}
	}
}
