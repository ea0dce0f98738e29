/*
 * Stand-in for PacketFilter of the patched Smack XMPP client: picks the stanzas a listener gets.
 */
package org.jivesoftware.smack.filter;

import org.jivesoftware.smack.packet.Packet;

public interface PacketFilter {

	boolean accept(Packet packet);
}
