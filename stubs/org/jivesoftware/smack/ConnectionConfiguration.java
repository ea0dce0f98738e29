/*
 * Stand-in for ConnectionConfiguration of the patched Smack XMPP client the app was written
 * against. A connection made with it opens its stream on the in-process notification server
 * (backend.NotificationServer), so host and port only name that server.
 */
package org.jivesoftware.smack;

public class ConnectionConfiguration {

	private final String serviceName;

	/**
	 * Host and port are ignored here, unlike Smack, which opens a socket to them.
	 */
	public ConnectionConfiguration(String host, int port, String serviceName) {
		this.serviceName = serviceName;
	}

	public String getServiceName() {
		return serviceName;
	}

	/** The stand-in's login is a plain user id and password check; there is no SASL to turn off. */
	public void setSASLAuthenticationEnabled(boolean enabled) {
	}

	/** The stand-in never reconnects by itself, which is what the app asks for. */
	public void setReconnectionAllowed(boolean allowed) {
	}
}
