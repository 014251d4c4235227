/*
 * Keeps pending sessions in a concurrent FIFO queue and mirrors them to files. save writes each
 * queued session, restore loads every file SessionFileFilter accepts back into the queue, and
 * destroy deletes those files without touching the queue.
 */
package com.cyvotia.app247821.session;

import android.content.Context;

import com.cyvotia.app247821.error.ErrorHandler;
import com.cyvotia.app247821.systems.LogSystem;

import java.io.File;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SessionQueue {
	private Queue<Session> sessions = new ConcurrentLinkedQueue<Session>();
	
	public final Queue<Session> getSessions() {
		return sessions;
	}
	
	public synchronized void enqueue(Session session) {
		sessions.add(session);
	}
	
	public synchronized Session dequeue() {
		return sessions.poll();
	}
	
	public final void save(Context c) {
		// Runs without the lock; the concurrent queue's iterator tolerates enqueues and dequeues
		// happening meanwhile, and one failing save does not stop the rest.
		if(!sessions.isEmpty()){
			Iterator<Session> i = sessions.iterator();
			while(i.hasNext()){
				Session session = i.next();
				try {
					session.save(c);
				} catch (Exception e) {
					ErrorHandler.handleException(e);
				}
			}
		}
	}
	
	/**
	 * Appends to the current queue without clearing it, so restored sessions follow any already
	 * queued.
	 */
	public final synchronized void restore(Context c) {
		File[] files = c.getFilesDir().listFiles(new SessionFileFilter());
				
		if (files != null) {
			for (File f : files) {
				try {
					// The new-download record comes back as a NewDownload so its sent flag counts;
					// other sessions take their type from the stored data.
					Session session = f.getName().equals("session_download") ? new NewDownload() : new Session(f.getName());
					LogSystem.getLogger().info("Restoring session from file [" + f.getName() + "]");
					session.restore(c);
					sessions.add(session);
				} catch (Exception e) {
					ErrorHandler.handleException(e);
				}
			}
		}
	}
	
	public final void destroy(Context c) {
		File filesDir = c.getFilesDir();
		if(filesDir != null){
			File[] files = filesDir.listFiles(new SessionFileFilter());
			if(files != null){
				for(File f : files){
					// The delete result is ignored, and sessions in memory stay queued.
					f.delete();
				}
			}
		}
	}
	
	public final boolean isEmpty(){
		return sessions.isEmpty();
	}
	
	public int size() {
		return sessions.size();
	}
	
}
