/*
 * Kinds of session; DOWNLOAD and OPEN each select a different reporting URL.
 */
package com.cyvotia.app247821.session;

public enum SessionType {
	DOWNLOAD, OPEN
}
