package com.openfeint.api.ui;

import android.util.Log;

import com.openfeint.api.resource.Leaderboard;

/*
 * Stand-in for the outside service's dashboard (stubs/, not part of the game): no screen of that
 * service can be had here, so open() notes that it was opened and lists the kept scores in the log.
 */
public class Dashboard {
	public static boolean opened = false;

	public static void open() {
		opened = true;
		synchronized (Leaderboard.class) {
			Log.i("Dashboard", "scores " + Leaderboard.scores);
		}
	}
}
