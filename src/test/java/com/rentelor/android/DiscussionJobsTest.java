/*
 * Drives the discussion wall and the comment-posting screen under Robolectric against the test
 * server. Tests log in, open the wall and wait for its first page. They read rows by scrolling
 * each one into view and drag the list with touch events to trigger paging. Posting goes through
 * PostEventCommentActivity, with photos fed back as activity results. Screens are chained by hand:
 * the intent one screen started is launched, and its result is passed back with receiveResult.
 * Outcomes are checked on screen, in the server's store through comments(), and for the Weibo sync
 * in a timeline read with the weibo4android client.
 */
package com.rentelor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import com.rentelor.type.IdentityInfo;

import weibo4android.Paging;
import weibo4android.Status;
import weibo4android.Weibo;

/** J15-J16: the event's discussion wall, 10 comments a page, and posting on it. */
public class DiscussionJobsTest extends AppTest
{
	@Test
	public void wallLoadsPagesNewestFirstUntilAllAreShown() throws Exception
	{
		login("alice@mail.example", "alice123");
		final DiscussionActivity wall = openWall();
		// The first page holds 10 rows, newest first, with the user's own closing-dinner comment
		// on top.
		assertEquals(10, rows(wall));
		assertEquals("Alice Chen", text(wall, 0, R.id.user_name));
		assertEquals("See you all at the closing dinner tonight.", text(wall, 0, R.id.content));

		// Dragging to the end asks for the next page. The store holds 12 comments, so 2 more
		// arrive, and the oldest sits last at index 11.
		dragToBottom(wall);
		waitFor("the second page", new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return rows(wall) == 12;
			}
		});
		assertEquals("Welcome to the event wall!", text(wall, 11, R.id.content));
		// All 12 (all_page_count) are shown: scrolling on asks for no third page.
		dragToBottom(wall);
		assertEquals(12, rows(wall));
		// Once every comment is shown, the foot view is gone and a further drag adds no rows.
		assertEquals(View.GONE, wall.findViewById(R.id.foot).getVisibility());
	}

	@Test
	public void commenterPictureOpensCardAndCommentImageOpensViewer() throws Exception
	{
		login("alice@mail.example", "alice123");
		// Bob posts a comment with a picture.
		String link = (String)server.getStore().uploadImage(102, jpeg()).get("link");
		server.getStore().postComment(102, 478, "Our stand, hall 2", link);
		DiscussionActivity wall = openWall();
		View top = row(wall, 0);
		assertEquals("Bob Li", text(wall, 0, R.id.user_name));
		assertEquals(View.VISIBLE, top.findViewById(R.id.event_image).getVisibility());

		// The comment picture opens the viewer with the same link as IMAGE_URL. The right button
		// turning visible marks the picture as loaded, and it offers Save.
		top.findViewById(R.id.event_image).performClick();
		Intent image = started(wall, ViewImageActivity.class);
		assertEquals(link, image.getStringExtra("IMAGE_URL"));
		final ViewImageActivity viewer = launch(ViewImageActivity.class, image);
		waitFor("the picture", new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return viewer.findViewById(R.id.title_right_button).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(viewer.getString(R.string.save), ((TextView)viewer.findViewById(R.id.title_right_button)).getText().toString());

		// The card may start asynchronously, so the test polls for a started activity before it
		// reads IDENTITY_INFO.
		top.findViewById(R.id.icon).performClick();
		waitFor("Bob's card", cardOpened(wall));
		IdentityInfo card = (IdentityInfo)started(wall, ShowUserIdentityActity.class).getSerializableExtra("IDENTITY_INFO");
		assertEquals(102, card.getUserId());
		assertEquals("Bob Li", card.getFullName());
	}

	@Test
	public void postWithPhotoAndWeiboSyncTopsTheWall() throws Exception
	{
		login("alice@mail.example", "alice123");
		DiscussionActivity wall = openWall();
		wall.findViewById(R.id.title_left_button).performClick();
		Intent request = started(wall, PostEventCommentActivity.class);
		final PostEventCommentActivity post = launch(PostEventCommentActivity.class, request);
		View send = post.findViewById(R.id.title_right_button);
		// Send starts disabled while the text is empty.
		assertFalse(send.isEnabled());

		((EditText)post.findViewById(R.id.edit_content)).setText("Coffee at the east entrance");
		// The counter shows the characters left: the text has 27 characters, and 100 - 27 = 73.
		assertEquals("73", ((TextView)post.findViewById(R.id.textview_words_length)).getText().toString());
		assertTrue(send.isEnabled());

		pickPhoto(post);
		View picture = post.findViewById(R.id.picture);
		assertEquals(View.VISIBLE, picture.getVisibility());
		// The photo can be looked at and removed, then picked again.
		picture.performClick();
		ViewImageActivity viewer = launch(ViewImageActivity.class, started(post, ViewImageActivity.class));
		assertEquals(post.getString(R.string.delete_image), ((TextView)viewer.findViewById(R.id.title_right_button)).getText().toString());
		viewer.findViewById(R.id.title_right_button).performClick();
		assertTrue(viewer.isFinishing());
		shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivityForResult().intent, shadowOf(viewer).getResultCode(), null);
		assertEquals(View.GONE, picture.getVisibility());
		pickPhoto(post);

		// The Weibo row shows for this user, unlike for the user in the empty-text test.
		assertEquals(View.VISIBLE, post.findViewById(R.id.synctoweibo_view).getVisibility());
		((CheckBox)post.findViewById(R.id.sync_to_weibo)).setChecked(true);
		send.performClick();
		waitFor("the post", new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return post.isFinishing();
			}
		});
		// The status shows up in the user's Weibo timeline with the same text and a thumbnail, so
		// the photo was synced with it.
		waitFor("the Weibo status", new Callable<Boolean>()
		{
			@Override
			public Boolean call() throws Exception
			{
				return !aliceTimeline().isEmpty();
			}
		});
		Status status = aliceTimeline().get(0);
		assertEquals("Coffee at the east entrance", status.getText());
		assertNotNull(status.getThumbnail_pic());

		// The server's first comment carries the same text and a .jpg picture link.
		List<Map<String, Object>> onServer = comments();
		assertEquals("Coffee at the east entrance", onServer.get(0).get("content"));
		assertTrue(((String)onServer.get(0).get("pic_url")).endsWith(".jpg"));

		// Passing the post's result back to the wall puts the new comment at the top, with its
		// picture: 10 + 1 = 11 rows.
		shadowOf(wall).receiveResult(request, Activity.RESULT_OK, shadowOf(post).getResultIntent());
		idle();
		assertEquals(11, rows(wall));
		assertEquals("Coffee at the east entrance", text(wall, 0, R.id.content));
		assertEquals(View.VISIBLE, row(wall, 0).findViewById(R.id.event_image).getVisibility());
	}

	@Test
	public void emptyTextCannotBeSentAndNoWeiboRowWithoutAccount() throws Exception
	{
		login("carol@mail.example", "carol123");
		PostEventCommentActivity post = launch(PostEventCommentActivity.class);
		// The Weibo row is hidden for this user.
		assertEquals(View.GONE, post.findViewById(R.id.synctoweibo_view).getVisibility());
		View send = post.findViewById(R.id.title_right_button);
		EditText text = (EditText)post.findViewById(R.id.edit_content);
		// Text made only of spaces counts as empty, so Send stays disabled.
		text.setText("   ");
		assertFalse(send.isEnabled());
		// A photo alone may be sent; once it is removed, blank text can't be.
		pickPhoto(post);
		assertTrue(send.isEnabled());
		// Tapping the photo opens the viewer for a result. An OK result removes the photo, and
		// with blank text Send is disabled again.
		post.findViewById(R.id.picture).performClick();
		shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		assertFalse(send.isEnabled());
	}

	@Test
	public void cameraPhotoIsKeptWhenTheScreenIsRecreatedMeanwhile() throws Exception
	{
		login("carol@mail.example", "carol123");
		// For an app that targets SDK 22, Android hands the camera a content URI for the photo file
		// through the media provider, which Robolectric lacks; with a later target the file URI is
		// passed on as it is.
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 30;
		ActivityController<PostEventCommentActivity> controller = Robolectric.buildActivity(PostEventCommentActivity.class).setup();
		controller.get().findViewById(R.id.btGallery).performClick();
		// Item 0 of the picture dialog starts the camera, and its EXTRA_OUTPUT URI names the file
		// the camera has to write.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
		File photo = new File(((Uri)camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The system recreates the screen while the camera app takes the photo.
		final PostEventCommentActivity post = controller.recreate().get();
		// The file is written only now, after the recreation, as a camera app would write it.
		ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		shadowOf(post).receiveResult(camera, Activity.RESULT_OK, null);
		post.findViewById(R.id.title_right_button).performClick();
		waitFor("the post", post::isFinishing);
		assertTrue(((String)comments().get(0).get("pic_url")).endsWith(".jpg"));
	}

	@Test
	public void commentPostedAfterAFailedLoadShowsOnTheWall() throws Exception
	{
		login("alice@mail.example", "alice123");
		// The wall opens while the server can't be reached: it shows its empty view.
		Application.getServiceProvider().setDomain("127.0.0.1:1");
		final DiscussionActivity wall = launch(DiscussionActivity.class);
		waitFor("the failed load", new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return !wall.isRefreshing();
			}
		});
		View emptyText = wall.findViewById(R.id.empty_text);
		assertNotNull(emptyText);
		// The real domain is restored before posting, so only the wall's first load failed.
		Application.getServiceProvider().setDomain(server.getDomain());
		wall.findViewById(R.id.title_left_button).performClick();
		Intent request = started(wall, PostEventCommentActivity.class);
		final PostEventCommentActivity post = launch(PostEventCommentActivity.class, request);
		((EditText)post.findViewById(R.id.edit_content)).setText("Is the wall down?");
		post.findViewById(R.id.title_right_button).performClick();
		waitFor("the post", new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return post.isFinishing();
			}
		});
		shadowOf(wall).receiveResult(request, Activity.RESULT_OK, shadowOf(post).getResultIntent());
		idle();
		// The returned comment becomes the only row. The list is shown, and the empty text view is
		// no longer in the layout.
		assertEquals(1, rows(wall));
		assertTrue(wall.getListView().isShown());
		assertNull(wall.findViewById(R.id.empty_text));
	}

	/**
	 * Waits until the wall has at least one row, so a wall with no comments never meets the
	 * condition.
	 */
	private DiscussionActivity openWall() throws Exception
	{
		final DiscussionActivity wall = launch(DiscussionActivity.class);
		waitFor("the first page", new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return rows(wall) > 0;
			}
		});
		return wall;
	}

	private static int rows(DiscussionActivity wall)
	{
		return wall.getListView().getAdapter().getCount();
	}

	/** The list row at position, scrolled into view as the user would. */
	private static View row(DiscussionActivity wall, int position)
	{
		ListView list = wall.getListView();
		// setSelection scrolls the row into view and idle() lets the layout run. A ListView keeps
		// child views only for visible rows, so the child index is the position minus the first
		// visible position.
		list.setSelection(position);
		idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static String text(DiscussionActivity wall, int position, int id)
	{
		return ((TextView)row(wall, position).findViewById(id)).getText().toString();
	}

	/** The user drags the list up, a little at a time, and lets go without a fling at its end. */
	private static void dragToBottom(DiscussionActivity wall)
	{
		ListView list = wall.getListView();
		// At most 5 drags, stopping once the last item is visible. Each drag starts 10 px above
		// the bottom and moves up in 10 steps of (height - 20) / 10: a 500 px list goes from 490
		// to 490 - 10 × 48 = 10. Moves are 500 ms apart and the release comes 1 s after the last
		// move, so no fling velocity builds up.
		for(int drag = 0; drag < 5 && list.getLastVisiblePosition() < list.getCount() - 1; drag++)
		{
			long t = SystemClock.uptimeMillis();
			int x = list.getWidth() / 2;
			int y = list.getHeight() - 10;
			int step = (list.getHeight() - 20) / 10;
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			for(int i = 1; i <= 10; i++)
			{
				list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 500, MotionEvent.ACTION_MOVE, x, y - i * step, 0));
			}
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 6000, MotionEvent.ACTION_UP, x, y - 10 * step, 0));
			idle();
		}
	}

	private static Callable<Boolean> cardOpened(final Activity activity)
	{
		return new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				// Uses peek rather than get, so the started intent stays queued for the caller to
				// read afterwards.
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		};
	}

	/** Picks a photo from the gallery through the picture button's dialog. */
	private static void pickPhoto(PostEventCommentActivity post) throws Exception
	{
		post.findViewById(R.id.btGallery).performClick();
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// Item 1 starts a GET_CONTENT pick, which is answered with a fresh 640x480 JPEG file that
		// is deleted when the JVM exits.
		dialog.clickOnItem(1);
		Intent pick = shadowOf(post).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File file = File.createTempFile("photo", ".jpg");
		file.deleteOnExit();
		ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", file);
		shadowOf(post).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	private static byte[] jpeg() throws Exception
	{
		// Encodes a blank 64x48 image as JPEG bytes for uploading straight to the store.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", out);
		return out.toByteArray();
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> comments()
	{
		// Reads the first page of up to 10 comments from the store and returns its "data" list.
		// The tests treat index 0 as the newest comment.
		return (List<Map<String, Object>>)server.getStore().comments(478, 0, 10).get("data");
	}

	private static List<Status> aliceTimeline() throws Exception
	{
		// A fresh client with a fixed token pair reads the first page, up to 10 statuses, of the
		// given Weibo user. The post test takes index 0 as the newest status.
		Weibo weibo = new Weibo();
		weibo.setToken("wbtoken101", "wbsecret101");
		return weibo.getUserTimeline("1900101", new Paging(1, 10));
	}
}
