/*
 * Non-instantiable holder of package-qualified key strings for a URL and an SSL-certificate
 * option.
 */
package com.cyvotia.app247821;

public final class UiExtra {
	private UiExtra() {}
	
	public static final String URL = "com.cyvotia.app247821.UiExtra.URL";
	public static final String ALLOW_UNTRUSTED_SSL_CERTIFICATES = "com.cyvotia.app247821.UiExtra.ALLOW_UNTRUSTED_SSL_CERTIFICATES";
}
