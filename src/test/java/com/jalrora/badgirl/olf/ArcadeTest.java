/*
 * Runs the arcade end to end under Robolectric, with the real game-loop and GL threads. Each test
 * opens ModulActivity through the menu and reads the game state from the renderer's node array and
 * the activity's fields. The tests treat nodes by fixed slots: 7 to 46 are the feet, ten per lane;
 * the sprites from 48 are checked as stars; 65 is the level sign and 66 the countdown. Hits and
 * misses are either played by touch or made directly with GameLoop's addCount and subCount.
 */
package com.jalrora.badgirl.olf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.openfeint.api.resource.Leaderboard;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp")
public class ArcadeTest {
	private ActivityController<ModulActivity> controller;
	private ModulActivity modul;
	private GameLoop loop;
	private GLNode[] nodes;

	/** Opens the arcade with the menu's Arcade button; from the story, as its arcade frame leaves the flag. */
	private void open(boolean fromStory) throws Exception {
		MenuActivity menu = Host.startMenu();
		Host.click(menu, R.id.btnImgStart);
		Host.click(menu, R.id.btnImgArcade);
		controller = Host.follow(menu);
		// The flag is written before showArcade sets the activity up, so the arcade reads it from
		// its start.
		menu.getSharedPreferences("game", 0).edit().putBoolean("from_story", fromStory).commit();
		modul = Host.showArcade(controller);
		loop = (GameLoop) Host.field(modul, "mGameLoop");
		nodes = ((GLRenderer) Host.field(modul, "spriteRenderer")).mGLNodes;
	}

	/**
	 * Runs after every test, so each test must call open. It checks that destroying the activity
	 * ends both the game loop and the GL thread.
	 */
	@After
	public void destroyEndsBothThreads() throws Exception {
		Thread gl = (Thread) Host.field(modul.findViewById(R.id.GLSurfaceView), "mGLThread");
		controller.pause().stop().destroy();
		loop.join(2000);
		assertFalse(loop.isAlive());
		assertFalse(gl.isAlive());
	}

	private String score() {
		return ((TextView) modul.findViewById(R.id.scoreTv)).getText().toString();
	}

	private AlertDialog loseAllStars() {
		// Nine misses in a row. Afterwards all eight sprites from 48 to 55 are hidden, and the
		// dialog, which comes from another thread, is awaited through the main looper.
		for (int i = 0; i < 9; i++) loop.subCount();
		for (int i = 0; i < 8; i++) assertFalse(nodes[48 + i].bVisible);
		Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 2000);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void tap(int lane) {
		long t = SystemClock.uptimeMillis();
		// The 320-wide surface gives four lanes 80 wide, so lane n is centred at x = 40 + 80n;
		// lane 2, for example, is at 200. y = 460 lies near the bottom of the 480-high surface.
		modul.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40 + 80 * lane, 460, 0));
	}

	@Test
	public void countdownThenFeetFallAndTapsScoreOrCostAStar() throws Exception {
		open(false);
		GLSprite timer = (GLSprite) nodes[66];
		assertTrue(timer.bVisible);
		Host.waitFor(() -> !timer.bVisible, 4000);
		int[] lane = {-1};
		Host.waitFor(() -> {
			// Ten feet per lane, so (i - 7) / 10 gives the lane: node 29, for example, is in lane
			// 2. A foot with y between 325 and 375 counts as hittable here.
			for (int i = 7; i < 47; i++)
				if (nodes[i].bMoveable && nodes[i].y > 325 && nodes[i].y < 375) lane[0] = (i - 7) / 10;
			return lane[0] >= 0;
		}, 10000);
		tap(lane[0]);
		assertEquals("100", score());
		assertTrue(nodes[48 + 7].bVisible);
		int empty = -1;
		// Looks for a lane with no foot below y = 300, so a tap there is a miss and costs sprite
		// 55.
		for (int l = 0; l < 4 && empty < 0; l++) {
			boolean any = false;
			for (int i = 0; i < 10; i++) any |= nodes[7 + l * 10 + i].y > 300;
			if (!any) empty = l;
		}
		tap(empty);
		assertFalse(nodes[48 + 7].bVisible);
		// A foot that passes unhit costs the next star, while the score stays at 100.
		Host.waitFor(() -> !nodes[48 + 6].bVisible, 10000);
		assertEquals("100", score());
	}

	@Test
	public void hitsInARowBringMultipliersAndStarsBack() throws Exception {
		open(false);
		// The asserted totals show the scoring. Hits one to four are worth 100 each, for 400. Hits
		// five to nine are worth 200 each, and from the tenth a hit is worth 400: 400 + 5·200 +
		// 400 = 1800, then 1800 + 5·400 = 3800.
		for (int i = 0; i < 4; i++) loop.addCount();
		assertEquals("400", score());
		assertTrue(nodes[48 + 8].bVisible);
		loop.addCount();
		assertEquals("600", score());
		for (int i = 0; i < 5; i++) loop.addCount();
		assertEquals("1800", score());
		assertTrue(nodes[48 + 9].bVisible);
		for (int i = 0; i < 5; i++) loop.addCount();
		assertEquals("3800", score());
		// A miss hides sprite 58 and ends the run, so the next hit is worth 100 again.
		loop.subCount();
		assertFalse(nodes[48 + 10].bVisible);
		loop.addCount();
		assertEquals("3900", score());
	}

	@Test
	public void every5000PointsRaiseTheLevelAndTheFeetSpeed() throws Exception {
		open(false);
		loop.addCount();
		// After one hit each foot falls at 143. Once the score passes 5000 the level sign shows
		// frame 1 and the feet fall at 146.
		assertEquals(143f, nodes[7].velocityY, 0.01f);
		while (modul.score < 5000) loop.addCount();
		GLSprite level = (GLSprite) nodes[65];
		assertEquals(1, Host.field(level, "actFrame"));
		assertTrue(level.opacity > 0);
		assertEquals(146f, nodes[46].velocityY, 0.01f);
	}

	@Test
	public void tryAgainYesRestartsAndSendsTheOldScore() throws Exception {
		open(false);
		loop.addCount();
		loop.addCount();
		AlertDialog dialog = loseAllStars();
		assertEquals(modul.getString(R.string.try_again), shadowOf(dialog).getTitle());
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		// The score reached before losing is submitted, not the reset one. The restart then zeroes
		// the score, shows only the first star sprite and starts the countdown again.
		assertEquals(Arrays.asList(200L), Leaderboard.scores.get("734537"));
		assertEquals("0", score());
		assertTrue(nodes[48 + 7].bVisible);
		assertFalse(nodes[48 + 8].bVisible);
		assertTrue(((GLSprite) nodes[66]).bVisible);
	}

	@Test
	public void tryAgainNoSendsTheScoreAndFinishesKeepingIt() throws Exception {
		open(false);
		loop.addCount();
		press(loseAllStars(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Arrays.asList(100L), Leaderboard.scores.get("734537"));
		assertTrue(modul.isFinishing());
		assertEquals(100, modul.getSharedPreferences("score", 0).getInt("score", -1));
	}

	@Test
	public void fromTheStory30000PointsWin() throws Exception {
		// Hits keep coming until the activity finishes. Coming from the story, that takes at least
		// 30000 points.
		open(true);
		while (!modul.isFinishing()) loop.addCount();
		assertTrue(modul.score >= 30000);
		SharedPreferences game = modul.getSharedPreferences("game", 0);
		assertTrue(game.getBoolean("modul", false));
		assertTrue(game.getBoolean("win_lose", false));
	}

	private float[] feet() {
		float[] y = new float[40];
		for (int i = 0; i < 40; i++) y[i] = nodes[7 + i].y;
		return y;
	}

	@Test
	public void fromTheStoryPausingStopsThePlayAndResumingGoesOnThroughTheLoader() throws Exception {
		open(true);
		// Coming from the story, the loader waits on btnOk, and its click starts play.
		Host.click(modul, R.id.btnOk);
		float[] start = feet();
		Host.waitFor(() -> !Arrays.equals(start, feet()), 8000);
		controller.pause();
		// The short sleep lets a frame already in flight finish before the snapshot. The feet must
		// then stay still for 300 ms.
		Thread.sleep(100);
		float[] paused = feet();
		Thread.sleep(300);
		assertArrayEquals(paused, feet(), 0f);
		controller.resume();
		// Resuming shows the loader's OK button again, and it must be tapped before the feet move.
		Host.waitFor(() -> modul.findViewById(R.id.btnOk).getVisibility() == View.VISIBLE, 3000);
		Host.click(modul, R.id.btnOk);
		Host.waitFor(() -> !Arrays.equals(paused, feet()), 8000);
	}

	@Test
	public void fromTheStoryLosingAllStarsAndNoRecordsALoss() throws Exception {
		open(true);
		press(loseAllStars(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(modul.isFinishing());
		// Coming from the story, a loss submits no score and stores win_lose as false.
		assertTrue(Leaderboard.scores.isEmpty());
		SharedPreferences game = modul.getSharedPreferences("game", 0);
		assertTrue(game.getBoolean("modul", false));
		assertFalse(game.getBoolean("win_lose", true));
	}
}
