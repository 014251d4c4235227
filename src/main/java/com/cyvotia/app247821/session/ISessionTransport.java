/*
 * Delivers one session somewhere, returning whether delivery succeeded.
 */
package com.cyvotia.app247821.session;

import android.content.Context;

public interface ISessionTransport {
    boolean send(Context context, Session session) throws Exception;
}
