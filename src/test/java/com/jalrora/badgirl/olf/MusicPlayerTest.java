/*
 * Checks that MusicPlayer keeps one MediaPlayer at a time. Asking again for the track already
 * playing keeps the same player and leaves its volume unchanged. A different track ends the old
 * player, which reaches END, and starts a new looping one.
 */
package com.jalrora.badgirl.olf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {

	@Test
	public void oneLoopingTrackAtATimeAndTheSameTrackIsNotRestarted() {
		// MusicPlayer's state is static, so it is reset first.
		Host.freshProcess();
		MusicPlayer.init(RuntimeEnvironment.getApplication());
		MusicPlayer.playMusic(1, 1f);
		MediaPlayer menuTrack = MusicPlayer.mp;
		MusicPlayer.playMusic(1, 0.5f);
		assertSame(menuTrack, MusicPlayer.mp);
		assertEquals(1f, shadowOf(menuTrack).getLeftVolume(), 0.001f);
		MusicPlayer.playMusic(7, 0.5f);
		assertNotSame(menuTrack, MusicPlayer.mp);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(menuTrack).getState());
		assertTrue(MusicPlayer.mp.isPlaying());
		assertTrue(MusicPlayer.mp.isLooping());
	}
}
