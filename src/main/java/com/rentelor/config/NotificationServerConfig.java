/*
 * Immutable: the constructor fixes all three values with no checks, and the final fields let one
 * instance be read from any thread.
 */
package com.rentelor.config;

/**
 * Where the notification (XMPP) server is: host and port to connect to, and its service domain.
 */
public class NotificationServerConfig {
	private final String host;
	private final int port;
	private final String domain;

	public NotificationServerConfig(String host, int port, String domain) {
		this.host = host;
		this.port = port;
		this.domain = domain;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public String getDomain() {
		return domain;
	}
}
