/*
 * Keeps navigation history and opens locations. go records a location, then opens it: PhoneGap and
 * message postage screens start new activities, feed and album views go through FeedManager, and
 * any other view id goes to the view system. Back methods read entries with previous or
 * peekPrevious and replay them without recording. last holds the location most recently recorded,
 * replayed or popped.
 */
package com.cyvotia.app247821.systems;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app247821.R;
import com.cyvotia.app247821.SystemManager;
import com.cyvotia.app247821.UiExtra;
import com.cyvotia.app247821.activity.BaseActivity;
import com.cyvotia.app247821.feed.FeedManager;
import com.cyvotia.app247821.history.History;
import com.cyvotia.app247821.history.HistoryLocation;
import com.cyvotia.app247821.messagepostage.MessagePostageActivity;
import com.cyvotia.app247821.phonegap.PhoneGapActivity;

public class HistorySystem extends BaseSystem {

	private History history;

	/**
	 * Updated by a recording go and by every back method, but not by reload.
	 */
	private HistoryLocation last;
	
	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		history = new History();
		return true;
	}

	public boolean goToPrevious(BaseActivity source) {
		boolean found = false;

		if (history != null) {
			HistoryLocation location = history.previous();
			if (location != null) {
				last = location;
				// Replays with record false, so going back does not add a new history entry.
				go(source, location.url, location.section, location.view, false);
				found = true;
			}
		}

		return found;
	}
	
	/**
	 * Moves back without navigating; the result says whether an entry existed.
	 */
	public boolean popPrevious() {
		if (history != null) {
			HistoryLocation location = history.previous();
			if (location != null) {
				last = location;
				return true;
			}
		}
		return false;
	}
	public boolean popPrevious(String url) {
		if (history != null) {
			// Pops only when the previous entry's url matches. For example, previous url "a" and
			// argument "b" returns false and leaves history untouched.
			HistoryLocation location = history.peekPrevious();
			if (location != null && location.url.equals(url))
				return popPrevious();

		}
		return false;
	}
	/**
	 * Like goToPrevious, but reads the entry with peekPrevious instead of previous.
	 */
	public boolean sneakPrevious(BaseActivity source) {
		boolean found = false;

		if (history != null) {
			HistoryLocation location = history.peekPrevious();
			if (location != null) {
				last = location;
				go(source, location.url, location.section, location.view, false);
				found = true;
			}
		}

		return found;
	}

	public final void go(BaseActivity source, HistoryLocation location) {
		go(source, location.url, location.section, location.view);
	}

	/**
	 * Navigates without recording, so history and last stay unchanged.
	 */
	public final void reload(BaseActivity source, String url, String section,
			int view) {
		go(source, url, section, view, false);
	}

	public final void go(BaseActivity source, String url, String section,
			int view) {
		go(source, url, section, view, true);
	}

	private final void go(BaseActivity source, String url, String section,
			int view, boolean record) {
		// For the excluded views, last also keeps its earlier value.
		if (record) {
			// message postage and PhoneGap views aren't recorded
			if (view != ViewSystem.MESSAGE_POSTAGE
					&& view != ViewSystem.PHONEGAP)
				last = history.add(url, section, view);
		}

		switch (view) {
		case ViewSystem.PHONEGAP: {
			Intent intent = new Intent(source, PhoneGapActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			Bundle bundle = new Bundle();
			// Only the section is handed to the PhoneGap activity; the url is not passed.
			bundle.putString("section", section);
			intent.putExtras(bundle);
			source.startActivity(intent);
			break;

		}
		case ViewSystem.MESSAGE_POSTAGE: {
			Intent intentToPass = new Intent(source,
					MessagePostageActivity.class);
			intentToPass.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intentToPass.putExtra(UiExtra.URL, url);
			source.startActivity(intentToPass);
			break;
		}

		case R.id.feedview:
			// The record flag is forwarded, so the feed loader can tell a new visit from a replay.
			FeedManager.getInstance().loadFeed(source, url, section, record);
			break;
		case R.id.albumview:
			FeedManager.getInstance().loadAlbum(source, url, section, record);
			break;
		default:
			// Any view id not matched above is shown through the view system.
			SystemManager.getInstance().getViewSystem().showView(view);
			break;
		}

	}

	public final HistoryLocation getLast() {
		return last;
	}
}
