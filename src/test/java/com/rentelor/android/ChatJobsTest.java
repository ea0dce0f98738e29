/*
 * Drives the conversation list, the chat screen and the handling of incoming messages end to end
 * under Robolectric. Each test signs user 101 in and opens raw XMPP connections for peers 102, 103
 * and 104, which send chat packets or collect them. The screens are read back as plain strings
 * through their list adapters: column reads one view per row and messages reads chat rows.
 * Background work is awaited by polling with waitFor. Every chat screen opened through openChat is
 * recorded in chats, so the @After hook can tear it down before the next test runs.
 */
package com.rentelor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Environment;
import android.widget.Button;
import android.widget.ImageView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.rentelor.android.util.ApplicationUtil;

import com.rentelor.type.ConversationInfo;
import com.rentelor.type.IdentityInfo;

/** Jobs J12-J14: the conversations (Spaces tab), the chat screen and incoming chat messages. */
public class ChatJobsTest extends AppTest
{
	/** Alice logs in, the splash screen loads her friends, the notification service logs in. */
	private void signInAlice() throws Exception
	{
		// The steps run in a set order: the splash screen is built only after login, and the
		// notification service starts only once the splash screen has finished, which the code
		// takes as the friends having been loaded.
		login("alice@mail.example", "alice123");
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor("friends", () -> splash.isFinishing());
		startNotificationService();
	}

	private static void say(XMPPConnection from, String toUserId, String body)
	{
		Message message = new Message(toUserId + "@chat.service.example", Message.Type.chat);
		message.setBody(body);
		from.sendPacket(message);
	}

	/** Each row's view with the id, as the screen binds it: its text, or "" when hidden. */
	private static List<String> column(ListView list, int id)
	{
		// Each row is built fresh through getView with no recycled view, so the texts are what the
		// adapter binds now, whether or not the row would be on screen.
		List<String> texts = new ArrayList<String>();
		for(int i = 0; i < list.getAdapter().getCount(); i++)
		{
			TextView text = (TextView)list.getAdapter().getView(i, null, list).findViewById(id);
			// A hidden view reads as "", which lets an absent unread mark compare equal to an
			// empty string, as in the ["", "1"] check.
			texts.add(text.getVisibility() == View.VISIBLE ? text.getText().toString() : "");
		}
		return texts;
	}

	private static void waitForRows(final ListView list, final int count) throws Exception
	{
		// The adapter can still be null while the screen loads, so the null check keeps the poll
		// from throwing before the first data arrives.
		waitFor(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
	}

	private static int unread(int userId)
	{
		// Reads the count from the app's message provider rather than from a screen, so tests can
		// wait until incoming packets are stored before any list opens.
		return Application.getMessageProvider().getUnreadMessageCount(userId);
	}

	/** The chat screens opened by a test; paused and closed after it, so none stays "in front". */
	private final List<ActivityController<ConversationActivity>> chats = new ArrayList<ActivityController<ConversationActivity>>();

	/**
	 * Runs after every test. JUnit makes a new instance per test, so the list holds only this
	 * test's screens. Each one is taken through pause, stop and destroy in lifecycle order.
	 */
	@After
	public void closeChats()
	{
		for(ActivityController<ConversationActivity> chat : chats)
			chat.pause().stop().destroy();
	}

	private ConversationActivity openChat(Intent intent) throws Exception
	{
		// setup() creates, starts and resumes the activity and makes it visible, so the chat is in
		// front while its history loads. The controller is kept for the teardown.
		ActivityController<ConversationActivity> controller = Robolectric.buildActivity(ConversationActivity.class, intent).setup();
		chats.add(controller);
		final ConversationActivity chat = controller.get();
		// Returns only once the history load has ended, so callers can read message rows straight
		// away.
		waitFor("history", () -> !chat.isRefreshing());
		return chat;
	}

	/** Alice's chat with Bob, opened as the friend list opens it. */
	private ConversationActivity openChatWithBob() throws Exception
	{
		// The friend record for 102 comes from the app's friend provider, so the friends must
		// already be loaded, as signInAlice does.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConversationActivity.class);
		intent.putExtra("IDENTITY_INFO", Application.getUserFriendProvider().getFriend(102));
		return openChat(intent);
	}

	/** The message rows (headers left out), each as "<" + the peer's text or ">" + mine, "[image]" for a picture, "!" when unsent. */
	private static List<String> messages(ListView list)
	{
		List<String> rows = new ArrayList<String>();
		// Starts after the header views, such as the load-older header, so the first entry is the
		// first message.
		for(int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++)
		{
			View row = list.getAdapter().getView(i, null, list);
			// The visible side decides ownership: a shown right region marks the user's own
			// message, otherwise it is the peer's, and the text and image views are then read from
			// that side.
			boolean mine = row.findViewById(R.id.right_region).getVisibility() == View.VISIBLE;
			TextView text = (TextView)row.findViewById(mine ? R.id.right_text : R.id.left_text);
			View image = row.findViewById(mine ? R.id.right_image : R.id.left_image);
			// The parts are joined in order: side, text, picture marker, then unsent mark. An own
			// text that failed to send reads ">Are you there?!" and a received picture reads
			// "<[image]".
			rows.add((mine ? ">" : "<") + (text.getVisibility() == View.VISIBLE ? text.getText() : "")
					+ (image.getVisibility() == View.VISIBLE ? "[image]" : "")
					+ (row.findViewById(R.id.unsent_image).getVisibility() == View.VISIBLE ? "!" : ""));
		}
		return rows;
	}

	private static String last(List<String> rows)
	{
		// Throws on an empty list, so callers use it only after waiting for at least one row.
		return rows.get(rows.size() - 1);
	}

	/** Long-presses the message row and picks the option of the dialog it shows. */
	private static void longPress(ListView list, int row, String option)
	{
		// The row index counts messages only, so the header count is added to get the adapter
		// position, which is also passed as the id.
		int position = list.getHeaderViewsCount() + row;
		View view = list.getAdapter().getView(position, null, list);
		list.getOnItemLongClickListener().onItemLongClick(list, view, position, position);
		// Takes the most recent dialog, so the long press must show its dialog at once, before
		// this line runs.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] items = shadowOf(dialog).getItems();
		for(int i = 0; i < items.length; i++)
			if(items[i].toString().equals(option))
			{
				shadowOf(dialog).clickOnItem(i);
				return;
			}
		// The failure lists the labels the dialog really offered, which shows when an option's
		// text differs.
		throw new AssertionError("no option " + option + " in " + Arrays.toString(items));
	}

	/** What a second user's connection receives. */
	private static List<String> received(XMPPConnection connection)
	{
		// A copy-on-write list, because packets are added on the connection's thread while the
		// test thread polls size() and contains().
		final List<String> bodies = new CopyOnWriteArrayList<String>();
		// Only packets that arrive after this call are collected, so tests register before
		// anything is sent to this user. The chat-type filter lets only Message packets through,
		// which makes the cast hold.
		connection.addPacketListener(new PacketListener()
		{
			@Override
			public void processPacket(Packet packet)
			{
				bodies.add(((Message)packet).getBody());
			}
		}, new MessageTypeFilter(Message.Type.chat));
		return bodies;
	}

	@Test
	public void spacesTabListsConversationsAndStartsChats() throws Exception
	{
		// the seed's names follow the ids; Carol takes a name that sorts first
		Map<String, String> card = new HashMap<String, String>();
		// Renaming 103 to a name that sorts before "Bob Li" separates the tab's order, latest
		// message first, from the friend picker's order, by name.
		card.put("id", "503");
		card.put("full_name", "Anna Wang");
		server.getStore().updateIdentity(103, card);
		signInAlice();
		XMPPConnection bob = connect("102", "bob123");
		XMPPConnection carol = connect("103", "carol123");
		say(bob, "101", "Hi Alice");
		say(carol, "101", "Lunch?");
		say(bob, "101", "See you at 3");
		// Bob sends two messages and Carol one, so the counts must reach 2 and 1 before the tab
		// opens. The tab then lists Bob first, with his latest text.
		waitFor("unread messages", () -> unread(102) == 2 && unread(103) == 1);

		ActivityController<SpacesActivity> tab = Robolectric.buildActivity(SpacesActivity.class).setup();
		final SpacesActivity spaces = tab.get();
		ListView list = spaces.getListView();
		waitForRows(list, 2);
		assertEquals(Arrays.asList("Bob Li", "Anna Wang"), column(list, R.id.text1));
		assertEquals(Arrays.asList("See you at 3", "Lunch?"), column(list, R.id.text3));
		assertEquals(Arrays.asList("2", "1"), column(list, R.id.mark_text));

		// a non-friend's message reaches the server's list only: the tab reads its local list until the refresh button
		say(connect("104", "david123"), "101", "Hello from David");
		waitFor("david's message", () -> unread(104) == 1);
		// Pausing and resuming reloads the local list. The two-row check after it shows that the
		// non-friend conversation is not in that list yet.
		tab.pause().resume();
		waitFor("local refresh", () -> !spaces.isRefreshing());
		assertEquals(Arrays.asList("Bob Li", "Anna Wang"), column(list, R.id.text1));
		// Opening Bob's chat clears his unread count, so his mark is hidden and reads "", while
		// Anna's stays "1".
		shadowOf(list).performItemClick(0);
		Intent chat = started(spaces, ConversationActivity.class);
		assertEquals(102, ((ConversationInfo)chat.getSerializableExtra("CONVERSATION_INFO")).getToId());
		waitForRows(list, 2);
		assertEquals(Arrays.asList("", "1"), column(list, R.id.mark_text));
		// The right title action fetches the server's list, which brings David's conversation in
		// at the top, making three rows.
		spaces.findViewById(R.id.title_right_action).performClick();
		waitForRows(list, 3);
		assertEquals("David Zhao", column(list, R.id.text1).get(0));

		// long press, delete: gone here and on the server
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitForRows(list, 2);
		assertEquals(Arrays.asList("David Zhao", "Bob Li"), column(list, R.id.text1));
		assertEquals(2, server.getStore().conversations(101).size());

		// "+": friends sorted by name, filtered as the user types; a tap opens the chat
		spaces.findViewById(R.id.title_left_action).performClick();
		SelectConnectionsActivity select = follow(spaces, SelectConnectionsActivity.class);
		ListView friends = select.getListView();
		waitForRows(friends, 2);
		assertTrue(friends.isShown());
		assertEquals(Arrays.asList("Anna Wang", "Bob Li"), column(friends, R.id.text1));
		EditText filter = (EditText)select.findViewById(R.id.filter_edit);
		// A filter matching no one empties the list, and clearing it restores both rows. The
		// filter "li" keeps "Bob Li", so matching ignores case, and the list stays shown
		// throughout.
		filter.setText("xyz");
		assertEquals(0, friends.getAdapter().getCount());
		filter.setText("");
		assertTrue(friends.isShown());
		assertEquals(2, friends.getAdapter().getCount());
		filter.setText("li");
		assertEquals(Arrays.asList("Bob Li"), column(friends, R.id.text1));
		assertTrue(friends.isShown());
		shadowOf(friends).performItemClick(0);
		chat = started(select, ConversationActivity.class);
		// The picker passes the friend as IDENTITY_INFO, while the tab passes CONVERSATION_INFO.
		assertEquals(102, ((IdentityInfo)chat.getSerializableExtra("IDENTITY_INFO")).getUserId());
	}

	@Test
	public void chatPagesHistoryAndSendsTextAlsoAfterBeingOffline() throws Exception
	{
		XMPPConnection bob = connect("102", "bob123");
		// The listener is in place before any reply to Bob, so both the first send and the later
		// resend are caught.
		final List<String> bobGets = received(bob);
		// The 25 messages are sent while the user is signed out. The wait for an unread count of
		// 25 after sign-in shows that all of them were stored.
		for(int i = 1; i <= 25; i++)
			say(bob, "101", "Message " + i);
		signInAlice();
		waitFor("unread messages", () -> unread(102) == 25);
		SpacesActivity spaces = launch(SpacesActivity.class);
		waitForRows(spaces.getListView(), 1);
		shadowOf(spaces.getListView()).performItemClick(0);
		ConversationActivity chat = openChat(started(spaces, ConversationActivity.class));
		final ListView list = chat.getListView();
		// The first page holds the newest 20. That leaves 25 - 20 = 5 behind the header, so the
		// first row is Message 6.
		List<String> rows = messages(list);
		assertEquals(20, rows.size());
		assertEquals("<Message 6", rows.get(0));
		assertEquals("<Message 25", last(rows));

		// the header loads the 5 older messages, then goes
		list.getAdapter().getView(0, null, list).performClick();
		waitFor("older messages", () -> list.getHeaderViewsCount() == 0);
		rows = messages(list);
		assertEquals(25, rows.size());
		assertEquals("<Message 1", rows.get(0));

		EditText edit = (EditText)chat.findViewById(R.id.message_edit);
		edit.setText("Thanks Bob");
		chat.findViewById(R.id.send_button).performClick();
		waitFor("bob gets it", () -> bobGets.contains("Thanks Bob"));
		waitFor("my row", () -> messages(list).size() == 26);
		assertEquals(">Thanks Bob", last(messages(list)));

		// offline: the message stays, marked unsent; the app asks for its service again; resent, it arrives
		service.destroy();
		edit.setText("Are you there?");
		chat.findViewById(R.id.send_button).performClick();
		waitFor("unsent row", () -> messages(list).size() == 27);
		assertEquals(">Are you there?!", last(messages(list)));
		assertEquals(chat.getString(R.string.message_send_failed), ShadowToast.getTextOfLatestToast());
		assertEquals(NotificationService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		// a resend that fails keeps the row, with one toast
		int toasts = ShadowToast.shownToastCount();
		// Row 26 is the 27th message, the unsent one. This resend runs while the service is still
		// down, so it fails again and adds exactly one toast.
		longPress(list, 26, chat.getString(R.string.send_again));
		waitFor("failed resend", () -> ShadowToast.shownToastCount() > toasts);
		assertEquals(">Are you there?!", last(messages(list)));
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		// Only once the service is running again does the resend reach Bob. After that the unsent
		// mark clears and the unsent store for 102 is empty.
		startNotificationService();
		longPress(list, 26, chat.getString(R.string.send_again));
		waitFor("bob gets the resent message", () -> bobGets.contains("Are you there?"));
		waitFor("sent mark", () -> last(messages(list)).equals(">Are you there?"));
		assertTrue(Application.getMessageProvider().getUnsentMessages(102).isEmpty());
	}

	@Test
	public void chatSendsAPictureThatOpensAndSaves() throws Exception
	{
		XMPPConnection bob = connect("102", "bob123");
		final List<String> bobGets = received(bob);
		signInAlice();
		final ConversationActivity chat = openChatWithBob();
		final ListView list = chat.getListView();

		// The picked file is a 64x48 PNG, and the viewer later checks that size again.
		File picked = File.createTempFile("picked", ".png");
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		image.setRGB(3, 4, 0x336699);
		ImageIO.write(image, "png", picked);
		chat.findViewById(R.id.upload_image).performClick();
		// Item 1 of the upload dialog starts a GET_CONTENT pick, which is answered with the file's
		// URI as the result.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		waitFor("bob gets the picture", () -> bobGets.size() == 1);
		// The server keeps the upload as image 1. Bob receives an img tag with the http link, and
		// the row shows only the picture marker.
		String link = server.getDomain() + "/images/1.jpg";
		assertEquals("<img src=\"http://" + link + "\"></img>", bobGets.get(0));
		assertEquals(Arrays.asList(">[image]"), messages(list));

		// a tap on the picture opens it; Save writes it to the storage
		View row = list.getAdapter().getView(0, null, list);
		// Clicking the picture row starts the viewer with that same link as IMAGE_URL.
		list.performItemClick(row, 0, 0);
		Intent view = started(chat, ViewImageActivity.class);
		assertEquals("http://" + link, view.getStringExtra("IMAGE_URL"));
		final ViewImageActivity viewer = launch(ViewImageActivity.class, view);
		final ImageView shown = (ImageView)viewer.findViewById(R.id.image_show);
		waitFor("picture", () -> !viewer.isRefreshing());
		Bitmap bitmap = ((BitmapDrawable)shown.getDrawable()).getBitmap();
		// The decoded bitmap keeps the picked 64x48 size.
		assertEquals("64x48", bitmap.getWidth() + "x" + bitmap.getHeight());
		Button save = (Button)viewer.findViewById(R.id.title_right_button);
		assertEquals(viewer.getString(R.string.save), save.getText().toString());
		// The storage is reported as mounted so that the save can write to the external storage
		// directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		save.performClick();
		final File storage = Environment.getExternalStorageDirectory();
		// The wait ends only when exactly one .jpg exists and its length equals the server's image
		// 1. The byte comparison then shows that the file matches the server's copy byte for byte.
		waitFor("saved picture", () -> storage.listFiles((dir, name) -> name.endsWith(".jpg")).length == 1
				&& storage.listFiles((dir, name) -> name.endsWith(".jpg"))[0].length() == server.getStore().getImage(1).length);
		assertTrue(Arrays.equals(server.getStore().getImage(1),
				Files.readAllBytes(storage.listFiles((dir, name) -> name.endsWith(".jpg"))[0].toPath())));

		// A save that can't reach the server is told as failed and leaves no file.
		server.stop();
		final int toasts = ShadowToast.shownToastCount();
		save.performClick();
		waitFor("failed save", () -> ShadowToast.shownToastCount() > toasts);
		assertEquals(1, storage.listFiles((dir, name) -> name.endsWith(".jpg")).length);
	}

	@Test
	public void chatCopiesDeletesAndShowsThePeersCard() throws Exception
	{
		XMPPConnection bob = connect("102", "bob123");
		say(bob, "101", "First");
		say(bob, "101", "Second");
		say(bob, "101", "Third");
		signInAlice();
		waitFor("unread messages", () -> unread(102) == 3);
		final ConversationActivity chat = openChatWithBob();
		final ListView list = chat.getListView();
		assertEquals(Arrays.asList("<First", "<Second", "<Third"), messages(list));

		// Row 1 is "Second". The copy option puts its text on the clipboard, read back through
		// ApplicationUtil.
		longPress(list, 1, chat.getString(R.string.copy));
		assertEquals("Second", ApplicationUtil.getClipboard(chat).getText().toString());

		// a message deleted right after it was sent (known by its serial id only) is gone on the server too
		((EditText)chat.findViewById(R.id.message_edit)).setText("Typo, ignore this one");
		chat.findViewById(R.id.send_button).performClick();
		waitFor("my row", () -> messages(list).size() == 4);
		// Row 3 is the message just sent. Deleting it, and then row 0 ("First"), leaves two rows
		// here and two in the server's stored history.
		longPress(list, 3, chat.getString(R.string.delete));
		waitFor("mine deleted", () -> messages(list).size() == 3);
		longPress(list, 0, chat.getString(R.string.delete));
		waitFor("one deleted", () -> messages(list).size() == 2);
		assertEquals(Arrays.asList("<Second", "<Third"), messages(list));
		assertEquals(2, server.getStore().history(101, 102, 0, 20).size());

		// the peer's picture opens the card
		list.getAdapter().getView(0, null, list).findViewById(R.id.user_image).performClick();
		Intent card = started(chat, ShowUserIdentityActity.class);
		assertEquals(102, ((IdentityInfo)card.getSerializableExtra("IDENTITY_INFO")).getUserId());
		assertTrue(card.getBooleanExtra("IS_ONLY_SHOW_INFO", false));

		// the menu's delete all, confirmed, empties the chat here and on the server
		shadowOf(chat).clickMenuItem(R.id.menuitem_delete);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("chat closed", () -> chat.isFinishing());
		assertTrue(server.getStore().history(101, 102, 0, 20).isEmpty());
		assertTrue(Application.getConversationProvider().getConversations().isEmpty());
	}

	@Test
	public void incomingMessagesShowInTheOpenChatElseNotify() throws Exception
	{
		XMPPConnection bob = connect("102", "bob123");
		signInAlice();
		final ConversationActivity chat = openChatWithBob();
		final ListView list = chat.getListView();
		say(bob, "101", "Are you free?");
		waitFor("shown", () -> messages(list).equals(Arrays.asList("<Are you free?")));
		// The audio manager's private soundPool field is read by reflection, so the Robolectric
		// shadow can report whether the receive sound was played.
		SoundPool sounds = ReflectionHelpers.getField(Application.getAudioManager(), "soundPool");
		assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.receive_message_sound));
		// The message is also stored as the latest message of the first conversation. While the
		// chat is in front, no notification is posted.
		waitFor("stored", () -> "Are you free?".equals(Application.getConversationProvider().getConversations().get(0).getLatestMessage().getBody()));
		NotificationManager notifications = (NotificationManager)chat.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(notifications).size());
		// a picture at an https link shows as a picture too
		say(bob, "101", "<img src=\"https://" + server.getDomain() + "/images/7.jpg\"></img>");
		waitFor("https picture", () -> messages(list).size() == 2);
		assertEquals("<[image]", last(messages(list)));

		// another friend's message is stored, but stays out of this chat
		say(connect("103", "carol123"), "101", "Hello from Carol");
		waitFor("carol's stored", () -> Application.getConversationProvider().getConversations().size() == 2);
		assertEquals(Arrays.asList("<Are you free?", "<[image]"), messages(list));

		// the chat in the background: a notification for a text (id 0), another for a picture (id 3)
		chats.get(0).pause();
		say(bob, "101", "Call me");
		waitFor("text notification", () -> shadowOf(notifications).getNotification(0) != null);
		assertEquals("Bob Li: Call me", shadowOf(shadowOf(notifications).getNotification(0)).getContentText().toString());
		say(bob, "101", "<img src=\"http://" + server.getDomain() + "/images/7.jpg\"></img>");
		waitFor("picture notification", () -> shadowOf(notifications).getNotification(3) != null);
		assertEquals(2, unread(102));

		// the notification opens the chat with Bob
		Intent open = shadowOf(shadowOf(notifications).getNotification(3).contentIntent).getSavedIntent();
		assertEquals(ConversationActivity.class.getName(), open.getComponent().getClassName());
		ConversationActivity opened = openChat(open);
		assertEquals(Arrays.asList("<Are you free?", "<[image]", "<Call me", "<[image]"), messages(opened.getListView()));
		assertEquals(0, shadowOf(notifications).size());
		assertEquals(0, unread(102));
	}
}
