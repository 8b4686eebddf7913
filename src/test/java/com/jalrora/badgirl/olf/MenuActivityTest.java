package com.jalrora.badgirl.olf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.SoundPool;
import android.widget.ViewFlipper;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
		Field f = MenuActivity.class.getDeclaredField("soundPool");
		f.setAccessible(true);
		SoundPool pool = (SoundPool) f.get(menu);
		Host.click(menu, R.id.btnImgHelp);
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.menu));
	}
}
