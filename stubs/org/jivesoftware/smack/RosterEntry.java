/*
 * Stand-in for RosterEntry of the patched Smack XMPP client: one friend in a Roster.
 */
package org.jivesoftware.smack;

public class RosterEntry {

	private final String user;

	RosterEntry(String user) {
		this.user = user;
	}

	public String getUser() {
		return user;
	}
}
