/*
 * Stand-in for ConnectionListener of the patched Smack XMPP client: told when a connection's
 * stream ends.
 */
package org.jivesoftware.smack;

public interface ConnectionListener {

	/** The connection was closed by disconnect(), on the thread that called it. */
	void connectionClosed();

	/** The server closed the stream with an error, on the connection's reader thread. */
	void connectionClosedOnError(Exception e);

	void reconnectingIn(int seconds);

	void reconnectionFailed(Exception e);

	void reconnectionSuccessful();
}
