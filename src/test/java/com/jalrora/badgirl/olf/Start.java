package com.jalrora.badgirl.olf;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the game under Robolectric, the host: BadGirlActivity, then the MenuActivity its intent
 * opens, with window focus; prints the menu screen that shows once loading is over.
 * Run: mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp")
public class Start {

	@Test
	public void start() throws Exception {
		MenuActivity menu = Host.startMenu();
		ViewFlipper vf = menu.findViewById(R.id.ViewFlipper01);
		System.out.println("Menu screen " + vf.getDisplayedChild() + " of the flipper, music playing: " + MusicPlayer.mp.isPlaying());
		print(vf.getCurrentView());
	}

	/**
	 * This walks the tree and prints only image views that have an id: the image of a button, and
	 * the background of a label.
	 */
	private static void print(View v) {
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
		} else if (v instanceof ImageView && v.getId() != View.NO_ID) {
			ImageView img = (ImageView) v;
			Drawable d = v instanceof ImageButton ? img.getDrawable() : img.getBackground();
			// The Robolectric shadow gives the resource id the drawable was made from.
			String name = v.getResources().getResourceEntryName(shadowOf(d).getCreatedFromResId());
			System.out.println((v instanceof ImageButton ? "  button " : "    label ") + v.getResources().getResourceEntryName(v.getId()) + ": " + name);
		}
	}
}
