/*
 * Gives every job test the same life cycle and the user steps they build on. Before a test the
 * preferences are wiped and the app is pointed at a freshly started API server. Afterwards the
 * pings end first, then the other users' connections, the notification service and both servers
 * close, in that order. launch drains the main looper after building a screen, started and follow
 * read the next intent a screen started, and waitFor polls conditions that depend on background
 * threads.
 */
package com.rentelor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import com.rentelor.android.util.PreferencesUtil;
import com.rentelor.android.util.XMPPUtil;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;

import backend.ApiServer;
import backend.NotificationServer;

/**
 * What the job tests share: the backend stand-in with its seed data, the app pointed at it, and
 * the steps a user takes (open a screen, follow the screen it starts, log in).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest
{
	/**
	 * Started fresh for every test; subclasses read its store to check what was saved.
	 */
	protected ApiServer server;
	/**
	 * Set only by startNotificationService, so stopBackend destroys it only in tests that started
	 * it.
	 */
	protected ServiceController<NotificationService> service;
	/** The other users' XMPP connections that the test opened. */
	private final List<XMPPConnection> others = new ArrayList<XMPPConnection>();

	@Before
	public void startBackend()
	{
		// PreferencesUtil keeps the first test's preferences for the whole run.
		PreferencesUtil.getPreferences().edit().clear().commit();
		server = ApiServer.start();
		// The port is whatever the server got, so the domain must be set after start and before
		// any screen makes a request.
		Application.getServiceProvider().setDomain("127.0.0.1:" + server.getPort());
	}

	@After
	public void stopBackend() throws Exception
	{
		// Ended first, so that no ping still running can reconnect while the connections and
		// servers below are closing.
		endPings();
		for(XMPPConnection connection : others)
		{
			connection.disconnect();
		}
		if(service != null)
		{
			service.destroy();
		}
		// Reset so the next test does not see this test's notification state, such as a removed
		// friendship.
		NotificationServer.getInstance().reset();
		server.stop();
	}

	/**
	 * Stops the keep-alive timer and ends the minute its ping task waits for an answer, so that no
	 * ping of this test rebuilds a connection in a later one.
	 */
	private static void endPings() throws Exception
	{
		XMPPUtil.clearTimer();
		// The ping thread is found by its stack, as no reference to it is held here.
		for(Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
		{
			if(inPingTask(thread.getValue()))
			{
				thread.getKey().interrupt();
				// Waits at most 2000 ms for the interrupted thread to end; teardown goes on even
				// if it has not.
				thread.getKey().join(2000);
			}
		}
	}

	/** Whether a thread with this stack runs XMPPUtil's ping task. */
	protected static boolean inPingTask(StackTraceElement[] stack)
	{
		for(StackTraceElement frame : stack)
		{
			// Matches the inner class by the end of its binary name, and only while its run method
			// is on the stack.
			if(frame.getClassName().endsWith("XMPPUtil$SendPacketTask") && frame.getMethodName().equals("run"))
			{
				return true;
			}
		}
		return false;
	}

	/** Runs what is queued on the main thread. */
	protected static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main thread and the app's background work run until the condition holds (30 s at most). */
	protected static void waitFor(String what, Callable<Boolean> condition) throws Exception
	{
		// With a 30000 ms deadline and a 20 ms pause per round, the condition is checked about
		// 1500 times before giving up.
		long end = System.currentTimeMillis() + 30000;
		while(System.currentTimeMillis() < end)
		{
			// Draining the main looper each round lets work that background threads posted to it
			// run before the check.
			idle();
			if(condition.call())
			{
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}

	protected static <T extends Activity> T launch(Class<T> type, Intent intent)
	{
		// setup takes the activity from creation to visible; idle then runs what the screen posted
		// while starting.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	protected static <T extends Activity> T launch(Class<T> type)
	{
		return launch(type, new Intent());
	}

	/** The intent of the next screen that the activity started, checked against the expected screen. */
	protected static Intent started(Activity activity, Class<? extends Activity> expected)
	{
		// Each call removes the intent from the activity's queue, so a later call returns the
		// screen started after it.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNotNull("no screen started from " + activity.getClass().getSimpleName(), intent);
		// An intent without an explicit component has no class name to compare and throws here.
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Opens the next screen that the activity started, as the system would. */
	protected static <T extends Activity> T follow(Activity activity, Class<T> expected)
	{
		return launch(expected, started(activity, expected));
	}

	protected static String text(Activity activity, int id)
	{
		return ((TextView)activity.findViewById(id)).getText().toString();
	}

	/** The WebView reports the page as loaded, as it does when a fetch ends. */
	protected static void pageLoaded(WebView web)
	{
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
	}

	/** Another user's own connection to the notification server, logged in. */
	protected XMPPConnection connect(String userId, String password) throws Exception
	{
		// Port 5222 is the standard XMPP client port.
		XMPPConnection connection = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 5222, "chat.service.example"));
		connection.connect();
		connection.login(userId, password, "test");
		// Recorded so stopBackend disconnects it even when the test fails first.
		others.add(connection);
		return connection;
	}

	/** Logs in through the login screen; returns the card-completion editor it opens. */
	protected static EditFoxcardActivity login(String account, String password) throws Exception
	{
		final LoginActivity login = launch(LoginActivity.class);
		((EditText)login.findViewById(R.id.email_edit)).setText(account);
		((EditText)login.findViewById(R.id.password_edit)).setText(password);
		((CheckBox)login.findViewById(R.id.abay_ruls)).setChecked(true);
		// The login completes only after the server answers, so it is awaited below rather than
		// checked at once.
		login.findViewById(R.id.title_right_button).performClick();
		waitFor("login", new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				// The login screen finishing is the only sign of success used here.
				return login.isFinishing();
			}
		});
		// A successful login leads to the card editor; any other screen fails the class check in
		// started.
		return follow(login, EditFoxcardActivity.class);
	}

	/** Starts the notification service as MainActivity would and waits until it is logged in. */
	protected void startNotificationService() throws Exception
	{
		// No flags and start id 1, as a first start of the service.
		service = Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
		waitFor("notification server login", new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				// The connection is null until the service creates it, and it is awaited until
				// authenticated, not just connected.
				return Application.getXmppConnection() != null && Application.getXmppConnection().isAuthenticated();
			}
		});
	}
}
