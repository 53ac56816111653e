package com.fenrovo.instasquarefree;

import android.os.Looper;
import android.view.View;

import com.fenrovo.instasquarecore.InstaEngine;
import com.fenrovo.opengl.Panel;
import com.fenrovo.stubs.PromoServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host here (run by name: -Dtest=AppLauncher): brings up the promo
 * replacement server, starts InstaActivity, lets its GL view run frames and prints what the app shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		// Started before the activity so the promo task it launches finds the server already
		// listening.
		PromoServer server = PromoServer.start();
		// the promo task runs at once, so its result is shown when the main looper idles
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		try {
			// setup() takes the activity through create, start, resume and visible, so the view is
			// attached before the looper runs.
			InstaActivity activity = Robolectric.buildActivity(InstaActivity.class).setup().get();
			for (int i = 0; i < 100; i++) {
				// 100 steps of 20 ms advance the main looper clock by 2 s, running delayed posts
				// such as frame callbacks along the way.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			}
			InstaEngine engine = activity.instaView.renderer.engine;
			System.out.println("Screen in front: " + (activity.llSettings.getVisibility() == View.VISIBLE ? "settings" : "GL view")
					+ " (" + activity.instaView.getWidth() + " x " + activity.instaView.getHeight() + " px)");
			for (Panel panel : engine.panels) {
				System.out.println("Panel " + panel.getClass().getSimpleName() + " with " + panel.panels.size() + " buttons");
			}
			System.out.println("Square with the " + (activity.lastPhotoUri != null ? "picked" : "placeholder") + " photo, "
					+ engine.textureSize + " px, frames drawn: " + engine.counter);
			System.out.println("Promo button: " + activity.btnPromo.getText());
		}
		finally {
			// Stopping in finally frees the port even when the run throws, so a later start() can
			// bind again.
			server.stop();
		}
	}
}
