/*
 * Robolectric tests drive the friend screens as the user would, while the backend's
 * NotificationServer, plain XMPP connections for the other users and a Weibo client check what
 * reaches the other side. Most tests start with openMembers, which logs in and waits for the first
 * members page. Tests that need presences or roster traffic then call startNotificationService
 * before connecting the other users. Each peer's presence listener is attached before the action
 * under test, so every packet it receives is counted. Assertions read list rows rebuilt through
 * the adapter, toasts, notifications and the providers held by Application.
 */
package com.rentelor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import backend.NotificationServer;
import weibo4android.Weibo;

import com.rentelor.android.util.ApplicationUtil;
import com.rentelor.android.util.PreferencesUtil;
import com.rentelor.android.widget.ButtonGroup;
import com.rentelor.type.IdentityInfo;

/** Issue 11: members, friends, cards and friend requests (J6-J11), as alice (user 101, card 501). */
public class FriendJobsTest extends AppTest
{
	/** J6: members paged with load-more up to the total; the friends tab, local then from the server. */
	@Test
	public void membersTabPagesMembersAndShowsFriends() throws Exception
	{
		// openMembers returns only once the adapter holds 10 rows, so the first page has already
		// loaded.
		final MembersActivity members = openMembers();
		final ListView list = members.getListView();
		assertEquals(10, list.getAdapter().getCount());
		// Scrolling to the last of the 10 rows asks for the next page, which adds 3 members and
		// brings the count to 13.
		scrollToEnd(members, list);
		waitFor("second members page", () -> list.getAdapter().getCount() == 13);
		// A second scroll at 13 rows must add nothing, because the total is reached; the footer is
		// then expected to be hidden.
		scrollToEnd(members, list);
		idle();
		assertEquals(13, list.getAdapter().getCount());
		assertEquals(View.GONE, members.findViewById(R.id.foot).getVisibility());

		// Friends: none stored yet, then Refresh brings them from the server.
		tab(members, 1);
		// emptyText returns null while the empty view is hidden, so this wait ends only once the
		// friends tab has finished and shows its empty text.
		waitFor("empty friends", () -> emptyText(members) != null);
		assertEquals(members.getString(R.string.no_friends), emptyText(members));
		refresh(members);
		// After Refresh, the server's two friends fill the list. The order is not fixed, so the
		// names are sorted before they are compared.
		assertEquals(2, names(list).size());
		assertEquals(Arrays.asList("Bob Li", "Carol Wang"), sorted(names(list)));
		// Back on members (the first page again) and on friends: the stored friends.
		tab(members, 0);
		// Going back to members shows the first page of 10 rows again, not the 13 rows loaded
		// earlier.
		assertEquals(10, names(list).size());
		tab(members, 1);
		assertEquals(2, names(list).size());
		// A Refresh that can't reach the server keeps the stored friends.
		Application.getServiceProvider().setDomain("127.0.0.1:1");
		refresh(members);
		// The check is on the friend store rather than the list, showing that a failed fetch
		// leaves the stored friends in place.
		assertEquals(2, Application.getUserFriendProvider().getFriends().size());
	}

	/** J6: a first members fetch that fails (stale token) shows the empty view; back on the tab after the silent re-login, the members load. */
	@Test
	public void membersLoadAfterAFailedFirstFetch() throws Exception
	{
		login("carol@mail.example", "carol123");
		// The token is kept so the test can later detect the silent re-login, when the stored
		// token changes.
		final String token = PreferencesUtil.getAuthToken();
		// Expires the server sessions for user 103, so the first members fetch made with the
		// stored token fails.
		server.expireSessions(103, 10001);
		final MembersActivity members = launch(MembersActivity.class);
		// Refreshing ends even when the fetch fails, so this waits for the failure and not for
		// data.
		waitFor("failed fetch", () -> !members.isRefreshing());
		assertEquals(members.getString(R.string.no_members), emptyText(members));
		assertEquals(members.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
		// The tab is switched only after the token changes; reloading any earlier would still use
		// the expired session.
		waitFor("silent re-login", () -> !token.equals(PreferencesUtil.getAuthToken()));
		// Switching away and back reloads the members tab, which now succeeds with the new token.
		tab(members, 1);
		tab(members, 0);
		assertEquals(10, names(members.getListView()).size());
	}

	/** J7: search members on the server and friends locally from the filter box. */
	@Test
	public void filterBoxSearchesMembersAndFriends() throws Exception
	{
		MembersActivity members = openMembers();
		EditText filter = (EditText)members.findViewById(R.id.filter_edit);
		View search = members.findViewById(R.id.search_view);
		// The search button is disabled while the filter is empty, and it stays disabled for
		// whitespace-only text.
		assertFalse(search.isEnabled());
		filter.setText("  ");
		assertFalse(search.isEnabled());
		filter.setText("li");
		search.performClick();
		// With the members tab active, the search goes to the server, and all four matching
		// members appear.
		final SearchUserByKeyWordActivity found = follow(members, SearchUserByKeyWordActivity.class);
		waitFor("member search", () -> names(found.getListView()).size() > 0);
		assertEquals(Arrays.asList("Alice Chen", "Bob Li", "Emma Liu", "Kelly Lin"), sorted(names(found.getListView())));
		// A successful search hides the empty view and shows the list.
		assertNull(emptyText(found));
		assertTrue(found.getListView().isShown());

		tab(members, 1);
		refresh(members);
		// The friends must be loaded before searching, because the friends tab searches locally.
		waitFor("friends", () -> names(members.getListView()).size() == 2);
		filter.setText("carol");
		search.performClick();
		// The intent is taken and launched by hand here, so that its FRIEND_FLAG extra can be
		// checked first.
		Intent intent = started(members, SearchUserByKeyWordActivity.class);
		assertTrue(intent.getBooleanExtra("FRIEND_FLAG", false));
		final SearchUserByKeyWordActivity friends = launch(SearchUserByKeyWordActivity.class, intent);
		waitFor("friend search", () -> names(friends.getListView()).size() == 1);
		assertEquals("Carol Wang", names(friends.getListView()).get(0));

		// The member search, still on top, is handed that search (singleTop): it searches again,
		// and a tap opens the row shown.
		found.onNewIntent(intent);
		waitFor("friend search on the same screen", () -> names(found.getListView()).size() == 1);
		ListView list = found.getListView();
		// The row view is built fresh from the adapter (no recycled view) and clicked at position
		// 0. The card it opens must carry that row's IdentityInfo.
		list.performItemClick(row(list, 0, null), 0, 0);
		IdentityInfo opened = (IdentityInfo)started(found, ShowUserIdentityActity.class).getSerializableExtra("IDENTITY_INFO");
		assertEquals("Carol Wang", opened.getFullName());
	}

	/** J7: a long press on a friend removes the friend on the server and here. */
	@Test
	public void longPressRemovesFriend() throws Exception
	{
		final MembersActivity members = openMembers();
		// The notification service has to run for the removal to reach XMPP. Carol's connection is
		// then made and her listener attached before the long press.
		startNotificationService();
		XMPPConnection carol = connect("103", "carol123");
		final List<Presence> carolGot = presences(carol);
		tab(members, 1);
		refresh(members);
		final ListView list = members.getListView();
		waitFor("friends", () -> names(list).size() == 2);

		// The row index is looked up by name because the friends arrive in no fixed order.
		int row = names(list).indexOf("Carol Wang");
		// Layout gives each row a child view, and getChildAt needs that; without it the long press
		// would receive a null view.
		layout(list);
		View view = list.getChildAt(row);
		list.getOnItemLongClickListener().onItemLongClick(list, view, row, row);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Item 0 of the long-press dialog is the choice taken here as remove.
		shadowOf(dialog).clickOnItem(0);
		waitFor("removal", () -> names(list).size() == 1);
		assertEquals("Bob Li", names(list).get(0));
		// The removal is checked in three places: the server's friend set for 101, the local
		// store, and the unsubscribed presence Carol receives.
		assertFalse(NotificationServer.getInstance().getFriends("101").contains("103"));
		assertNull(Application.getUserFriendProvider().getFriend(103));
		waitFor("carol told", () -> carolGot.size() == 1);
		assertEquals(Presence.Type.unsubscribed, carolGot.get(0).getType());
	}

	/** J7, J9 offline: with no notification server session, a card is not sent and a friend not removed. */
	@Test
	public void cardAndRemovalFailWhileOffline() throws Exception
	{
		// No notification service is started in this test, so there is no session for either the
		// card or the removal to use.
		MembersActivity members = openMembers();
		ListView list = members.getListView();
		ShowUserIdentityActity card = openCard(members, "David Zhao");
		pageLoaded(card.getWebView());
		card.findViewById(R.id.send_foxcard).performClick();
		SendFoxCardActivity send = follow(card, SendFoxCardActivity.class);
		send.findViewById(R.id.send).performClick();
		// The wait keys on the failure toast, because a failed send leaves the screen open instead
		// of finishing it.
		waitFor("send attempt", () -> send.getString(R.string.send_foxcard_failed).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(send.isFinishing());
		// After the failed send, the card's button still reads Send card, not the awaiting-reply
		// text that a successful send sets.
		assertEquals(card.getString(R.string.send_card), ((Button)card.findViewById(R.id.send_foxcard)).getText().toString());

		tab(members, 1);
		refresh(members);
		layout(list);
		// Row 0 is whichever friend the list shows first. Either one works, since both must stay
		// in the list and in the store.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor("remove attempt", () -> members.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, names(list).size());
		assertEquals(2, Application.getUserFriendProvider().getFriends().size());
	}

	/** J8: a member's card: the page with the cookie, the bar by relation and the page's links. */
	@Test
	public void userCardShowsPageBarAndLinks() throws Exception
	{
		MembersActivity members = openMembers();
		ListView list = members.getListView();
		// David (not a friend): send card.
		ShowUserIdentityActity card = openCard(members, "David Zhao");
		String url = shadowOf(card.getWebView()).getLastLoadedUrl();
		// Only the prefix is compared. The query ends in a parameter whose value the test does not
		// fix. 504 is David's card id, the one his card requests use.
		assertTrue(url, url.startsWith("http://c.service.example/ad/d_info?identity_id=504&source=android&_="));
		// The remember-me cookie must already be set for the card's URL, so the page loads signed
		// in.
		assertTrue(CookieManager.getInstance().getCookie(url).contains("SPRING_SECURITY_REMEMBER_ME_COOKIE="));
		pageLoaded(card.getWebView());
		// pageLoaded is called before the bar is checked; the action bar is expected visible only
		// after the page has loaded.
		assertEquals(View.VISIBLE, card.findViewById(R.id.action_view).getVisibility());
		Button send = (Button)card.findViewById(R.id.send_foxcard);
		assertEquals(View.VISIBLE, send.getVisibility());
		assertEquals(card.getString(R.string.send_card), send.getText().toString());
		// For a non-friend the bar offers Send card and hides Send message; for a friend it is the
		// other way round.
		assertEquals(View.GONE, card.findViewById(R.id.send_message).getVisibility());
		send.performClick();
		// The intent for the send screen carries the card's IdentityInfo, here identity 504.
		assertEquals(504, ((IdentityInfo)started(card, SendFoxCardActivity.class).getSerializableExtra("IDENTITY_INFO")).getIdentityId());

		// Links of the page.
		link(card, "mailto:david@greenfield.example");
		// link has already asserted that the WebView client intercepted the URL. The next started
		// activity is then the app's handling of that link.
		Intent mail = shadowOf(card).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:david@greenfield.example", mail.getDataString());
		// The page's phoneto: scheme is rewritten to a tel: URI, for example phoneto:13800000104
		// becomes tel:13800000104.
		link(card, "phoneto:13800000104");
		Intent call = shadowOf(card).getNextStartedActivity();
		assertEquals("tel:13800000104", call.getDataString());
		link(card, "http://greenfield.example/");
		Intent web = shadowOf(card).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://greenfield.example/", web.getDataString());
		link(card, "zazzer://user/weibo/timeline");
		// David has no Weibo bound, so the timeline link starts nothing and only shows a toast.
		assertNull(shadowOf(card).getNextStartedActivity());
		assertEquals(card.getString(R.string.no_bind_weibo), ShadowToast.getTextOfLatestToast());

		// Bob (a friend with Weibo): send message, and his timeline.
		tab(members, 1);
		refresh(members);
		// Bob is opened from the friends tab, so the tab is refreshed until both friends are
		// listed.
		waitFor("friends", () -> names(list).size() == 2);
		card = openCard(members, "Bob Li");
		pageLoaded(card.getWebView());
		assertEquals(View.VISIBLE, card.findViewById(R.id.send_message).getVisibility());
		assertEquals(View.GONE, card.findViewById(R.id.send_foxcard).getVisibility());
		card.findViewById(R.id.send_message).performClick();
		started(card, ConversationActivity.class);
		link(card, "zazzer://user/weibo/timeline");
		// For Bob, who is a friend with Weibo, the same timeline link opens his Weibo timeline
		// screen.
		started(card, WeiboForUserActivity.class);
	}

	/** J9: my card with a note and a Weibo follow reaches the other user. */
	@Test
	public void sendCardWithNoteAndFollow() throws Exception
	{
		// Alice and Bob (both on Weibo) are not friends here.
		NotificationServer.getInstance().removeFriendship("101", "102");
		// The friendship is removed on the server before login, so Bob opens as a non-friend with
		// Send card.
		MembersActivity members = openMembers();
		startNotificationService();
		XMPPConnection bob = connect("102", "bob123");
		final List<Presence> bobGot = presences(bob);

		ShowUserIdentityActity card = openCard(members, "Bob Li");
		pageLoaded(card.getWebView());
		card.findViewById(R.id.send_foxcard).performClick();
		final SendFoxCardActivity send = follow(card, SendFoxCardActivity.class);
		// The follow box is shown and checked by default here; the test relies on that to expect
		// the Weibo follow.
		assertEquals(View.VISIBLE, send.findViewById(R.id.addFavView).getVisibility());
		assertTrue(((CheckBox)send.findViewById(R.id.addFav)).isChecked());
		((EditText)send.findViewById(R.id.say)).setText(" Met you at the fair ");
		// 79 is the counter after typing this 21-character text, which is 19 characters once
		// trimmed. The note Bob receives arrives trimmed.
		assertEquals("79", ((TextView)send.findViewById(R.id.textview_words_length)).getText().toString());
		send.findViewById(R.id.send).performClick();
		// A successful send finishes the send screen, so the wait keys on that.
		waitFor("sent", send::isFinishing);
		assertEquals(send.getString(R.string.foxcard_send_ok), ShadowToast.getTextOfLatestToast());
		// The card screen now awaits the reply.
		Button sendCard = (Button)card.findViewById(R.id.send_foxcard);
		// The card screen left underneath disables its button and switches it to the
		// awaiting-reply text.
		assertFalse(sendCard.isEnabled());
		assertEquals(card.getString(R.string.awaiting_reply), sendCard.getText().toString());

		// The card reaches Bob as a subscribe presence whose status is the note.
		waitFor("bob's request", () -> bobGot.size() == 1);
		assertEquals(Presence.Type.subscribe, bobGot.get(0).getType());
		assertEquals("Met you at the fair", bobGot.get(0).getStatus());
		// Polls Weibo with Alice's token until the follow between the two given ids exists.
		waitFor("follow", () -> follows("wbtoken101", "wbsecret101", "1900101", "1900102"));
	}

	/**
	 * J10 (and J6's banner): three requests arrive and the banner counts them; the list shows
	 * their notes; Emma is accepted from her card (no Weibo: no follow asked), Bob from the list
	 * with the Weibo follow, David is ignored; each answer reaches the other side.
	 */
	@Test
	public void incomingRequestsAreAcceptedOrIgnored() throws Exception
	{
		// Bob must not already be a friend; otherwise his card would not count as a new request.
		NotificationServer.getInstance().removeFriendship("101", "102");
		final MembersActivity members = openMembers();
		startNotificationService();
		XMPPConnection bob = connect("102", "bob123");
		XMPPConnection david = connect("104", "david123");
		XMPPConnection emma = connect("105", "emma123");
		final List<Presence> bobGot = presences(bob);
		final List<Presence> davidGot = presences(david);
		final List<Presence> emmaGot = presences(emma);
		// The three cards go out as roster entries from the peers, the way the other app would
		// send them. David's has no note.
		sendCard(bob, "502", "101", "501", "Hello from Bob");
		sendCard(david, "504", "101", "501", null);
		sendCard(emma, "505", "101", "501", "Emma here");

		final TextView banner = (TextView)members.findViewById(R.id.friend_request_text);
		// The wait needs the banner both shown and reading three requests, since the cards arrive
		// one at a time.
		waitFor("banner", () -> banner.isShown() && banner.getText().toString().equals("3 new card requests"));
		// Notification id 1 is the request notification; its intent must open the request list.
		Intent open = shadowOf(notifications().getNotification(1).contentIntent).getSavedIntent();
		assertEquals(FriendRequestActivity.class.getName(), open.getComponent().getClassName());

		members.findViewById(R.id.friend_request_view).performClick();
		final FriendRequestActivity requests = follow(members, FriendRequestActivity.class);
		final ListView list = requests.getListView();
		// Rows are found by name because the requests have no fixed order.
		View bobView = row(list, names(list).indexOf("Bob Li"), null);
		assertEquals(View.VISIBLE, bobView.findViewById(R.id.personal_note_view).getVisibility());
		assertEquals("Hello from Bob", ((TextView)bobView.findViewById(R.id.text3)).getText().toString());
		// A row reused for David's request (no note) shows no note.
		View davidView = row(list, names(list).indexOf("David Zhao"), bobView);
		assertEquals(View.GONE, davidView.findViewById(R.id.personal_note_view).getVisibility());

		// Emma's card has the accept / ignore bar; Accept answers and returns to the list.
		int emmaRow = names(list).indexOf("Emma Liu");
		layout(list);
		// Tapping a request opens the requester's card and not an answer dialog.
		list.performItemClick(list.getChildAt(emmaRow), emmaRow, emmaRow);
		Intent cardIntent = started(requests, ShowUserIdentityActity.class);
		final ShowUserIdentityActity card = launch(ShowUserIdentityActity.class, cardIntent);
		pageLoaded(card.getWebView());
		assertEquals(View.VISIBLE, card.findViewById(R.id.friend_request_view).getVisibility());
		assertEquals(View.GONE, card.findViewById(R.id.send_view).getVisibility());
		card.findViewById(R.id.accept).performClick();
		waitFor("emma accepted", card::isFinishing);
		// The card's result code and intent are handed to the request list by hand. Only then does
		// the list drop Emma's row.
		shadowOf(requests).receiveResult(cardIntent, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
		assertEquals(Arrays.asList("Bob Li", "David Zhao"), sorted(names(list)));
		waitFor("emma told", () -> emmaGot.size() == 1);
		assertEquals(Presence.Type.subscribed, emmaGot.get(0).getType());
		assertNotNull(Application.getUserFriendProvider().getFriend(105));
		// Each answer lowers the banner count, from 3 to 2 here.
		waitFor("banner 2", () -> banner.getText().toString().equals("2 new card requests"));

		// Accept Bob from the list, with the Weibo follow.
		row(list, names(list).indexOf("Bob Li"), null).findViewById(R.id.accept_button).performClick();
		// Accepting from the list opens a dialog. Its positive button is the path taken here, and
		// it is checked together with the Weibo follow.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The list drops to one row: only David's request is left.
		waitFor("bob accepted", () -> list.getAdapter().getCount() == 1);
		waitFor("bob told", () -> bobGot.size() == 1);
		assertEquals(Presence.Type.subscribed, bobGot.get(0).getType());
		assertTrue(NotificationServer.getInstance().getFriends("102").contains("101"));
		assertNotNull(Application.getUserFriendProvider().getFriend(102));
		waitFor("follow", () -> follows("wbtoken101", "wbsecret101", "1900101", "1900102"));
		// After Bob's accept, the request notification with id 1 is expected to be gone.
		assertNull(notifications().getNotification(1));
		waitFor("banner 1", () -> banner.getText().toString().equals("1 new card requests"));

		// Ignore David: his request goes, the screen closes, the banner hides.
		row(list, 0, null).findViewById(R.id.ignore_button).performClick();
		// Ignoring the last request closes the request screen.
		waitFor("ignored", requests::isFinishing);
		waitFor("david told", () -> davidGot.size() == 1);
		assertEquals(Presence.Type.unsubscribed, davidGot.get(0).getType());
		assertFalse(NotificationServer.getInstance().getFriends("104").contains("101"));
		// Ignoring also empties the local request store, and on the members screen the banner view
		// is hidden.
		assertTrue(Application.getUserRequestProvider().getRequestUsers().isEmpty());
		waitFor("banner hidden", () -> !members.findViewById(R.id.friend_request_view).isShown());
	}

	/**
	 * J11: my card to David awaits his reply; he accepts (notification id 2, FriendAcceptActivity,
	 * Send message); later he removes me and his friend row and our conversation go.
	 */
	@Test
	public void otherSideAcceptsThenRemovesMe() throws Exception
	{
		MembersActivity members = openMembers();
		startNotificationService();
		XMPPConnection david = connect("104", "david123");
		final List<Presence> davidGot = presences(david);
		ShowUserIdentityActity card = openCard(members, "David Zhao");
		pageLoaded(card.getWebView());
		card.findViewById(R.id.send_foxcard).performClick();
		final SendFoxCardActivity send = follow(card, SendFoxCardActivity.class);
		send.findViewById(R.id.send).performClick();
		waitFor("david's request", () -> davidGot.size() == 1);
		// The sent card is stored as an outgoing application until David answers.
		assertEquals(1, Application.getUserApplyProvider().getApplyUsers().size());

		// David accepts by sending a subscribed presence addressed to Alice's XMPP user name.
		Presence accept = new Presence(Presence.Type.subscribed);
		accept.setTo(ApplicationUtil.getXmppConnectionUserName(101));
		david.sendPacket(accept);
		waitFor("accept notification", () -> notifications().getNotification(2) != null);
		waitFor("friend stored", () -> Application.getUserFriendProvider().getFriend(104) != null);
		// The accept both stores David as a friend and clears the pending application.
		assertTrue(Application.getUserApplyProvider().getApplyUsers().isEmpty());
		Notification notification = notifications().getNotification(2);
		assertEquals("David Zhao accepted your card", notification.tickerText.toString());
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		final FriendAcceptActivity accepted = launch(FriendAcceptActivity.class, open);
		// The accept notification's intent opens a list holding the user who accepted.
		waitFor("accept row", () -> names(accepted.getListView()).size() == 1);
		assertEquals("David Zhao", names(accepted.getListView()).get(0));
		row(accepted.getListView(), 0, null).findViewById(R.id.send_message).performClick();
		assertEquals(104, ((IdentityInfo)started(accepted, ConversationActivity.class).getSerializableExtra("IDENTITY_INFO")).getUserId());
		// Starting the conversation from the accept list also finishes that list.
		assertTrue(accepted.isFinishing());

		// A message from David starts a conversation; then he removes me.
		Message hello = new Message(ApplicationUtil.getXmppConnectionUserName(101), Message.Type.chat);
		hello.setBody("Nice to meet you");
		david.sendPacket(hello);
		// The message only needs to create a conversation, so that the removal can be seen to
		// delete it.
		waitFor("conversation", () -> !Application.getConversationProvider().getConversations().isEmpty());
		// David removes Alice's entry from his own roster. This is the removal Alice's side must
		// react to, dropping both the friend and the conversation.
		david.getRoster().removeEntry(david.getRoster().getEntry(ApplicationUtil.getXmppConnectionUserName(101)));
		waitFor("friend purged", () -> Application.getUserFriendProvider().getFriend(104) == null);
		assertTrue(Application.getConversationProvider().getConversations().isEmpty());
	}

	/** J11: after login the roster sync adds friends made elsewhere and drops the ones gone. */
	@Test
	public void rosterSyncAfterLogin() throws Exception
	{
		login("alice@mail.example", "alice123");
		// The splash loads the friends the server has (Bob, Carol).
		final SplashActivity splash = launch(SplashActivity.class);
		// Waiting for the splash to finish means its initial friend load is done.
		waitFor("splash", splash::isFinishing);
		assertEquals(2, Application.getUserFriendProvider().getFriends().size());
		// Elsewhere: Carol removes Alice; Emma and Alice become friends.
		NotificationServer.getInstance().removeFriendship("101", "103");
		NotificationServer.getInstance().addFriendship("101", "105");
		startNotificationService();
		// Advances the main looper ten seconds, so any work posted with a delay of up to that long
		// runs before the wait.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		waitFor("roster sync", () -> Application.getUserFriendProvider().getFriend(105) != null);
		assertNull(Application.getUserFriendProvider().getFriend(103));
		// Bob is unchanged on the server, so the sync must keep him.
		assertNotNull(Application.getUserFriendProvider().getFriend(102));
	}

	// ---- the user's steps and what the screens show

	/** Logs alice in and opens the members tab with its first page. */
	private static MembersActivity openMembers() throws Exception
	{
		// Every test that uses this helper acts as Alice.
		login("alice@mail.example", "alice123");
		final MembersActivity members = launch(MembersActivity.class);
		// The wait is on 10 rows, the size of the first page, so callers start from a loaded
		// members tab.
		waitFor("first members page", () -> members.getListView().getAdapter().getCount() == 10);
		return members;
	}

	/** Taps a tab button (0 members, 1 friends) and waits until the tab has loaded. */
	private static void tab(MembersActivity members, int index) throws Exception
	{
		((ButtonGroup)members.findViewById(R.id.filter_button)).getChildAt(index).performClick();
		// The tab is taken as loaded once it stops refreshing. A failed load counts as loaded too.
		waitFor("tab " + index, () -> !members.isRefreshing());
	}

	/** Taps the title bar's Refresh and waits until the tab has loaded. */
	private static void refresh(MembersActivity members) throws Exception
	{
		// right_action is the title bar's Refresh button.
		members.findViewById(R.id.right_action).performClick();
		waitFor("refresh", () -> !members.isRefreshing());
	}

	/** Scrolls the list to its last row and lets it come to rest. */
	private static void scrollToEnd(MembersActivity activity, ListView list)
	{
		// Selecting the last row only moves the list. Load-more is triggered by the scroll-state
		// call that follows.
		list.setSelection(list.getAdapter().getCount() - 1);
		layout(list);
		// The activity's scroll listener is called directly with the idle state, since this is the
		// event it checks for reaching the end.
		activity.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Lays the list out on a tall screen, so that every row has its view. */
	private static void layout(ListView list)
	{
		// The width and the 4000-pixel height are exact, so each row in these lists gets a child
		// view. With the list laid out from the top, child index then matches adapter position.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
	}

	/**
	 * Builds the adapter's view for a position. Passing a non-null view as the recycled one shows
	 * how the adapter rebinds a reused row.
	 */
	private static View row(ListView list, int position, View recycled)
	{
		return list.getAdapter().getView(position, recycled, list);
	}

	/** The names the list's rows show. */
	/** Taps the member or friend with that name; returns the card screen it opens. */
	private static ShowUserIdentityActity openCard(MembersActivity members, String name)
	{
		// The row is found by its shown name, then the list is laid out so that its child view
		// exists for the click.
		ListView list = members.getListView();
		int row = names(list).indexOf(name);
		layout(list);
		list.performItemClick(list.getChildAt(row), row, row);
		return follow(members, ShowUserIdentityActity.class);
	}

	/**
	 * Collects each row's text1 by building every row view afresh. A list without an adapter gives
	 * an empty result.
	 */
	private static List<String> names(ListView list)
	{
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for(int i = 0; adapter != null && i < adapter.getCount(); i++)
		{
			names.add(((TextView)row(list, i, null).findViewById(R.id.text1)).getText().toString());
		}
		return names;
	}

	/**
	 * Sorts a copy, so the order the list shows is left as it was for index lookups.
	 */
	private static List<String> sorted(List<String> names)
	{
		List<String> copy = new ArrayList<String>(names);
		Collections.sort(copy);
		return copy;
	}

	/** The text of the empty view shown in the list's place, or null. */
	private static String emptyText(Activity activity)
	{
		TextView text = (TextView)activity.findViewById(R.id.empty_text);
		// A missing view and a hidden view both give null, which lets callers wait until the empty
		// view appears.
		return text == null || !text.isShown() ? null : text.getText().toString();
	}

	/**
	 * Fails unless the card's WebView client intercepts the URL. Callers then check what the card
	 * started or showed instead of loading the link.
	 */
	private static void link(ShowUserIdentityActity card, String url)
	{
		assertTrue(shadowOf(card.getWebView()).getWebViewClient().shouldOverrideUrlLoading(card.getWebView(), url));
	}

	/**
	 * Shadow of the system notification manager, used to read notifications by id.
	 */
	private static ShadowNotificationManager notifications()
	{
		return shadowOf((NotificationManager)RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	// ---- the other users

	/** The subscription presences the connection receives from now on. */
	private static List<Presence> presences(XMPPConnection connection)
	{
		// The list is synchronized because the connection calls the listener on its own thread
		// while the test reads the list.
		final List<Presence> got = Collections.synchronizedList(new ArrayList<Presence>());
		connection.addPacketListener(new PacketListener()
		{
			public void processPacket(Packet packet)
			{
				// The cast holds because the filter passes only Presence packets.
				got.add((Presence)packet);
			}
		}, new PacketTypeFilter(Presence.class));
		return got;
	}

	/** Sends a card as the other user's app would: a roster entry with the note and the cards. */
	private static void sendCard(XMPPConnection from, String fromCard, String toUser, String toCard, String note) throws Exception
	{
		// The recipient's user id becomes its XMPP user name; the sender's card, the recipient's
		// card and the note go with the entry. A null note gives a request without a note.
		from.getRoster().createEntry(ApplicationUtil.getXmppConnectionUserName(Integer.parseInt(toUser)), null, fromCard, toCard, note, null);
	}

	private static boolean follows(String token, String secret, String follower, String followed) throws Exception
	{
		// A fresh client signed in with the given token and secret checks whether the first id
		// follows the second on Weibo.
		Weibo weibo = new Weibo();
		weibo.setToken(token, secret);
		return weibo.existsFriendship(follower, followed);
	}
}
