/*
 * Tests the menu's screens, which are children of one ViewFlipper. The assertions show 0 as main,
 * 1 as help, 3 as about, 6 as options, 7 as language and 8 as the gallery. Each test starts from a
 * fresh process and a menu that has finished loading. It clicks through Host.click so that posted
 * work runs, then checks the displayed child, the resource ids behind drawables, the preferences
 * and the shared MusicPlayer.
 */
package com.jalrora.badgirl.olf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.openfeint.api.ui.Dashboard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp")
public class MenuActivityTest {
	private MenuActivity menu;
	private ViewFlipper vf;

	@Before
	public void start() throws Exception {
		menu = Host.startMenu();
		vf = menu.findViewById(R.id.ViewFlipper01);
	}

	@Test
	public void loadingGivesWayToMainMenuWithMusicAndButtonsClick() throws Exception {
		assertTrue(MusicPlayer.mp.isPlaying());
		SoundPool pool = (SoundPool) Host.field(menu, "soundPool");
		Host.click(menu, R.id.btnImgHelp);
		// The click sound goes through the activity's SoundPool and is checked on that pool's
		// shadow.
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.menu));
	}

	private int drawn(int id) {
		// Gives the resource id a view's background was made from, which shows which image the
		// menu chose.
		return shadowOf(menu.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void helpAndAboutOpenAndGoBackAndTheMusicButtonShowsTheCopyright() {
		Host.click(menu, R.id.btnImgHelp);
		assertEquals(1, vf.getDisplayedChild());
		Host.click(menu, R.id.btnImgBackHp);
		assertEquals(0, vf.getDisplayedChild());
		Host.click(menu, R.id.btnImgAbout);
		assertEquals(3, vf.getDisplayedChild());
		View about = vf.getChildAt(3);
		assertTrue(about.findViewById(R.id.btnMusic_).performClick());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(menu.getString(R.string.copyright), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertTrue(about.findViewById(R.id.btnImgBackCr).performClick());
		assertEquals(0, vf.getDisplayedChild());
	}

	@Test
	public void optionsChangeVolumesAndSaveThem() {
		Host.click(menu, R.id.btnImgOptions);
		assertEquals(6, vf.getDisplayedChild());
		// The music volume goes 4, 3, 2, 3 and the effects volume ends at 3. Both show as vol3,
		// and the MediaPlayer gets 3/4 = 0.75.
		Host.click(menu, R.id.btnMinus);
		Host.click(menu, R.id.btnMinus);
		Host.click(menu, R.id.btnPlus);
		Host.click(menu, R.id.btnMinus2);
		assertEquals(R.drawable.vol3, drawn(R.id.imgVolume));
		assertEquals(R.drawable.vol3, drawn(R.id.imgVolume2));
		assertEquals(0.75f, shadowOf(MusicPlayer.mp).getLeftVolume(), 0.001f);
		Host.click(menu, R.id.btnOptionsBack);
		SharedPreferences settings = menu.getSharedPreferences("settings", Context.MODE_PRIVATE);
		assertEquals(3, settings.getInt("soundVol", -1));
		assertEquals(3, settings.getInt("sfxVol", -1));
	}

	@Test
	public void aFlagSwitchesHelpAndLabelsToItsLanguageAndIsSaved() {
		Host.click(menu, R.id.btnImgOptions);
		Host.click(menu, R.id.btnImgLang);
		assertEquals(7, vf.getDisplayedChild());
		// The flag switches the help text and the image labels at once, and highlights de while
		// dimming en.
		Host.click(menu, R.id.deBtn);
		assertTrue(((TextView) menu.findViewById(R.id.helpTv)).getText().toString().startsWith("Geschichte"));
		assertEquals(R.drawable.py_t_de, drawn(R.id.playImg));
		assertEquals(R.drawable.le_t_de, drawn(R.id.langImg));
		assertEquals(R.drawable.de, drawn(R.id.deBtn));
		assertEquals(R.drawable.en_2, drawn(R.id.enBtn));
		Host.click(menu, R.id.btnOptionsLangBack);
		assertEquals("de", menu.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("lang", null));
	}

	@Test
	public void resumingFromTheLanguageScreenShowsTheMainMenuAndStopsTheHand() throws Exception {
		Host.click(menu, R.id.btnImgOptions);
		Host.click(menu, R.id.btnImgLang);
		// A pause and resume while on the language screen brings the flipper back to child 0.
		Host.menuController.pause().resume();
		assertEquals(0, vf.getDisplayedChild());
		// menu.rot is sampled twice, 200 ms apart, with the main looper idled in between. Equal
		// samples show it no longer changes after the resume.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		int rot = menu.rot;
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(rot, menu.rot);
	}

	@Test
	public void galleryListsCollectedPicturesAndSetsTheSelectedOneAsWallpaper() {
		// Three characters give three gallery entries, and selection 1 shows drawable c.
		menu.getSharedPreferences("wallpapers", Context.MODE_PRIVATE).edit().putString("which", "bcx").commit();
		Host.click(menu, R.id.btnImgStart);
		Host.click(menu, R.id.btnImgGallery);
		assertEquals(8, vf.getDisplayedChild());
		Gallery gallery = menu.findViewById(R.id.gallery);
		assertEquals(3, gallery.getAdapter().getCount());
		gallery.setSelection(1);
		Host.waitFor(() -> shadowOf(((ImageView) menu.findViewById(R.id.galleryImg)).getDrawable()).getCreatedFromResId() == R.drawable.c, 2000);
		Host.click(menu, R.id.btnWallpaper);
		WallpaperManager wm = WallpaperManager.getInstance(menu);
		// The wallpaper arrives later, so the test polls for it. It is set as a 480 by 480 bitmap.
		Host.waitFor(() -> shadowOf(wm).getBitmap(WallpaperManager.FLAG_SYSTEM) != null, 5000);
		Bitmap set = shadowOf(wm).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertEquals(480, set.getWidth());
		assertEquals(480, set.getHeight());
	}

	@Test
	public void highScoresOpenTheDashboard() {
		Host.click(menu, R.id.btnImgScores);
		assertTrue(Dashboard.opened);
	}

	@Test
	public void exitSavesTheSettingsAndFinishes() {
		SharedPreferences settings = menu.getSharedPreferences("settings", Context.MODE_PRIVATE);
		assertFalse(settings.contains("lang"));
		Host.click(menu, R.id.btnImgExit);
		// Exit saves the settings even when nothing was changed, giving en and a music volume of
		// 4.
		assertEquals("en", settings.getString("lang", null));
		assertEquals(4, settings.getInt("soundVol", -1));
		assertTrue(menu.isFinishing());
	}
}
