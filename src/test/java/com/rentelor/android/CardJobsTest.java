/*
 * Drives the card, Weibo and caller-started screens end to end against the local backend, checking
 * both what the screens show and what the server store then holds. Each test logs in through
 * AppTest, opens screens by following the intents earlier screens started, and hands results back
 * with receiveResult where a screen returns one. The helpers at the end type as a keyboard would
 * and click list rows, so input filters and list listeners run as they do on a device.
 */
package com.rentelor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.NotificationServer;
import com.rentelor.android.util.PreferencesUtil;
import com.rentelor.type.IdentityInfo;
import weibo4android.Status;
import weibo4android.Weibo;

/** J17 my card and editing it, J18 Weibo binding and timelines, J21 screens a caller starts. */
public class CardJobsTest extends AppTest
{
	// ---- J17

	@Test
	public void myCardOpensFromMembersTabAndMenu() throws Exception
	{
		// Only the session this login leaves behind matters here; the editor it opens is not used.
		login("alice@mail.example", "alice123");
		MembersActivity members = launch(MembersActivity.class);
		shadowOf(members).clickMenuItem(R.id.menuitem_my_card);
		// The menu item starts my card too; started consumes that intent, so follow below gets the
		// one from the left action.
		started(members, MyCardActivity.class);
		members.findViewById(R.id.left_action).performClick();
		MyCardActivity card = follow(members, MyCardActivity.class);

		WebView web = card.getWebView();
		String url = shadowOf(web).getLastLoadedUrl();
		// The value after _= varies between loads, so only the start and the end of the URL are
		// compared.
		assertTrue(url, url.startsWith("http://c.service.example/ad/d_info?identity_id=501&source=android&_="));
		assertTrue(url, url.endsWith("&myself=myself"));
		// The page is authenticated by the remember-me cookie holding the auth token, set on the
		// cookie manager for that URL.
		assertEquals("SPRING_SECURITY_REMEMBER_ME_COOKIE=" + PreferencesUtil.getAuthToken(),
				CookieManager.getInstance().getCookie(url));
		// Edit stays disabled until the page reports that it has loaded.
		assertFalse(card.findViewById(R.id.title_left_button).isEnabled());

		pageLoaded(web);
		card.findViewById(R.id.title_right_action).performClick();
		// Once the page has loaded, the right action reloads the WebView exactly once.
		assertEquals(1, shadowOf(web).getReloadInvocations());
		card.findViewById(R.id.title_left_button).performClick();
		EditFoxcardActivity editor = follow(card, EditFoxcardActivity.class);
		// The editor opens on the current identity's values.
		assertEquals("Edit card", text(editor, R.id.title));
		assertEquals("Alice Chen", text(editor, R.id.my_first_name_text));
		assertEquals("Northwind Trading", text(editor, R.id.my_company_text));
	}

	@Test
	public void editingMyCardSavesOnServerAndReloadsTheCard() throws Exception
	{
		login("alice@mail.example", "alice123");
		MyCardActivity card = launch(MyCardActivity.class);
		// The card stays open so its reload after saving can be counted at the end.
		final EditFoxcardActivity editor = openEditor(card);

		// each field's dialog: the name is cut at 20 characters, a bad e-mail address is refused
		editor.findViewById(R.id.my_first_name_layout).performClick();
		AlertDialog dialog = (AlertDialog)ShadowAlertDialog.getLatestDialog();
		EditText field = (EditText)shadowOf(dialog).getView();
		assertEquals("Alice Chen", field.getText().toString());
		type(field, "Alice Chen-Whitmore of Shanghai");
		// Typed one character at a time, the 31-character name stops at its first 20 characters,
		// and the 21st is refused with a toast.
		assertEquals("Alice Chen-Whitmore ", field.getText().toString());
		assertEquals("The name is too long", ShadowToast.getTextOfLatestToast());
		type(field, "Alice C. Chen");
		// Confirming copies the dialog's text to the editor row; the server changes only on the
		// save below.
		ok(dialog);
		assertEquals("Alice C. Chen", text(editor, R.id.my_first_name_text));
		editor.findViewById(R.id.my_email_layout).performClick();
		dialog = (AlertDialog)ShadowAlertDialog.getLatestDialog();
		type((EditText)shadowOf(dialog).getView(), "alice at northwind");
		ok(dialog);
		// The bad address is refused on confirm, and the row keeps the previous address.
		assertEquals("Please enter a valid e-mail address", ShadowToast.getTextOfLatestToast());
		assertEquals("alice@northwind.example", text(editor, R.id.my_email_text));

		// industry in two steps; both steps close
		editor.findViewById(R.id.my_industry_layout).performClick();
		SelectIndustry1stStepActivity firstStep = follow(editor, SelectIndustry1stStepActivity.class);
		// Row 0 of the first step leads to a second step titled with that row's name.
		clickRow(firstStep.getListView(), 0);
		SelectIndustry2ndStepActivity secondStep = follow(firstStep, SelectIndustry2ndStepActivity.class);
		assertEquals("Technology", text(secondStep, R.id.title));
		// A pick in the second step sets the editor's row and closes both steps at once.
		clickRow(secondStep.getListView(), 1);
		assertEquals("Software", text(editor, R.id.my_industry_text));
		assertTrue(firstStep.isFinishing() && secondStep.isFinishing());

		// city: province, then city; both close
		editor.findViewById(R.id.my_location_layout).performClick();
		EditCityActivity provinces = follow(editor, EditCityActivity.class);
		clickRow(provinces.getListView(), 0);
		SelectCityActivity cities = follow(provinces, SelectCityActivity.class);
		assertEquals("Hebei", text(cities, R.id.title));
		// As with industries, the city pick closes both the province list and the city list.
		clickRow(cities.getListView(), 1);
		assertEquals("Tangshan", text(editor, R.id.my_location_text));
		assertTrue(provinces.isFinishing() && cities.isFinishing());

		// description (300 characters) and keywords (100), each with its count
		editor.findViewById(R.id.my_describe_layout).performClick();
		EditIdentityKeywordActivity words = editWords(editor, "Description", "Trade\npartners");
		// The counter shows what is left: 300 minus the 14 characters typed gives 286.
		assertEquals("286", text(words, R.id.textview_words_length));
		// The typed line break reaches the editor as a space and is saved that way too.
		assertEquals("Trade partners", text(editor, R.id.my_describe_text));
		editor.findViewById(R.id.my_keywords_layout).performClick();
		words = editWords(editor, "Keywords", "trade,shipping");
		// 100 minus the 14 characters of the keywords leaves 86.
		assertEquals("86", text(words, R.id.textview_words_length));
		assertEquals("trade,shipping", text(editor, R.id.my_keywords_text));

		editor.findViewById(R.id.title_right_button).performClick();
		// The editor finishes only when the save is done, so it is awaited.
		waitFor("saved", editor::isFinishing);
		// The first identity of user 101 in the server store holds what was saved.
		Map<String, Object> saved = server.getStore().showIdentities("101").get(0);
		assertEquals("Alice C. Chen", saved.get("full_name"));
		// The industry is saved by id, the id of the row picked in the second step.
		assertEquals(102, saved.get("industry_id"));
		assertEquals("Tangshan", saved.get("location"));
		assertEquals("Trade partners", saved.get("i_am"));
		assertEquals("trade,shipping", saved.get("keyword"));
		// The in-memory current identity is updated too, not only the server copy.
		assertEquals("Alice C. Chen", Application.getUserIdentityProvider().getCurrentIdentity().getFullName());
		// The open card page is reloaded once after the save, so it shows the new values.
		assertEquals(1, shadowOf(card.getWebView()).getReloadInvocations());
	}

	@Test
	public void pickedPhotoIsUploadedAsTheCardsPicture() throws Exception
	{
		login("alice@mail.example", "alice123");
		MyCardActivity card = launch(MyCardActivity.class);
		EditFoxcardActivity editor = openEditor(card);

		editor.findViewById(R.id.my_identity_image).performClick();
		// Item 1 of the photo dialog is the choice that leads through PickBitmapActivity to the
		// gallery.
		shadowOf((AlertDialog)ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
		PickBitmapActivity picker = follow(editor, PickBitmapActivity.class);
		Intent gallery = shadowOf(picker).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getData());
		// The gallery returns a content URI for the picked image, and the picker then asks for a
		// crop.
		shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(picker).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop returns a 100 by 100 bitmap in the data extra; after it the picker finishes and
		// the upload starts.
		shadowOf(picker).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
		assertTrue(picker.isFinishing());

		// The upload runs in the background; its toast is the signal that it ended.
		waitFor("upload", () -> "Photo uploaded".equals(ShadowToast.getTextOfLatestToast()));
		String link = (String)server.getStore().showIdentities("101").get(0).get("mylogo");
		// The link saved under mylogo is the one the current identity now shows as its head image.
		assertTrue(link, link.endsWith("/images/1.jpg"));
		assertEquals(link, Application.getUserIdentityProvider().getCurrentIdentity().getHeadImageUrl());
		assertEquals(1, shadowOf(card.getWebView()).getReloadInvocations());
	}

	@Test
	public void editorRefusesAnEmptyNameAndTakesAnIndustryWithoutSecondStep() throws Exception
	{
		login("alice@mail.example", "alice123");
		EditFoxcardActivity editor = openEditor(launch(MyCardActivity.class));
		editor.findViewById(R.id.my_industry_layout).performClick();
		SelectIndustry1stStepActivity firstStep = follow(editor, SelectIndustry1stStepActivity.class);
		ListView list = firstStep.getListView();
		// The last row has no second step, so nothing is started and the editor takes the row
		// directly.
		clickRow(list, list.getAdapter().getCount() - 1);
		assertNull(shadowOf(firstStep).getNextStartedActivity());
		assertEquals("Other", text(editor, R.id.my_industry_text));

		editor.findViewById(R.id.my_first_name_layout).performClick();
		AlertDialog dialog = (AlertDialog)ShadowAlertDialog.getLatestDialog();
		// The dialog accepts a single space, but saving then treats the name as empty and refuses.
		type((EditText)shadowOf(dialog).getView(), " ");
		ok(dialog);
		editor.findViewById(R.id.title_right_button).performClick();
		// Runs the work the save click posted, so the toast is shown before it is checked.
		idle();
		assertEquals("Please enter your name", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
		// The server still has the old name.
		assertEquals("Alice Chen", server.getStore().showIdentities("101").get(0).get("full_name"));
	}

	// ---- J18

	@Test
	public void bindAndUnbindWeiboFromTheEditor() throws Exception
	{
		// The Weibo account must exist on the Weibo side before the user can authorize it.
		Weibo.addAccount("1900103", "carol_w", null, null);
		login("carol@mail.example", "carol123");
		final EditFoxcardActivity editor = openEditor(launch(MyCardActivity.class));
		assertEquals("Bind a Weibo account", text(editor, R.id.bind_text));

		final BindWeiboActivity bind = openBindWeibo(editor);
		authorizeOnWeibo(bind, "1900103");
		// The authorize page finishes once the bind is done.
		waitFor("bound", bind::isFinishing);
		// The bind row now shows the bound account's user name.
		assertEquals("Unbind Weibo (carol_w)", text(editor, R.id.bind_text));
		assertEquals("Weibo account bound", ShadowToast.getTextOfLatestToast());
		assertEquals("1900103", server.getStore().showIdentities("103").get(0).get("sns_account"));
		assertEquals("1900103", Application.getUserIdentityProvider().getCurrentIdentity().getSnsAccount());
		// Any dialog shown while binding must have been dismissed by now.
		assertNoDialogShowing();

		editor.findViewById(R.id.bind_layout).performClick();
		// Tapping the bound row asks for confirmation before unbinding.
		ok((AlertDialog)ShadowAlertDialog.getLatestDialog());
		waitFor("unbound", () -> TextUtils.isEmpty(Application.getUserIdentityProvider().getCurrentIdentity().getSnsAccount()));
		assertEquals("Bind a Weibo account", text(editor, R.id.bind_text));
		assertEquals("Weibo account unbound", ShadowToast.getTextOfLatestToast());
		// Unbinding stores an empty string, not null, on the server.
		assertEquals("", server.getStore().showIdentities("103").get(0).get("sns_account"));
		// The stored Weibo user key is cleared as well.
		assertTrue(TextUtils.isEmpty(PreferencesUtil.getWeiboUserKey()));
	}

	@Test
	public void bindingFailsOnAWrongVerifierAndOnAnAccountBoundToAnotherUser() throws Exception
	{
		login("carol@mail.example", "carol123");
		EditFoxcardActivity editor = openEditor(launch(MyCardActivity.class));

		final BindWeiboActivity denied = openBindWeibo(editor);
		WebView page = (WebView)denied.findViewById(R.id.web);
		String requestToken = Uri.parse(shadowOf(page).getLastLoadedUrl()).getQueryParameter("oauth_token");
		// A made-up verifier with the real request token: authorization fails and the page closes
		// with a toast.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
				"zazzer://BindWeiboActivity?oauth_token=" + requestToken + "&oauth_verifier=guessed");
		waitFor("refused", denied::isFinishing);
		assertEquals("Weibo authorization failed", ShadowToast.getTextOfLatestToast());

		// signing in with Alice's Weibo account: the server refuses it
		final BindWeiboActivity taken = openBindWeibo(editor);
		// This Weibo user id already belongs to another user's identity, so the server refuses the
		// bind and nothing changes.
		authorizeOnWeibo(taken, "1900101");
		waitFor("refused", taken::isFinishing);
		assertEquals("This Weibo account is bound to another user", ShadowToast.getTextOfLatestToast());
		assertEquals("Bind a Weibo account", text(editor, R.id.bind_text));
		assertEquals("", server.getStore().showIdentities("103").get(0).get("sns_account"));
		assertNoDialogShowing();
	}

	@Test
	public void weiboTimelineTenAPageWithLoadMoreAndSendMessageBar() throws Exception
	{
		// Thirteen posts made with the token pair whose posts the timeline of user 102 then shows.
		postOnWeibo("wbtoken102", "wbsecret102", 13);
		login("alice@mail.example", "alice123");
		loadFriends();
		WeiboForUserActivity timeline = openTimeline(102);
		final ListView list = timeline.getListView();
		// The first page holds 10 of the 13 posts, newest first, so row 0 is the last post made.
		waitFor("first page", () -> list.getAdapter().getCount() == 10);
		assertEquals("Bob Li", text(timeline, R.id.title));
		assertEquals("Post 13", ((Status)list.getAdapter().getItem(0)).getText());

		// First visible row 0, 10 rows visible, 10 in all: the last row is on screen, and the idle
		// scroll state then loads the next page.
		timeline.onScroll(list, 0, 10, 10);
		timeline.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The second page adds the remaining 3, ending with the first post made.
		waitFor("second page", () -> list.getAdapter().getCount() == 13);
		assertEquals("Post 1", ((Status)list.getAdapter().getItem(12)).getText());

		// For a friend the action bar offers a message, which opens a conversation with that user.
		assertEquals("Send message", text(timeline, R.id.send_foxcard));
		timeline.findViewById(R.id.send_foxcard).performClick();
		assertEquals(102, ((IdentityInfo)started(timeline, ConversationActivity.class)
				.getSerializableExtra("IDENTITY_INFO")).getUserId());
	}

	@Test
	public void timelineOfAStrangerOffersTheCardByCompletion() throws Exception
	{
		// Removing the friendship before login makes the two users strangers in the friends the
		// splash screen loads.
		NotificationServer.getInstance().removeFriendship("101", "102");
		login("bob@mail.example", "bob123");
		loadFriends();
		WeiboForUserActivity timeline = openTimeline(101);
		// The action bar appears only after the timeline has loaded, so it is awaited.
		waitFor("timeline", () -> timeline.findViewById(R.id.action_view).isShown());
		assertEquals("Send card", text(timeline, R.id.send_foxcard));

		// Alice is verified: Bob's card, filled in below 80 percent, may not go to her
		assertTrue(Application.getUserIdentityProvider().getCurrentIdentity().getInfoCompletion() < 80);
		timeline.findViewById(R.id.send_foxcard).performClick();
		assertEquals("Complete at least 80 percent of your card to send it to a verified user",
				ShadowToast.getTextOfLatestToast());
		// Refused: no screen is started.
		assertNull(shadowOf(timeline).getNextStartedActivity());
	}

	// ---- J21

	@Test
	public void editCardNameReturnsTheTypedOrARecommendedName() throws Exception
	{
		EditCardNameActivity names = launch(EditCardNameActivity.class, new Intent().putExtra("CARD_NAME", "Work"));
		EditText field = (EditText)names.findViewById(R.id.card_name_text);
		assertEquals("Work", field.getText().toString());
		// With only a space in the field the confirm button is disabled, so a blank name cannot be
		// returned.
		type(field, " ");
		assertFalse(names.findViewById(R.id.title_right_button).isEnabled());
		type(field, "Trade fair contacts 2012");
		// The 24-character name stops at 15 characters, with a toast giving the limit.
		assertEquals("Trade fair cont", field.getText().toString());
		assertEquals("A card name has at most 15 characters", ShadowToast.getTextOfLatestToast());
		type(field, " Trade fair ");
		names.findViewById(R.id.title_right_button).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(names).getResultCode());
		// The returned name has its leading and trailing spaces trimmed.
		assertEquals("Trade fair", shadowOf(names).getResultIntent().getStringExtra("CARD_NAME"));

		EditCardNameActivity picked = launch(EditCardNameActivity.class, new Intent().putExtra("CARD_NAME", "Work"));
		// A tap on row 3 of the suggested names returns that name and closes the screen without a
		// confirm.
		clickRow(picked.getListView(), 3);
		assertEquals("Personal", shadowOf(picked).getResultIntent().getStringExtra("CARD_NAME"));
		assertTrue(picked.isFinishing());
	}

	@Test
	public void selectIndustryListsSortedIndustriesFiltersAndReturnsOne() throws Exception
	{
		SelectIndustryActivity select = launch(SelectIndustryActivity.class, new Intent());
		ListView list = select.getListView();
		// All 84 industries are listed, sorted by name.
		assertEquals(84, list.getAdapter().getCount());
		assertEquals("Accounting", list.getAdapter().getItem(0));
		assertEquals("Advertising", list.getAdapter().getItem(1));

		type((EditText)select.findViewById(R.id.filter_edit), "soft");
		// Runs the filtering posted to the main thread before the count is checked.
		idle();
		assertEquals(1, list.getAdapter().getCount());
		clickRow(list, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		assertEquals("Software", shadowOf(select).getResultIntent().getStringExtra("USER_INDUSTRY "));
	}

	// ---- steps

	/** The card page has loaded (the chrome client's progress reaches 100), then Edit. */
	private static EditFoxcardActivity openEditor(MyCardActivity card)
	{
		// Edit is enabled only after the page has loaded, so progress 100 is reported first.
		pageLoaded(card.getWebView());
		card.findViewById(R.id.title_left_button).performClick();
		return follow(card, EditFoxcardActivity.class);
	}

	/** Opens the description or keywords editor the editor started, types, saves, hands the result back. */
	private static EditIdentityKeywordActivity editWords(Activity editor, String title, String words)
	{
		// The intent is kept so that the result is delivered against the same request.
		Intent intent = started(editor, EditIdentityKeywordActivity.class);
		EditIdentityKeywordActivity screen = launch(EditIdentityKeywordActivity.class, intent);
		assertEquals(title, text(screen, R.id.title));
		type((EditText)screen.findViewById(R.id.edit_describe_keyword), words);
		screen.findViewById(R.id.title_right_button).performClick();
		// receiveResult calls the editor's onActivityResult with the screen's result, as the
		// system would on return.
		shadowOf(editor).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		return screen;
	}

	/** Taps the Weibo row of the editor and opens the authorize page it starts. */
	private static BindWeiboActivity openBindWeibo(final EditFoxcardActivity editor) throws Exception
	{
		editor.findViewById(R.id.bind_layout).performClick();
		// Peeks so the intent stays queued for follow; the bind screen starts only after the
		// request token has been fetched, so it is awaited.
		waitFor("request token", () -> shadowOf(editor).peekNextStartedActivity() != null);
		return follow(editor, BindWeiboActivity.class);
	}

	/** The user signs in on the authorize page; the page goes to the callback with the verifier. */
	private static void authorizeOnWeibo(BindWeiboActivity bind, String weiboUserId)
	{
		WebView page = (WebView)bind.findViewById(R.id.web);
		// The request token is read from the authorize URL the page loaded.
		String requestToken = Uri.parse(shadowOf(page).getLastLoadedUrl()).getQueryParameter("oauth_token");
		String verifier = Weibo.authorize(requestToken, weiboUserId);
		// The app must take the callback URL over (true) rather than let the WebView load it.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
				"zazzer://BindWeiboActivity?oauth_token=" + requestToken + "&oauth_verifier=" + verifier));
	}

	private static void postOnWeibo(String token, String secret, int count) throws Exception
	{
		Weibo weibo = new Weibo();
		weibo.setToken(token, secret);
		// Posts 1 to count in order, so the post with the highest number is the newest.
		for(int i = 1; i <= count; i++)
		{
			weibo.updateStatus("Post " + i);
		}
	}

	/** SplashActivity stores the friends, as at start. */
	private static void loadFriends() throws Exception
	{
		final SplashActivity splash = launch(SplashActivity.class);
		// The splash screen finishes once it has stored the friends.
		waitFor("friends", splash::isFinishing);
	}

	/** The user's card page, then its Weibo timeline link. */
	private static WeiboForUserActivity openTimeline(int userId) throws Exception
	{
		// The user's identity is fetched from the server and the first one returned is used.
		IdentityInfo user = Application.getServiceProvider().getUserIdentity(String.valueOf(userId)).get(0);
		ShowUserIdentityActity show = launch(ShowUserIdentityActity.class, new Intent().putExtra("IDENTITY_INFO", user));
		WebView web = (WebView)show.findViewById(R.id.web);
		// The timeline link on the card page is a zazzer URL, and the page's client turns it into
		// the timeline screen.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "zazzer://user/weibo/timeline");
		return follow(show, WeiboForUserActivity.class);
	}

	private static void assertNoDialogShowing()
	{
		for(Dialog dialog : ShadowDialog.getShownDialogs())
		{
			// Every dialog shown during the test must be closed by now.
			assertFalse(dialog + " still showing", dialog.isShowing());
		}
	}

	/** Types into a field as a keyboard does: clears it, then adds one character at a time. */
	private static void type(EditText field, String text)
	{
		// Clearing first and then appending one character at a time lets filters and watchers see
		// each change, which the length limits above depend on.
		field.getText().clear();
		for(char c : text.toCharArray())
		{
			field.getText().append(c);
		}
	}

	private static void ok(AlertDialog dialog)
	{
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs what the click posted, so its effects can be checked at once.
		idle();
	}

	private static void clickRow(ListView list, int position)
	{
		// getView builds the row for that position; the list's item click listener then gets that
		// row with the adapter's id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		idle();
	}
}
