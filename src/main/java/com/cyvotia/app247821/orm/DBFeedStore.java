/*
 * Loads feeds and entries from the local database through FeedManager, either directly or in a
 * background AsyncTask. The direct getters pass any exception to ErrorHandler and return null. The
 * callback variant keeps one task at a time, and a new request cancels the previous one. When
 * nothing is stored, the task fetches the feed with updateFeed if the network is available. A
 * successful load is reported twice: once on the worker thread and once on the UI thread.
 */
package com.cyvotia.app247821.orm;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app247821.cache.Result;
import com.cyvotia.app247821.error.ErrorHandler;
import com.cyvotia.app247821.event.ICallback;
import com.cyvotia.app247821.feed.FeedManager;
import com.cyvotia.app247821.feed.IFeedStore;
import com.cyvotia.app247821.feed.components.Entity;
import com.cyvotia.app247821.feed.components.Feed;
import com.cyvotia.app247821.feed.provider.FeedProviderResult;
import com.cyvotia.app247821.util.ConnectionUtils;

import java.sql.SQLException;
import java.util.List;

public class DBFeedStore implements IFeedStore {

	private LoadDBFeedTask task;
	private Context context;
	
	public DBFeedStore(Context context) {
		this.context = context;
	}
	
	public Feed getFeed(String url) {
		Feed feed = null;
		
		try {
			feed = loadFeedFromDB(url, false);
		} catch (Exception e) {
			ErrorHandler.handleException(e);
		}
		
		return feed;
	}
	
	public Feed getFeedShallow(String url) {
		Feed feed = null;
		
		try {
			feed = loadFeedFromDB(url, true);
		} catch (Exception e) {
			ErrorHandler.handleException(e);
		}
		
		return feed;
	}	
	
	public Entity getFeedEntry(String feedUrl, String entryUrl) {
		Entity entry = null;
		
		try {
			entry = FeedManager.getInstance().loadEntryByUrl(entryUrl);
		} catch (SQLException e) {
			ErrorHandler.handleException(e);
		}
		return entry;
	}

	public void getFeed(String url, ICallback<Feed> callback) {
		if(task != null) 
			cancelLast();
		task = new LoadDBFeedTask(context, callback);
		task.execute(url);
	}

	/**
	 * A shallow load returns the feed without its entries; a missing feed comes back as null
	 * either way.
	 */
	private final Feed loadFeedFromDB(String url, boolean shallow) throws Exception {
		Feed feed = FeedManager.getInstance().loadFeedByUrl(url);
		if(feed != null && !shallow) {
			List<Entity> entries = FeedManager.getInstance().loadByFeed(feed);
			feed.setEntries(entries);
		}
		return feed;
	}

	public void cancelLast() {
		if(task != null) {
			task.cancel(true);
			task = null; 
		}
	}

	/**
	 * the UI thread may want to ensure the task is complete before moving on.  Call this to do that.
	 */
	public final void waitForGet() {
		// Waits only while the task is running, so a pending task is not waited for; exceptions
		// from get are printed and swallowed.
		if(task != null && task.getStatus().equals(AsyncTask.Status.RUNNING)) {
			try {
				task.get();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private final class LoadDBFeedTask extends AsyncTask<String, Void, Integer> {
		
		private ICallback<Feed> callback;
		private Feed feed;
		private Exception error;
		private Context context;
		
		public LoadDBFeedTask(Context context, ICallback<Feed> callback) {
			this.callback = callback;
			this.context = context;
		}
		
		protected Integer doInBackground(String... params) {
			// The result code starts as the failure value and is replaced by success for a stored
			// feed, by an update result or by the no-network code.
			int results = Result.RESULT_FAIL_NOT_FOUND;
			try {
				feed = loadFeedFromDB(params[0], false);
				if(feed != null)
					results = Result.SUCCESS;
				
				FeedProviderResult fdr = null;
				// With nothing stored, an online device fetches through updateFeed; if that
				// returns null, results stays RESULT_FAIL_NOT_FOUND.
				if(feed == null) {
					
					if(ConnectionUtils.isNetworkAvailable(context)) {
						ICallback<Feed> updateCallback = null;
						// It also forwards progress messages and stores errors in the task's error
						// field for onPostExecute.
						if(callback != null) {
							// nested callback to get errors only
							updateCallback = new ICallback<Feed>() {
								
								public void onCompleteUI(Feed object, Integer result) {}
								
								public void onCompleteImmediate(Feed object, Integer result) {}
								
								public void onMessage(String message) {
									callback.onMessage(message);
								}
	
								public void onError(Exception e, Integer result) {
									error = e;
								}
								
							};
						}
						
						fdr = FeedManager.getInstance().updateFeed(context, params[0], updateCallback);
						if(fdr != null)
							results = fdr.getResult();
					} else {
						results = Result.RESULT_FAIL_NO_CONNECTION;
					}
				}
				
				if(callback != null) {
					if(feed != null) {
						callback.onCompleteImmediate(feed, Result.SUCCESS);
					} else if(fdr != null) {
						feed = fdr.getData(); // <- was loaded in update
						if(feed != null) 
							callback.onCompleteImmediate(feed, Result.SUCCESS);
						else if(error == null) { 
							callback.onCompleteImmediate(null, fdr.getResult()); // completed without data
						}	
					} else {
						callback.onCompleteImmediate(null, results); // completed without data
					}
				}
			} catch(Exception e) {
				error = e;
			}
			return results;
		}
		
		protected void onPostExecute(Integer result) {
			// Bits outside Result.MASK are ignored when testing for success; a success with no
			// feed reaches the UI as RESULT_FAIL_NOT_FOUND.
			if((result & Result.MASK) == Result.SUCCESS) {
				if(callback != null) {
					if(feed != null) {
						callback.onCompleteUI(feed, Result.SUCCESS);
					} else {
						callback.onCompleteUI(null, Result.RESULT_FAIL_NOT_FOUND);
					}
				}
			} else {
				// A failure with no stored exception, such as no connection, gets no UI callback,
				// only the earlier immediate completion.
				if(error != null && callback != null) {
					callback.onError(error, result);
				}
			}
		}
	}
	
}
