/*
 * Part of the stand-in for the app maker's notification server (see NotificationServer): one chat
 * message the server routed, kept for the HTTP API stand-in's message history.
 */
package backend;

public class ChatRecord {

	/** Increasing from 1. */
	public final long id;
	/** Bare user ids. */
	public final String from;
	public final String to;
	public final String body;
	/** The packet ID the sender gave the message (the app's serial id). */
	public final String packetId;
	/** When the server routed it, in ms. */
	public final long time;

	ChatRecord(long id, String from, String to, String body, String packetId, long time) {
		this.id = id;
		this.from = from;
		this.to = to;
		this.body = body;
		this.packetId = packetId;
		this.time = time;
	}
}
