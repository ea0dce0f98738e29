/*
 * Builds and sends XMPP stream-management elements over a connection: enabling with resumption,
 * answering the server's acknowledgement requests, and resuming an earlier stream. Each helper
 * reads counters from the connection and wraps them in a small Packet subclass, whose toXML writes
 * the element.
 */
package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.Packet;

public class StreamManagement
{
	/**
	 * Holds the full attribute text, quotes included, for splicing into XML; the next constant is
	 * the bare namespace URI.
	 */
	public final static String SM_NAMESPACE = "xmlns=\"urn:xmpp:sm:2\"";
	public final static String  SM_NAMESPACE_STRING = "urn:xmpp:sm:2";
	protected static String CHARSET = "UTF-8";
	
	
	public static void sendEnable(XMPPConnection connection) {
		connection.sendPacket( new Enable());
	}
	
	public static void handleRequest(XMPPConnection connection) {
		// h is the server packet count, so with 5 received the reply is <a h='5' .../>.
		connection.sendPacket(new Answer(connection.getServerPacketCount()));
	}
	
	public static void sendResume(XMPPConnection connection) {
		// The resume request carries the count of handled server packets and the earlier stream's
		// ID, both read from the connection at send time.
		connection.sendPacket(new Resume(connection.getServerPacketCount(), connection.getStreamID()));
	}
	
	public static class Enable extends Packet{
		public Enable() {
		}
		
		@Override
		public String toXML() {
			// resume='true' asks the server to keep the session so it can be resumed later.
			return "<enable xmlns=\"urn:xmpp:sm:2\" resume='true' />";
		}
		
		
	}
	
	public static class Answer extends Packet{
		
		long h = 0;
		
		public Answer(long h) {
			this.h = h;
		}
		
		@Override
		public String toXML() {
			return "<a h='" + h + "' xmlns=\"urn:xmpp:sm:2\"/>";
		}
		
		
	}
	
	public static class Resume extends Packet {
		
		long h = 0;
		String sid = null; 
		
		public Resume(long h, String sid) {
			this.h = h;
			this.sid = sid;
		}
		
		@Override
		public String toXML() {
			return "<resume xmlns=\"urn:xmpp:sm:2\" h='" + h + "' previd='" + sid + "' />";
		}
	}
	
}
