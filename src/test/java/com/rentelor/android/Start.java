/*
 * Starts the API server, points the app at its port and launches MainActivity with a MAIN intent.
 * It then follows each screen the current one starts until a screen starts nothing. That last
 * screen's decor view is drawn into an ARGB bitmap saved as PNG, and its title and the text of its
 * visible TextViews are printed.
 */
package com.rentelor.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import backend.ApiServer;

/**
 * The start: the backend stand-in with its seed data, the app created by Robolectric from the
 * manifest and pointed at the stand-in, MainActivity launched as the launcher would, the screen it
 * settles on written to target/start.png and its title and texts printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
	@Test
	public void start() throws Exception
	{
		ApiServer server = ApiServer.start();
		// The domain is set before MainActivity is built, so the app's first requests already
		// reach this server.
		Application.getServiceProvider().setDomain("127.0.0.1:" + server.getPort());

		Activity screen = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Follows the screens each one starts, as the system would.
		Intent next;
		// Only the first activity each screen starts is followed; the loop ends on the first
		// screen that starts none.
		while((next = shadowOf(screen).getNextStartedActivity()) != null)
		{
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			screen = Robolectric.buildActivity(type, next).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
		}

		View root = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File picture = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(picture);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		System.out.println("Screen: " + screen.getClass().getSimpleName() + ", title: " + screen.getTitle());
		printTexts(root);
		System.out.println("Picture: " + picture.getAbsolutePath());
		server.stop();
	}

	private static void printTexts(View view)
	{
		// A view that is invisible or gone is skipped along with all its children, and a TextView
		// with empty text is not printed.
		if(view.getVisibility() != View.VISIBLE)
		{
			return;
		}
		if(view instanceof TextView && ((TextView)view).getText().length() > 0)
		{
			System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView)view).getText());
		}
		if(view instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
			{
				printTexts(((ViewGroup)view).getChildAt(i));
			}
		}
	}
}
