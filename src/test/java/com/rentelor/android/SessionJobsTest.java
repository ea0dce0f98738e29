/*
 * Drives the app under Robolectric through its session jobs, each test starting from a login or a
 * plain launch and checking the screens, toasts, dialogs, notifications and server state that
 * follow. The server, the running service and helpers such as launch, follow, started, login,
 * waitFor and idle come from AppTest. The private helpers fall into three groups: next taps Next
 * and reads the toast, splashReturns steps the main looper until the splash finishes and hands its
 * result to MainActivity, and pingThreads with endPingWait find and interrupt the thread whose
 * ping task sleeps for its answer. Only the ping test fills earlierPings, and endPingWait reads
 * it.
 */
package com.rentelor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TabHost;

import com.rentelor.android.util.ApplicationUtil;
import com.rentelor.android.util.PreferencesUtil;
import com.rentelor.type.FoxflyCredential;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import backend.NotificationServer;

/** Issue 10: start, log in, session, update check, log out, keep-alive (J1-J5, J22). */
public class SessionJobsTest extends AppTest
{
	/**
	 * Ping threads that were already running when the ping test began, so endPingWait skips timers
	 * left by earlier tests' connections; it must be set before endPingWait runs, since that
	 * method reads it.
	 */
	private Set<Thread> earlierPings;

	@Test
	public void startLoggedOutOpensStartPageThenLogin()
	{
		MainActivity main = launch(MainActivity.class);
		// A logged-out launch finishes MainActivity at once and hands over to the start page.
		assertTrue(main.isFinishing());
		StartPageActivity start = follow(main, StartPageActivity.class);
		start.findViewById(R.id.login).performClick();
		started(start, LoginActivity.class);
	}

	@Test
	public void loginOpensCardEditorAndDoneOpensTabs() throws Exception
	{
		EditFoxcardActivity editor = login("carol@mail.example", "carol123");
		assertTrue(editor.getIntent().getBooleanExtra("IS_COMPLETE_INFO", false));
		assertEquals(103, PreferencesUtil.getMyId());
		assertTrue(PreferencesUtil.hasFoxflyCredential());
		// A key the editor doesn't use, such as a volume key, leaves it open.
		editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(editor.isFinishing());
		editor.findViewById(R.id.title_right_button).performClick();
		// The save completes after the click rather than within it, so the test polls for the
		// editor to finish instead of asserting straight away.
		waitFor("card saved", finishing(editor));
		started(editor, MainActivity.class);
	}

	@Test
	public void loginErrorsEachGiveTheirMessage() throws Exception
	{
		final LoginActivity login = launch(LoginActivity.class);
		EditText account = (EditText)login.findViewById(R.id.email_edit);
		EditText password = (EditText)login.findViewById(R.id.password_edit);
		CheckBox rules = (CheckBox)login.findViewById(R.id.abay_ruls);
		// The checks run in a fixed order (account, then password, then the rules box), so each
		// field filled in moves the toast on to the next message.
		assertEquals(login.getString(R.string.invalid_login_account), next(login));
		account.setText("alice@mail.example");
		assertEquals(login.getString(R.string.invalid_login_password), next(login));
		password.setText("wrong");
		assertEquals(login.getString(R.string.rules_text), next(login));
		rules.setChecked(true);
		// Once all three pass, no toast shows at once; the wrong-password message arrives later
		// from the server, hence the polling below.
		next(login);
		waitFor("wrong password", new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return login.getString(R.string.invalid_zazzer_account).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(login.isFinishing());
		// A failed login stores no credential.
		assertFalse(PreferencesUtil.hasFoxflyCredential());
	}

	/** Taps Next on the login screen; the toast it shows at once, if any. */
	private static String next(LoginActivity login)
	{
		// Cleared so that an earlier toast isn't read as this tap's, which makes the result null
		// when the tap shows nothing.
		ShadowToast.reset();
		login.findViewById(R.id.title_right_button).performClick();
		idle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void startLoggedInConnectsLoadsFriendsAndSwitchesTabs() throws Exception
	{
		login("alice@mail.example", "alice123");
		MainActivity main = launch(MainActivity.class);
		assertEquals(NotificationService.class.getName(),
				shadowOf(main).getNextStartedService().getComponent().getClassName());
		startNotificationService();
		// The friend list is still empty before the splash runs; splashReturns(main, 2) then
		// checks that the splash stored two friends.
		assertTrue(Application.getUserFriendProvider().getFriends().isEmpty());
		splashReturns(main, 2);

		// Each bottom button shows its tab (Robolectric's TabHost keeps the specs, not the tab screens).
		TabHost tabs = main.getTabHost();
		assertEquals(main.getString(R.string.members), tabs.getCurrentTabTag());
		// The three arrays are parallel, so index i pairs a button with its title and tab screen;
		// the order is not the id order (button4 comes before button3), and ending on button0
		// leaves the members tab selected again.
		int[] buttons = {R.id.radio_button1, R.id.radio_button2, R.id.radio_button4, R.id.radio_button3, R.id.radio_button0};
		int[] names = {R.string.spaces, R.string.discussion, R.string.agenda, R.string.service, R.string.members};
		Class<?>[] screens = {SpacesActivity.class, DiscussionActivity.class, AgendaActivity.class, ServiceActivity.class, MembersActivity.class};
		for(int i = 0; i < buttons.length; i++)
		{
			main.findViewById(buttons[i]).performClick();
			assertEquals(main.getString(names[i]), main.getTitle());
			// The shadow tab spec keeps the intent each tab was built with, and the test checks
			// that intent because Robolectric doesn't run the tab screens.
			assertEquals(screens[i].getName(), ((ShadowTabHost.ShadowTabSpec)Shadow.extract(shadowOf(tabs).getCurrentTabSpec())).getContentAsIntent().getComponent().getClassName());
		}

		main.onBackPressed();
		AlertDialog quit = (AlertDialog)ShadowDialog.getLatestDialog();
		// Back asks before quitting, and MainActivity finishes only after the positive button is
		// pressed and the looper has run.
		assertEquals(main.getString(R.string.quit_prompt), shadowOf(quit).getMessage());
		assertFalse(main.isFinishing());
		quit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void newerServerVersionNotifiesAndOpensUpgrade() throws Exception
	{
		login("bob@mail.example", "bob123");
		MainActivity main = launch(MainActivity.class);
		splashReturns(main, 2);
		final ShadowNotificationManager notifications = shadowOf(ApplicationUtil.getNotificationService());
		waitFor("upgrade notification", new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				// The version check runs after the splash, so the test polls until a notification
				// is posted under id 4.
				return notifications.getNotification(4) != null;
			}
		});
		// The intent saved in the notification's PendingIntent is launched directly, as a tap
		// would do.
		Intent tapped = shadowOf(notifications.getNotification(4).contentIntent).getSavedIntent();
		UpgradeActivity upgrade = launch(UpgradeActivity.class, tapped);
		assertEquals(String.format(upgrade.getString(R.string.current_version_format), ApplicationUtil.getVersionName()),
				text(upgrade, R.id.current_version));
		// "1.3" and the description below are the latest version the server returns.
		assertEquals(String.format(upgrade.getString(R.string.new_version_format), "1.3"), text(upgrade, R.id.new_version));
		assertEquals("Faster member list and chat fixes.", text(upgrade, R.id.update_desc));

		upgrade.findViewById(R.id.title_right_button).performClick();
		// Confirming the dialog opens the download URL in a VIEW intent and finishes the upgrade
		// screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent download = shadowOf(upgrade).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://c.service.example/download", download.getDataString());
		assertTrue(upgrade.isFinishing());
	}

	@Test
	public void logoutFromTabMenuClearsAndReturnsToStartPage() throws Exception
	{
		login("alice@mail.example", "alice123");
		startNotificationService();
		// The token is read before logging out so that afterwards the test can check the server
		// refuses it.
		String token = PreferencesUtil.getAuthToken();
		ServiceActivity tab = launch(ServiceActivity.class);
		RoboMenu menu = new RoboMenu(tab);
		tab.onCreateOptionsMenu(menu);
		tab.onOptionsItemSelected(menu.findItem(R.id.menuitem_logout));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("logout", new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return !PreferencesUtil.hasFoxflyCredential();
			}
		});
		waitFor("service stopped", new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return shadowOf(Application.getInstance()).getNextStoppedService() != null;
			}
		});
		// Any exception from authenticate counts as the session being closed.
		try
		{
			server.getStore().authenticate(token);
			fail("the server session is still open");
		}
		catch(Exception expected)
		{
		}
		assertTrue(Application.getUserIdentityProvider().getIdentities().isEmpty());
		// Logout restarts MainActivity, which now finds no credential and moves on to the start
		// page.
		MainActivity main = follow(tab, MainActivity.class);
		follow(main, StartPageActivity.class);
	}

	@Test
	public void staleTokenIsRenewedSilentlyBySplash() throws Exception
	{
		login("carol@mail.example", "carol123");
		String token = PreferencesUtil.getAuthToken();
		// According to ApiServer, this call makes user 103's sessions answer 10010; the splash
		// then gets a fresh token silently, and the server accepts the new token as 103.
		server.expireSessions(103, 10010);
		MainActivity main = launch(MainActivity.class);
		splashReturns(main, 1);
		assertFalse(token.equals(PreferencesUtil.getAuthToken()));
		assertEquals(103, server.getStore().authenticate(PreferencesUtil.getAuthToken()));

		// The password was changed elsewhere: the token can't be renewed, and the splash fails.
		server.expireSessions(103, 10010);
		PreferencesUtil.setFoxflyCredential(new FoxflyCredential("carol@mail.example", "changed"));
		Application.getUserFriendProvider().deleteFriends();
		SplashActivity splash = launch(SplashActivity.class);
		waitFor("the splash", finishing(splash));
		// A splash that fails ends with RESULT_CANCELED, whereas splashReturns expects RESULT_OK.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(splash).getResultCode());
	}

	@Test
	public void expiredSessionResetsToStartPage() throws Exception
	{
		login("carol@mail.example", "carol123");
		// Unlike 10010, code 10000 is not renewed: the splash clears the stored credential and
		// shows the relogin tip.
		server.expireSessions(103, 10000);
		MainActivity main = launch(MainActivity.class);
		Intent intent = started(main, SplashActivity.class);
		SplashActivity splash = launch(SplashActivity.class, intent);
		waitFor("reset", new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return !PreferencesUtil.hasFoxflyCredential();
			}
		});
		assertEquals(splash.getString(R.string.relogin_tip), ShadowToast.getTextOfLatestToast());
		// The old MainActivity starts a new one, and that one, being logged out, opens the start
		// page.
		follow(follow(main, MainActivity.class), StartPageActivity.class);
	}

	/**
	 * J22 waits in real time: XMPPUtil's ping runs on a java.util.Timer and sleeps a minute for the
	 * answer, so no test clock reaches it. The test ends each such wait by interrupting it (the
	 * task then reads its answer flag as after the minute), but the muted ping is the timer's next
	 * run, a real minute after the first.
	 */
	@Test
	public void pingEachMinuteIsAnsweredAndSilenceRebuildsTheConnection() throws Exception
	{
		// The snapshot is taken before login, so only ping threads from this test's connections
		// count.
		earlierPings = pingThreads();
		login("david@mail.example", "david123");
		startNotificationService();
		final XMPPConnection first = Application.getXmppConnection();
		waitFor("ping answer", answered(first));
		// The first ping gets 10 s to start sleeping; once interrupted, it finds its answer and
		// the connection is kept with no service restart.
		endPingWait(10000);
		assertSame(first, Application.getXmppConnection());
		assertNull(shadowOf(Application.getInstance()).getNextStartedService());

		// From here the notification server stops answering pings for "104".
		NotificationServer.getInstance().mutePings("104");
		// The next ping is the timer's next run, a real minute later, so the wait allows 75 s;
		// with no answer, the app builds a new connection and starts NotificationService again.
		endPingWait(75000);
		assertNotSame(first, Application.getXmppConnection());
		assertEquals(NotificationService.class.getName(),
				shadowOf(Application.getInstance()).getNextStartedService().getComponent().getClassName());
		// What the system does with that start: the running service gets it.
		service.startCommand(0, 2);
		final XMPPConnection second = Application.getXmppConnection();
		waitFor("login on the new connection", new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return second.isAuthenticated();
			}
		});
		waitFor("ping answer on the new connection", answered(second));
		endPingWait(10000);
		assertSame(second, Application.getXmppConnection());
	}

	private static Callable<Boolean> answered(final XMPPConnection connection)
	{
		return new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				// Any packet received from the server is taken to be the ping's answer.
				return connection.getServerPacketCount() > 0;
			}
		};
	}

	/** The threads whose ping task runs now. */
	private static Set<Thread> pingThreads()
	{
		Set<Thread> result = new HashSet<Thread>();
		// Every live thread's stack is checked, and inPingTask decides whether that thread is
		// running the ping task now.
		for(Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
		{
			if(inPingTask(thread.getValue()))
			{
				result.add(thread.getKey());
			}
		}
		return result;
	}

	/**
	 * Ends the minute that a ping task sleeps for its answer, once one sleeps (timeout in ms); those
	 * of earlier tests' connections are left alone.
	 */
	private void endPingWait(long timeout) throws Exception
	{
		long end = System.currentTimeMillis() + timeout;
		Thread pinger = null;
		while(pinger == null)
		{
			// The method polls every 20 ms until timeout; if several threads match, the last one
			// found is taken.
			assertTrue("no ping waits for its answer", System.currentTimeMillis() < end);
			Thread.sleep(20);
			for(Thread thread : pingThreads())
			{
				StackTraceElement top = thread.getStackTrace()[0];
				// A new ping thread whose top frame is a Thread.sleep call is waiting out its
				// minute for the answer.
				if(!earlierPings.contains(thread) && top.getClassName().equals(Thread.class.getName())
						&& top.getMethodName().startsWith("sleep"))
				{
					pinger = thread;
				}
			}
		}
		pinger.interrupt();
		// After the interrupt, the method waits until the thread has left the ping task, so its
		// outcome is settled before idle runs whatever it posted to the main thread.
		while(inPingTask(pinger.getStackTrace()))
		{
			Thread.sleep(20);
		}
		idle();
	}


	/** Runs the splash screen that MainActivity started, checks the friends it stored and hands its result back. */
	private static void splashReturns(MainActivity main, int friends) throws Exception
	{
		Intent intent = started(main, SplashActivity.class);
		// Created only, then one main-thread task at a time, so that what follows sees the moment
		// the splash returns.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).create().get();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 10000;
		while(!splash.isFinishing())
		{
			assertTrue("timed out waiting for the splash", System.currentTimeMillis() < end);
			// An idle looper means the splash's work is off the main thread, so the loop sleeps
			// instead of spinning.
			if(looper.isIdle())
			{
				Thread.sleep(20);
			}
			else
			{
				looper.runOneTask();
			}
		}
		assertEquals(Activity.RESULT_OK, shadowOf(splash).getResultCode());
		assertEquals(friends, Application.getUserFriendProvider().getFriends().size());
		// The RESULT_OK is delivered to MainActivity as the system would deliver it, then the
		// looper is idled so MainActivity can react to it.
		shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
		idle();
	}

	private static Callable<Boolean> finishing(final Activity activity)
	{
		return new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return activity.isFinishing();
			}
		};
	}
}
