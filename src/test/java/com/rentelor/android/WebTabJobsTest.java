/*
 * Tests the agenda and services tabs by reading the last URL each WebView was told to load, the
 * cookie set for that page and the intents started when the app's WebViewClient takes a link. The
 * helper pageLoaded comes from AppTest and marks the page as finished loading, which is what
 * reveals the refresh button and the service actions. The tests check detail pages through the
 * query of their content URL and the name shown as the title.
 */
package com.rentelor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;

import com.rentelor.android.util.PreferencesUtil;
import com.rentelor.type.IdentityInfo;

/**
 * J19-J20: the agenda and services tabs. Robolectric's WebView fetches nothing, so the jobs show
 * in the URL and cookie the WebView gets, and in the links the app's own WebViewClient handles.
 */
public class WebTabJobsTest extends AppTest
{
	/**
	 * This base URL is the one the page URLs and the cookie lookup are built on.
	 */
	private static final String PAGES = "http://c.service.example/";

	@Test
	public void agendaShowsTheDaysAndOpensAnItem() throws Exception
	{
		login("alice@mail.example", "alice123");
		AgendaActivity agenda = launch(AgendaActivity.class);
		WebView web = agenda.getWebView();
		// The agenda opens on day 0, the first of its three filter buttons.
		assertEquals("0", loaded(web).getQueryParameter("day"));
		// The WebView gets the session token as a cookie for the page it loads.
		assertCookie("agenda");
		ViewGroup days = (ViewGroup)agenda.findViewById(R.id.filter_button);
		assertEquals(3, days.getChildCount());
		assertEquals(agenda.getString(R.string.third_agenda), ((TextView)days.getChildAt(2)).getText().toString());
		assertTrue(days.getChildAt(0).isSelected());

		// Clicking the third day loads the page again with day=2 and moves the selection to that
		// button.
		days.getChildAt(2).performClick();
		assertEquals("2", loaded(web).getQueryParameter("day"));
		assertTrue(days.getChildAt(2).isSelected());
		View refresh = agenda.findViewById(R.id.right_action);
		// The refresh action stays hidden until the page has loaded; here it is GONE, while the
		// services tab uses INVISIBLE.
		assertEquals(View.GONE, refresh.getVisibility());
		pageLoaded(web);
		assertEquals(View.VISIBLE, refresh.getVisibility());
		refresh.performClick();
		// Refresh reloads the current page rather than loading a new URL.
		assertEquals(1, shadowOf(web).getReloadInvocations());

		// The client consumes item links (it returns true) and opens the details screen, with the
		// title taken from the decoded name ("Opening%20keynote" becomes "Opening keynote") and
		// the content page loaded with id 31.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, PAGES + "agenda/item?id=31&name=Opening%20keynote"));
		AgendaDetailsActivity details = follow(agenda, AgendaDetailsActivity.class);
		assertEquals("Opening keynote", ((TextView)details.findViewById(R.id.title)).getText().toString());
		Uri page = loaded(details.getWebView());
		assertEquals(PAGES + "agenda/content", stripQuery(page));
		assertEquals("31", page.getQueryParameter("id"));
	}

	@Test
	public void servicesOpenAnEntryWithItsActions() throws Exception
	{
		login("alice@mail.example", "alice123");
		ServiceActivity services = launch(ServiceActivity.class);
		WebView web = services.getWebView();
		assertEquals(PAGES + "ad", stripQuery(loaded(web)));
		assertCookie("ad");
		View refresh = services.findViewById(R.id.title_right_action);
		assertEquals(View.INVISIBLE, refresh.getVisibility());
		pageLoaded(web);
		assertEquals(View.VISIBLE, refresh.getVisibility());
		refresh.performClick();
		assertEquals(1, shadowOf(web).getReloadInvocations());

		// The telephone, fox_id and web parameters each add an action, in this order: child 0
		// dials, child 1 opens the card and child 2 browses the decoded web address.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				PAGES + "ad/item?id=7&name=Bluepeak%20Software&telephone=010-55500102&fox_id=102&web=http%3A%2F%2Fbluepeak.example");
		final ServiceDetailsActivity details = follow(services, ServiceDetailsActivity.class);
		assertEquals("Bluepeak Software", ((TextView)details.findViewById(R.id.title)).getText().toString());
		Uri page = loaded(details.getWebView());
		assertEquals(PAGES + "ad/content", stripQuery(page));
		assertEquals("7", page.getQueryParameter("id"));
		ViewGroup actions = (ViewGroup)details.findViewById(R.id.action);
		assertEquals(View.GONE, actions.getVisibility());
		pageLoaded(details.getWebView());
		assertEquals(View.VISIBLE, actions.getVisibility());
		assertEquals(3, actions.getChildCount());

		actions.getChildAt(0).performClick();
		Intent dial = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:010-55500102", dial.getDataString());
		actions.getChildAt(2).performClick();
		Intent browse = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://bluepeak.example", browse.getDataString());

		// The card is fetched before its screen opens, so the test polls with peek, which leaves
		// the start in place for started to read.
		actions.getChildAt(1).performClick();
		waitFor("Bob's card", new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return shadowOf(details).peekNextStartedActivity() != null;
			}
		});
		Intent card = started(details, ShowUserIdentityActity.class);
		IdentityInfo bob = (IdentityInfo)card.getSerializableExtra("IDENTITY_INFO");
		// fox_id 102 resolves to Bob Li.
		assertEquals(102, bob.getUserId());
		assertEquals("Bob Li", bob.getFullName());
	}

	@Test
	public void serviceWithoutTelephoneCardOrWebHasNoActions() throws Exception
	{
		login("alice@mail.example", "alice123");
		ServiceActivity services = launch(ServiceActivity.class);
		WebView web = services.getWebView();
		// With only id and name in the link, the actions bar stays empty and GONE even after the
		// page loads.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, PAGES + "ad/item?id=9&name=Cloakroom");
		ServiceDetailsActivity details = follow(services, ServiceDetailsActivity.class);
		pageLoaded(details.getWebView());
		ViewGroup actions = (ViewGroup)details.findViewById(R.id.action);
		assertEquals(0, actions.getChildCount());
		assertEquals(View.GONE, actions.getVisibility());
	}

	private static Uri loaded(WebView web)
	{
		return Uri.parse(shadowOf(web).getLastLoadedUrl());
	}

	private static String stripQuery(Uri uri)
	{
		return uri.getScheme() + "://" + uri.getHost() + uri.getPath();
	}

	private static void assertCookie(String page)
	{
		// The cookie must be exactly the token cookie, with no other cookies set for that URL.
		String cookie = CookieManager.getInstance().getCookie(PAGES + page);
		assertEquals("SPRING_SECURITY_REMEMBER_ME_COOKIE=" + PreferencesUtil.getAuthToken(), cookie);
	}
}
