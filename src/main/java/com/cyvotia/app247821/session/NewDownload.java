/*
 * A download session whose destroy saves a sent marker instead of removing it, after which
 * shouldSend reports false.
 */
package com.cyvotia.app247821.session;

import android.content.Context;

public class NewDownload extends Session {

	public NewDownload() {
		super("download", SessionType.DOWNLOAD);
	}

	public boolean destroy(Context c) throws Exception {
		data.put("sent", "true");
		save(c);
		return false;
	}

	/**
	 * Returns false if already sent
	 */
	public boolean shouldSend() {
		return !data.containsKey("sent");
	}
}
