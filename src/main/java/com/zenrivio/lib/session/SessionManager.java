package com.zenrivio.lib.session;

/**
 * The user's session in this process. It keeps nothing of its own (what a session needs lives in
 * AppPreferences and the database), so clearing it leaves nothing behind to clear.
 */
public class SessionManager {

	private static SessionManager instance;

	private SessionManager() {
	}

	public static synchronized SessionManager getInstance() {
		if (instance == null) {
			instance = new SessionManager();
		}
		return instance;
	}

	public void clear() {
	}
}
