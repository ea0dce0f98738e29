/*
 * Stand-in for RosterPacket of the patched Smack XMPP client; the app only reads its Item, one
 * user in the roster that Roster.getRosterEntries() returns.
 */
package org.jivesoftware.smack.packet;

public class RosterPacket {

	public static class Item {

		private final String user;

		public Item(String user) {
			this.user = user;
		}

		public String getUser() {
			return user;
		}
	}
}
