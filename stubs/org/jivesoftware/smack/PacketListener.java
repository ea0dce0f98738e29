/*
 * Stand-in for PacketListener of the patched Smack XMPP client: called on the connection's reader
 * thread for each received stanza that its filter accepts.
 */
package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.Packet;

public interface PacketListener {

	void processPacket(Packet packet);
}
