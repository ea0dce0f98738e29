/*
 * Stand-in for the app maker's XMPP notification server, in process. The connections of the Smack
 * client stand-in (org.jivesoftware.smack.XMPPConnection) open their streams here and log in with a
 * user id and password it knows. It routes chat messages (recording each one) and the
 * subscription presences (subscribe, subscribed, unsubscribed, with status and extensions) to the
 * recipient's connections, keeping them for a user who is offline until the next login; it keeps
 * the friendships they make, answers the roster from them, takes roster removes and answers pings.
 * Addresses are mapped to user ids by their local part, whatever their domain and resource.
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Ping;
import org.jivesoftware.smack.packet.Presence;

public class NotificationServer {

	/** The network's delay: a stanza reaches a connection this long after the server sends it. */
	private static final long LATENCY = 100;
	/** Stanzas kept for an offline user are sent this long after the login, once the session is set up. */
	private static final long OFFLINE_DELAY = 1000;

	private static final NotificationServer INSTANCE = new NotificationServer();

	private final Map<String, String> passwords = new HashMap<String, String>();
	private final Map<String, Set<String>> friends = new HashMap<String, Set<String>>();
	/** Requester to the users asked, while unanswered. */
	private final Map<String, Set<String>> requests = new HashMap<String, Set<String>>();
	private final Map<String, List<Packet>> offline = new HashMap<String, List<Packet>>();
	private final List<Session> sessions = new ArrayList<Session>();
	private final List<ChatRecord> records = Collections.synchronizedList(new ArrayList<ChatRecord>());
	private long lastRecordId;
	private long lastStreamId;

	public static NotificationServer getInstance() {
		return INSTANCE;
	}

	/** The user id in an address such as "12@domain/resource". */
	public static String userId(String jid) {
		// Only the local part is kept, so addresses on any domain reach the same user, whereas an
		// XMPP server tells accounts apart by the whole bare address, domain included.
		int end = jid.indexOf('/');
		String bare = end < 0 ? jid : jid.substring(0, end);
		end = bare.indexOf('@');
		return end < 0 ? bare : bare.substring(0, end);
	}

	public synchronized void addUser(String userId, String password) {
		passwords.put(userId, password);
	}

	public synchronized Set<String> getFriends(String userId) {
		return new LinkedHashSet<String>(friendsOf(userId));
	}

	public synchronized void addFriendship(String a, String b) {
		set(friends, a).add(b);
		set(friends, b).add(a);
	}

	public synchronized void removeFriendship(String a, String b) {
		set(friends, a).remove(b);
		set(friends, b).remove(a);
	}

	/** Every routed chat message, oldest first; a synchronized live list. */
	public List<ChatRecord> getRecords() {
		return records;
	}

	/** The connections of the user that are logged in now get no answer to their pings. */
	public synchronized void mutePings(String userId) {
		for (Session session : sessions) {
			if (userId.equals(session.userId))
				session.pingsMuted = true;
		}
	}

	/** Forgets users, friendships, requests, kept stanzas and records; ends every stream silently. */
	public synchronized void reset() {
		passwords.clear();
		friends.clear();
		requests.clear();
		offline.clear();
		records.clear();
		lastRecordId = 0;
		for (Session session : sessions)
			session.client.close(null);
		sessions.clear();
	}

	/** Opens a stream for a connection of the service (domain) it names. */
	public synchronized Session openSession(Client client, String domain) {
		Session session = new Session(client, "stream" + (++lastStreamId), domain);
		sessions.add(session);
		return session;
	}

	/** What the server calls on a connection. */
	public interface Client {

		/** A stanza for the connection, arriving after delay ms. */
		void deliver(Packet packet, long delay);

		/** The server ended the stream; error is null when it says nothing. */
		void close(String error);
	}

	/** The server's side of one stream. */
	public class Session {

		private final Client client;
		private final String streamId;
		private final String domain;
		private String userId;
		private String resource;
		private boolean pingsMuted;

		Session(Client client, String streamId, String domain) {
			this.client = client;
			this.streamId = streamId;
			this.domain = domain;
		}

		public String getStreamId() {
			return streamId;
		}

		/**
		 * False unless the password is the user's; a session of the same user and resource is
		 * closed with "conflict". Stanzas kept for the user follow.
		 */
		public boolean login(String user, String password, String resource) {
			synchronized (NotificationServer.this) {
				String id = userId(user);
				if (userId != null || !sessions.contains(this) || password == null
						|| !password.equals(passwords.get(id)))
					return false;
				for (Session other : new ArrayList<Session>(sessions)) {
					if (id.equals(other.userId) && Objects.equals(resource, other.resource)) {
						sessions.remove(other);
						other.client.close("conflict");
					}
				}
				userId = id;
				this.resource = resource;
				List<Packet> kept = offline.remove(id);
				if (kept != null) {
					for (Packet packet : kept)
						client.deliver(packet, OFFLINE_DELAY);
				}
				return true;
			}
		}

		/** Routes a stanza; ignored before login. */
		public void send(Packet packet) {
			synchronized (NotificationServer.this) {
				if (userId == null || !sessions.contains(this))
					return;
				packet.setFrom(jid());
				// Of the IQ stanzas, only a ping get is answered, and not at all once mutePings
				// was called; other gets and sets get neither a result nor an error, unlike an
				// XMPP server, which must answer every IQ get or set.
				if (packet instanceof Message)
					route((Message) packet);
				else if (packet instanceof Presence)
					route((Presence) packet);
				else if (packet instanceof Ping && ((Ping) packet).getType() == IQ.Type.GET && !pingsMuted) {
					IQ result = new IQ() {
						public String getChildElementXML() {
							return null;
						}
					};
					result.setType(IQ.Type.RESULT);
					result.setPacketID(packet.getPacketID());
					result.setFrom(domain);
					result.setTo(jid());
					client.deliver(result, LATENCY);
				}
			}
		}

		/** The user ids of the friends. */
		public List<String> getFriends() {
			synchronized (NotificationServer.this) {
				return userId == null ? new ArrayList<String>() : new ArrayList<String>(friendsOf(userId));
			}
		}

		/** Ends the friendship (and requests) with the user; they get an unsubscribed presence. */
		public void removeRosterItem(String jid) {
			synchronized (NotificationServer.this) {
				if (userId == null)
					return;
				String other = userId(jid);
				set(requests, userId).remove(other);
				set(requests, other).remove(userId);
				removeFriendship(userId, other);
				Presence presence = new Presence(Presence.Type.unsubscribed);
				presence.setFrom(jid());
				presence.setTo(other + "@" + domain);
				deliver(other, presence);
			}
		}

		/** The client ended the stream. */
		public void close() {
			synchronized (NotificationServer.this) {
				sessions.remove(this);
			}
		}

		private String jid() {
			return userId + "@" + domain + "/" + resource;
		}

		private void route(Message message) {
			if (message.getTo() == null)
				return;
			String to = userId(message.getTo());
			if (!passwords.containsKey(to))
				return;
			if (message.getType() == Message.Type.chat && message.getBody() != null) {
				records.add(new ChatRecord(++lastRecordId, userId, to, message.getBody(),
						message.getPacketID(), System.currentTimeMillis()));
			}
			deliver(to, message);
		}

		private void route(Presence presence) {
			if (presence.getTo() == null)
				return;
			String to = userId(presence.getTo());
			if (!passwords.containsKey(to))
				return;
			switch (presence.getType()) {
			case subscribe:
				if (friendsOf(userId).contains(to)) {
					// already friends: answered at once, marked as automatic
					Presence answer = new Presence(Presence.Type.subscribed);
					answer.setFrom(to + "@" + domain);
					answer.setTo(jid());
					DefaultPacketExtension setting = new DefaultPacketExtension("usersetting", "foxfly:usersetting");
					setting.setValue("auto", "");
					answer.addExtension(setting);
					deliver(userId, answer);
					return;
				}
				set(requests, userId).add(to);
				break;
			case subscribed:
				if (!set(requests, to).remove(userId))
					return;
				addFriendship(userId, to);
				break;
			case unsubscribed:
				set(requests, to).remove(userId);
				removeFriendship(userId, to);
				break;
			// Available, unavailable and unsubscribe presences are dropped here, whereas an XMPP
			// server broadcasts a user's availability to the contacts subscribed to it and routes
			// an unsubscribe on to the contact.
			default:
				return;
			}
			deliver(to, presence);
		}
	}

	/** To the user's connections, or kept until the user logs in; dropped for an unknown user. */
	private void deliver(String userId, Packet packet) {
		if (!passwords.containsKey(userId))
			return;
		boolean online = false;
		for (Session session : sessions) {
			if (userId.equals(session.userId)) {
				session.client.deliver(packet, LATENCY);
				online = true;
			}
		}
		if (!online) {
			List<Packet> kept = offline.get(userId);
			if (kept == null)
				offline.put(userId, kept = new ArrayList<Packet>());
			kept.add(packet);
		}
	}

	private Set<String> friendsOf(String userId) {
		Set<String> set = friends.get(userId);
		return set == null ? Collections.<String>emptySet() : set;
	}

	private static Set<String> set(Map<String, Set<String>> map, String key) {
		Set<String> set = map.get(key);
		if (set == null)
			map.put(key, set = new LinkedHashSet<String>());
		return set;
	}
}
