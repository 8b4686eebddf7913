package com.openfeint.api.resource;

import java.util.LinkedHashSet;
import java.util.Set;

/*
 * Stand-in for the outside score and achievement service (stubs/, not part of the game): that
 * service and its sign-in can't be had here. It keeps in memory the ids of the achievements that
 * were unlocked and answers every unlock with onSuccess.
 */
public class Achievement {
	public static final Set<String> unlocked = new LinkedHashSet<String>();

	private final String id;

	public Achievement(String id) {
		this.id = id;
	}

	public void unlock(UnlockCB cb) {
		boolean newUnlock;
		synchronized (unlocked) {
			newUnlock = unlocked.add(id);
		}
		// Never calls onFailure; the real service can fail.
		cb.onSuccess(newUnlock);
	}

	public static abstract class UnlockCB {
		public abstract void onSuccess(boolean newUnlock);

		public abstract void onFailure(String exceptionMessage);
	}
}
