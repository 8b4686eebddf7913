package com.jalrora.badgirl.olf;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ViewFlipper;

import com.openfeint.api.resource.Achievement;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.ui.Dashboard;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

/** The host's part in the tests: a fresh process, media info for MediaPlayer, focus, and time. */
class Host {
	static ActivityController<MenuActivity> menuController;

	/**
	 * Static state in MusicPlayer and the OpenFeint classes outlives a test in the same JVM. The
	 * media info provider lets MediaPlayer prepare any data source.
	 */
	static void freshProcess() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
		MusicPlayer.release();
		MusicPlayer.type = 0;
		Achievement.unlocked.clear();
		Leaderboard.scores.clear();
		Dashboard.opened = false;
	}

	/** Runs what the threads posted to the main looper until cond holds. */
	static void waitFor(BooleanSupplier cond, long timeoutMs) {
		// The wall clock is used because the game threads run in real time. The paused main looper
		// runs their posts only when it idles.
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) return;
			// The test fails here rather than hanging.
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The activity that an intent started by from would open, as the system resolves it. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> follow(Activity from) throws Exception {
		Intent[] started = new Intent[1];
		// This waits because the intent may be started from a posted task.
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null, 3000);
		ResolveInfo info = from.getPackageManager().resolveActivity(started[0], 0);
		// The class comes from the manifest's resolution of the intent, not from a name in the
		// test.
		Class<T> c = (Class<T>) Class.forName(info.activityInfo.name);
		return Robolectric.buildActivity(c, started[0]);
	}

	/** Launches the game and waits until the menu's loading screen has given way to the main menu. */
	static MenuActivity startMenu() throws Exception {
		freshProcess();
		BadGirlActivity splash = Robolectric.buildActivity(BadGirlActivity.class).setup().get();
		ActivityController<MenuActivity> menu = menuController = follow(splash);
		// The window focus is given as the system gives it once the window shows.
		menu.setup().windowFocusChanged(true);
		ViewFlipper vf = menu.get().findViewById(R.id.ViewFlipper01);
		// Child 0 of the flipper is the main menu.
		waitFor(() -> vf.getDisplayedChild() == 0, 4000);
		return menu.get();
	}

	static void click(Activity a, int id) {
		View v = a.findViewById(id);
		// This fails when the view has no click listener.
		assertTrue(v.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the arcade and, as the window system does, gives its view a surface; waits for the loader to end. */
	static ModulActivity showArcade(ActivityController<ModulActivity> controller) {
		ModulActivity modul = controller.setup().get();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((GLSurfaceView) modul.findViewById(R.id.GLSurfaceView)).getFakeSurfaceHolder();
		// Every callback, the GLSurfaceView among them, gets the surface and then its size, 320 by
		// 480, in the order the window system uses.
		for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
			cb.surfaceCreated(holder);
			cb.surfaceChanged(holder, PixelFormat.RGBA_8888, 320, 480);
		}
		View loader = modul.findViewById(R.id.loaderLayout), ok = modul.findViewById(R.id.btnOk);
		// From the story the loader stays up with btnOk shown, instead of going away.
		waitFor(() -> loader.getVisibility() == View.GONE || ok.getVisibility() == View.VISIBLE, 5000);
		return modul;
	}

	static Object field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the object's own class, not its superclasses.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
