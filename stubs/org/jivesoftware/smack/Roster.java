/*
 * Stand-in for Roster of the patched Smack XMPP client: the user's friends as the in-process
 * notification server (backend.NotificationServer) holds them, read at login and on each call
 * while logged in. createEntry asks a user for friendship with a subscribe presence; removeEntry
 * ends a friendship. Users are matched by user id, whatever the domain of their address.
 */
package org.jivesoftware.smack;

import backend.NotificationServer;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;

public class Roster {

	private final XMPPConnection connection;
	private List<RosterPacket.Item> entries = new ArrayList<RosterPacket.Item>();

	Roster(XMPPConnection connection) {
		this.connection = connection;
	}

	/** The friends, or when the connection is lost the ones last read. */
	public synchronized List<RosterPacket.Item> getRosterEntries() {
		reload();
		return new ArrayList<RosterPacket.Item>(entries);
	}

	synchronized void reload() {
		NotificationServer.Session session = connection.getSession();
		if (session == null)
			return;
		List<RosterPacket.Item> items = new ArrayList<RosterPacket.Item>();
		for (String userId : session.getFriends())
			items.add(new RosterPacket.Item(userId + "@" + connection.getServiceName()));
		entries = items;
	}

	/** The entry of a friend, or null. */
	public RosterEntry getEntry(String user) {
		String userId = NotificationServer.userId(user);
		for (RosterPacket.Item item : getRosterEntries()) {
			if (NotificationServer.userId(item.getUser()).equals(userId))
				return new RosterEntry(item.getUser());
		}
		return null;
	}

	public void createEntry(String user, String name, String[] groups) throws XMPPException {
		// Name and groups are ignored here, whereas Smack first adds the item with them to the
		// roster and only then sends the subscribe presence.
		subscribe(user, new Presence(Presence.Type.subscribe));
	}

	/**
	 * A request with a note (sent as the status) and the cards it concerns (in a usersetting
	 * extension: send_identity_id, receive_identity_id).
	 */
	public void createEntry(String user, String name, String senderIdentityId,
			String receiverIdentityId, String status, String[] groups) throws XMPPException {
		Presence presence = new Presence(Presence.Type.subscribe);
		presence.setStatus(status);
		DefaultPacketExtension setting = new DefaultPacketExtension("usersetting", "foxfly:usersetting");
		if (senderIdentityId != null)
			setting.setValue("send_identity_id", senderIdentityId);
		if (receiverIdentityId != null)
			setting.setValue("receive_identity_id", receiverIdentityId);
		presence.addExtension(setting);
		subscribe(user, presence);
	}

	private void subscribe(String user, Presence presence) throws XMPPException {
		NotificationServer.Session session = session();
		presence.setTo(user);
		session.send(presence);
	}

	public void removeEntry(RosterEntry entry) throws XMPPException {
		String user = entry.getUser();
		session().removeRosterItem(user);
		reload();
	}

	private NotificationServer.Session session() throws XMPPException {
		NotificationServer.Session session = connection.getSession();
		if (session == null)
			throw new XMPPException("No response from the server.");
		return session;
	}
}
