/*
 * Stand-in for XMPPConnection of the patched Smack XMPP client. There is no socket: connect()
 * opens a stream on the in-process notification server (backend.NotificationServer) and login()
 * checks the user id and password there. As with a real connection's reader, each stream has one
 * thread that takes the stanzas the server sends (they arrive after the server's latency), counts
 * them and calls, in order, every packet listener whose filter accepts them; when the server
 * closes the stream with an error, that thread tells the connection listeners.
 */
package org.jivesoftware.smack;

import backend.NotificationServer;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;

public class XMPPConnection {

	private static final PacketFilter ALL = new PacketFilter() {
		public boolean accept(Packet packet) {
			return true;
		}
	};

	private final ConnectionConfiguration config;
	private final CopyOnWriteArrayList<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<ConnectionListener>();
	/** Keyed by listener: adding one again only replaces its filter. */
	private final Map<PacketListener, PacketFilter> packetListeners = new ConcurrentHashMap<PacketListener, PacketFilter>();
	private volatile Stream stream;
	private Roster roster;

	public XMPPConnection(ConnectionConfiguration config) {
		this.config = config;
	}

	public synchronized void connect() throws XMPPException {
		if (isConnected())
			return;
		Stream s = new Stream();
		s.session = NotificationServer.getInstance().openSession(s, config.getServiceName());
		stream = s;
		s.start();
	}

	public boolean isConnected() {
		Stream s = stream;
		return s != null && s.open;
	}

	public boolean isAuthenticated() {
		Stream s = stream;
		return s != null && s.open && s.authenticated;
	}

	/** user is the user id; a wrong password throws XMPPException("not-authorized"). */
	public synchronized void login(String user, String password, String resource) throws XMPPException {
		Stream s = stream;
		if (s == null || !s.open)
			throw new IllegalStateException("Not connected to server.");
		if (s.authenticated)
			throw new IllegalStateException("Already logged in to server.");
		if (!s.session.login(user, password, resource))
			throw new XMPPException("not-authorized");
		s.authenticated = true;
		getRoster().reload();
	}

	/** Closes the stream and tells the connection listeners, on the calling thread. */
	public void disconnect() {
		synchronized (this) {
			Stream s = stream;
			if (s == null || !s.open)
				return;
			// No unavailable presence is sent before closing, unlike Smack, whose disconnect()
			// sends one first.
			s.session.close();
			s.close(null);
		}
		for (ConnectionListener listener : connectionListeners)
			listener.connectionClosed();
	}

	public void addConnectionListener(ConnectionListener listener) {
		if (listener != null)
			connectionListeners.addIfAbsent(listener);
	}

	public void removeConnectionListener(ConnectionListener listener) {
		connectionListeners.remove(listener);
	}

	public void addPacketListener(PacketListener listener, PacketFilter filter) {
		packetListeners.put(listener, filter == null ? ALL : filter);
	}

	public void removePacketListener(PacketListener listener) {
		packetListeners.remove(listener);
	}

	public void sendPacket(Packet packet) {
		Stream s = stream;
		if (s == null || !s.open)
			throw new IllegalStateException("Not connected to server.");
		s.session.send(packet);
	}

	/** The roster while logged in, else null. */
	public synchronized Roster getRoster() {
		if (!isAuthenticated())
			return null;
		if (roster == null)
			roster = new Roster(this);
		return roster;
	}

	/** Stanzas received on the current stream (XEP-0198 "h"). */
	public long getServerPacketCount() {
		Stream s = stream;
		return s == null ? 0 : s.received;
	}

	public String getStreamID() {
		Stream s = stream;
		return s == null ? null : s.session.getStreamId();
	}

	String getServiceName() {
		return config.getServiceName();
	}

	/** The server's side of the stream while logged in, else null. */
	NotificationServer.Session getSession() {
		Stream s = stream;
		return s != null && s.open && s.authenticated ? s.session : null;
	}

	/** One stream: the server's session and the reader thread that receives from it. */
	private class Stream extends Thread implements NotificationServer.Client {

		NotificationServer.Session session;
		volatile boolean open = true;
		volatile boolean authenticated;
		volatile long received;
		private final BlockingQueue<Arrival> arrivals = new LinkedBlockingQueue<Arrival>();

		Stream() {
			super("Smack Packet Reader");
			setDaemon(true);
		}

		public void deliver(Packet packet, long delay) {
			arrivals.add(new Arrival(packet, null, System.currentTimeMillis() + delay));
		}

		public void close(String error) {
			open = false;
			authenticated = false;
			arrivals.add(new Arrival(null, error, System.currentTimeMillis()));
		}

		@Override
		public void run() {
			try {
				while (true) {
					Arrival arrival = arrivals.take();
					long wait = arrival.due - System.currentTimeMillis();
					if (wait > 0)
						Thread.sleep(wait);
					if (arrival.packet == null) {
						if (arrival.error != null) {
							for (ConnectionListener listener : connectionListeners)
								listener.connectionClosedOnError(new XMPPException(arrival.error));
						}
						return;
					}
					if (!open)
						continue;
					for (Map.Entry<PacketListener, PacketFilter> listener : packetListeners.entrySet()) {
						if (listener.getValue().accept(arrival.packet)) {
							try {
								listener.getKey().processPacket(arrival.packet);
							} catch (RuntimeException e) {
								e.printStackTrace();
							}
						}
					}
					// counted once its listeners have run
					received++;
				}
			} catch (InterruptedException e) {
				// the reader ends
			}
		}
	}

	/** A stanza due at a time, or with packet null the end of the stream (error null: no report). */
	private static class Arrival {

		final Packet packet;
		final String error;
		final long due;

		Arrival(Packet packet, String error, long due) {
			this.packet = packet;
			this.error = error;
			this.due = due;
		}
	}
}
