/*
 * Holds one persistable session: start and stop times, a type, and a string map that is what gets
 * saved. serialize copies the fields into that map, and deserialize merges a stored map back in
 * and re-reads them, so extra keys such as a subclass flag survive. Unset times are -1.
 */
package com.cyvotia.app247821.session;

import android.content.Context;

import com.cyvotia.app247821.cache.store.InternalStoragePersistable;

import java.util.HashMap;
import java.util.Map;

public class Session extends InternalStoragePersistable {
	
	private long startTimeMS = -1;
	private long endTimeMS = -1;
	private boolean running = false;
	private SessionType sessionType = SessionType.OPEN;

	/**
	 * serialize returns this same map, so later changes to it show through to callers.
	 */
	protected final Map<String, String> data = new HashMap<String, String>();
	
	protected Session(String filename) {
		super(filename);
	}
	
	public Session(String filename, SessionType type) {
		super(filename,"session_");
		this.sessionType = type;
	}
	
	public Session(SessionType type) {
		// The name is the lower-case type name followed by the current millisecond count, such as
		// "open" plus the clock value.
		this(type.name().toLowerCase() + System.currentTimeMillis(), type);
	}

	public Map<String, String> serialize(Context c) {
		data.put("startTimeMS", String.valueOf(startTimeMS));
		data.put("endTimeMS", String.valueOf(endTimeMS));
		data.put("sessionType", sessionType.name());
		return data;
	}

	public void deserialize(Context c, Map<String, String> data) {
		this.data.putAll(data);
		// A missing key gives -1; a present but non-numeric value throws NumberFormatException out
		// of deserialize.
		startTimeMS = data.get("startTimeMS") == null ? -1 :  Long.parseLong(data.get("startTimeMS"));
		endTimeMS = data.get("endTimeMS") == null ? -1 :  Long.parseLong(data.get("endTimeMS"));
		
		String type = data.get("sessionType");
		if (type != null) {
			try {
				// An unknown stored type name falls back to OPEN instead of failing the restore.
				this.sessionType = SessionType.valueOf(type);
			} catch (Exception e) {
				e.printStackTrace();
				this.sessionType = SessionType.OPEN;
			}
		}
	}
	
	public final long getStartTimeMS() {
		return startTimeMS;
	}
	public final long getEndTimeMS() {
		return endTimeMS;
	}
	
	public void start() {
		this.startTimeMS = System.currentTimeMillis();
		// Restarting clears any earlier end time, so a running session never reports one.
		this.endTimeMS = -1;
		this.running = true;
	}
	
	public void stop() {
		this.endTimeMS = System.currentTimeMillis();
		this.running = false;
	}
	
	public boolean isRunning() {
		return running;
	}
	
	public boolean shouldSend() {
		return true;
	}
	
	public SessionType getSessionType() {
		return sessionType;
	}
}
