package com.cyvotia.app247821.session;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the stored session files, whose names start with "session_".
 */
public class SessionFileFilter implements FileFilter {

	@Override
	public boolean accept(File file) {
		// Matches on the name only, so a directory named this way is accepted too.
		return file.getName().startsWith("session_");
	}
}
