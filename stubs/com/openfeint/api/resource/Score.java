package com.openfeint.api.resource;

/*
 * Stand-in for the outside leaderboard service (stubs/, not part of the game): submitTo keeps the
 * score under the leaderboard's id and answers onSuccess, telling whether it is a new high score.
 */
public class Score {
	private final long score;

	/**
	 * displayText is ignored here, unlike the real Score.
	 */
	public Score(long score, String displayText) {
		this.score = score;
	}

	public void submitTo(Leaderboard leaderboard, SubmitToCB cb) {
		cb.onSuccess(Leaderboard.add(leaderboard.id, score));
	}

	public static abstract class SubmitToCB {
		public abstract void onSuccess(boolean newHighScore);
	}
}
