// Stand-in for the Flurry Analytics SDK (com.flurry.android): only what this app calls.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the session state and what was logged in memory, so it can be looked at; sends nothing.
 */
public final class FlurryAgent {

	/** One logged event: its name and parameters. */
	public static final class Event {
		public final String name;
		public final Map<String, String> parameters;

		Event(String name, Map<String, String> parameters) {
			this.name = name;
			this.parameters = parameters;
		}
	}

	private static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());
	private static final List<String[]> errors = Collections.synchronizedList(new ArrayList<String[]>());
	private static volatile boolean sessionActive = false;
	private static volatile String apiKey;
	private static volatile long continueSessionMillis = 10000L;

	private FlurryAgent() {
	}

	public static void setContinueSessionMillis(long millis) {
		continueSessionMillis = millis;
	}

	public static void onStartSession(Context context, String key) {
		apiKey = key;
		sessionActive = true;
	}

	/**
	 * This ends the session at once and ignores continueSessionMillis. The real agent keeps it
	 * open that long after the last end.
	 */
	public static void onEndSession(Context context) {
		sessionActive = false;
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		Map<String, String> copy = parameters == null ? null : Collections.unmodifiableMap(new HashMap<String, String>(parameters));
		events.add(new Event(eventId, copy));
	}

	public static void onError(String errorId, String message, String errorClass) {
		errors.add(new String[] { errorId, message, errorClass });
	}

	public static boolean isSessionActive() {
		return sessionActive;
	}

	public static String getApiKey() {
		return apiKey;
	}

	public static long getContinueSessionMillis() {
		return continueSessionMillis;
	}

	/** A copy of the events logged so far, oldest first. */
	public static List<Event> getLoggedEvents() {
		synchronized (events) {
			return new ArrayList<Event>(events);
		}
	}

	/** A copy of the errors reported so far, each {errorId, message, errorClass}. */
	public static List<String[]> getErrors() {
		synchronized (errors) {
			return new ArrayList<String[]>(errors);
		}
	}
}
