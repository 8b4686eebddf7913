/*
 * Plays story mode in GameActivity, reached from the menu, by tapping the dialogue box to move
 * through frames whose lines type out over time. Tests wait for a full line with waitText, since
 * typing carries on over later main-looper passes, and reach later frames by counting taps. The
 * dance battle starts the arcade. The test runs that ModulActivity while the story activity is
 * stopped, then restarts the story to see where it picks up. Progress is checked through text
 * views, achievements, the wallpapers preference and the save file.
 */
package com.jalrora.badgirl.olf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.openfeint.api.resource.Achievement;

import java.io.File;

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
public class StoryTest {
	private ActivityController<GameActivity> controller;
	private GameActivity game;

	@Before
	public void openFromMenu() throws Exception {
		MenuActivity menu = Host.startMenu();
		Host.click(menu, R.id.btnImgStart);
		Host.click(menu, R.id.btnImgStory);
		controller = Host.follow(menu);
		game = controller.setup().get();
	}

	@After
	public void destroy() {
		// Stops and destroys the story activity in lifecycle order after each test.
		controller.pause().stop().destroy();
	}

	private void touch(int id) {
		View v = game.findViewById(id);
		long t = SystemClock.uptimeMillis();
		// A down and an up at (1, 1) inside the view make a tap, sent straight to the view rather
		// than through the activity.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** Taps the dialogue box, as a reader does to go on. */
	private void tap(int times) {
		for (int i = 0; i < times; i++) touch(R.id.dilaogTab);
	}

	private String text(int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	private void waitText(String shown) {
		Host.waitFor(() -> text(R.id.text1Tv).equals(shown), 5000);
	}

	/** From frame 1 to the timed choice at frame 10. */
	private void toChoice() {
		tap(10);
		// At the choice the tests touch text1Tv, text2Tv or text3Tv to pick an option.
		assertEquals(View.VISIBLE, game.findViewById(R.id.imageTime).getVisibility());
		assertEquals("Take the short cut.", text(R.id.text2Tv));
	}

	/** On to the dance battle at frame 65, which opens the arcade; back from it as the player leaves it. */
	private void danceBattle(boolean win) throws Exception {
		toChoice();
		// Touching text1Tv picks that option, and 52 taps then reach the battle question. Touching
		// text1Tv there starts the arcade.
		touch(R.id.text1Tv);
		tap(52);
		assertEquals("Dance battle or just watch and cheer?", text(R.id.text1Tv));
		touch(R.id.text1Tv);
		ActivityController<ModulActivity> arcade = Host.follow(game);
		// The story is paused and stopped, as the system would do once the arcade covers it.
		controller.pause().stop();
		ModulActivity modul = Host.showArcade(arcade);
		// Coming from the story, the arcade's loader text is still shown.
		assertEquals(View.VISIBLE, modul.findViewById(R.id.loaderTv).getVisibility());
		if (win) {
			// Calling wygralem directly takes the winning path without playing.
			modul.wygralem();
		} else {
			GameLoop loop = (GameLoop) Host.field(modul, "mGameLoop");
			// Nine misses bring up the try-again dialog, and its negative button finishes the
			// arcade.
			for (int i = 0; i < 9; i++) loop.subCount();
			Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 2000);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			Host.waitFor(() -> modul.isFinishing(), 2000);
		}
		arcade.pause().stop().destroy();
		// Restart, start and resume is the lifecycle order for bringing back a stopped activity.
		controller.restart().start().resume();
	}

	@Test
	public void framesTypeTheirTextAndATapMovesOn() {
		Host.waitFor(() -> text(R.id.text1Tv).length() > 0, 2000);
		// The line is still typing at first, so whatever shows must be a prefix of the full line.
		assertTrue("Friday night. The city is awake.".startsWith(text(R.id.text1Tv)));
		waitText("Friday night. The city is awake.");
		tap(1);
		waitText("I want to dance tonight.");
		assertEquals(View.VISIBLE, game.findViewById(R.id.ikona).getVisibility());
		tap(2);
		waitText("Why not? Let me get ready.");
		tap(2);
		waitText("The red one!");
		assertEquals(View.VISIBLE, game.findViewById(R.id.ikona2).getVisibility());
	}

	@Test
	public void aTimedChoiceFollowsTheOptionTappedAndTheReplyFrameAnswersIt() {
		toChoice();
		touch(R.id.text2Tv);
		waitText("It is dark here...");
		tap(1);
		waitText("Hey, wait for me!");
		tap(1);
		assertEquals("The short cut was scary!", text(R.id.text1Tv));
	}

	@Test
	public void leftAloneTheClockTakesTheFirstChoice() {
		toChoice();
		Host.waitFor(() -> text(R.id.text1Tv).equals("The river lights shine."), 12000);
		tap(1);
		assertEquals("Nice walk by the river?", text(R.id.text1Tv));
	}

	@Test
	public void passingFramesUnlocksAchievementsAndCollectsPictures() {
		tap(7);
		// Seven taps unlock an achievement and set the wallpapers string to abx. The later taps
		// and choice make it abcx.
		assertTrue(Achievement.unlocked.contains("1037752"));
		assertEquals("abx", game.getSharedPreferences("wallpapers", 0).getString("which", null));
		tap(3);
		touch(R.id.text1Tv);
		tap(3);
		assertTrue(Achievement.unlocked.contains("1037742"));
		assertEquals("abcx", game.getSharedPreferences("wallpapers", 0).getString("which", null));
	}

	@Test
	public void theArcadeFrameStartsTheDanceAndAWinResumesAtFrame66ThenFrame81EndsTheStory() throws Exception {
		danceBattle(true);
		waitText("You won the dance battle!");
		// Nine taps after the win reach the ending, where btnCont shows the won text.
		tap(9);
		assertEquals(game.getString(R.string.won), ((Button) game.findViewById(R.id.btnCont)).getText().toString());
		assertTrue(Achievement.unlocked.contains("1037882"));
		tap(1);
		assertTrue(game.isFinishing());
		assertEquals(81, new File(game.getFilesDir(), "save_game").length());
	}

	@Test
	public void aLostDanceResumesAtFrame75() throws Exception {
		danceBattle(false);
		waitText("You lost the dance battle.");
		ImageView picture = (ImageView) ((ViewGroup) game.findViewById(R.id.LinearLayout01)).getChildAt(0);
		assertEquals(R.drawable.k, shadowOf(picture.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void goingHomeEndsTheStoryLost() {
		toChoice();
		touch(R.id.text3Tv);
		// Going home shows the lose text on btnCont at once, before the last line has finished
		// typing.
		assertEquals(game.getString(R.string.lose), ((Button) game.findViewById(R.id.btnCont)).getText().toString());
		waitText("The night is over. You go home alone.");
	}

	@Test
	public void theInGameMenuGoesBackOrExitsWithResult10() {
		assertTrue(game.findViewById(R.id.menuBtn).performClick());
		assertEquals(View.VISIBLE, game.findViewById(R.id.playLayout).getVisibility());
		assertTrue(game.findViewById(R.id.btnImgBackMM).performClick());
		assertEquals(View.GONE, game.findViewById(R.id.playLayout).getVisibility());
		assertTrue(game.findViewById(R.id.menuBtn).performClick());
		assertTrue(game.findViewById(R.id.btnImgExitMM).performClick());
		assertTrue(game.isFinishing());
		// Exiting from the in-game menu finishes the activity with result code 10.
		assertEquals(10, shadowOf(game).getResultCode());
	}
}
