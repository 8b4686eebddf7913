package com.openfeint.api.resource;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * Stand-in for the outside leaderboard service (stubs/, not part of the game): it keeps in memory
 * the scores submitted to each leaderboard id.
 */
public class Leaderboard {
	public static final Map<String, List<Long>> scores = new LinkedHashMap<String, List<Long>>();

	final String id;

	public Leaderboard(String id) {
		this.id = id;
	}

	/** Returns true when the score is the best one this leaderboard has kept. */
	synchronized static boolean add(String id, long score) {
		List<Long> kept = scores.get(id);
		if (kept == null) {
			kept = new ArrayList<Long>();
			scores.put(id, kept);
		}
		boolean best = true;
		for (long s : kept) if (s >= score) best = false;
		kept.add(score);
		return best;
	}
}
