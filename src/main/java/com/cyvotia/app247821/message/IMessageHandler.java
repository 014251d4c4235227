package com.cyvotia.app247821.message;

import android.os.Message;

import com.cyvotia.app247821.activity.BaseActivity;

/**
 * Handles one kind of message (by Message.what) that MessageSystem routes to it.
 */
public interface IMessageHandler
{
	/**
	 * Receives the routed message together with the activity passed as its source.
	 */
	public void handleMessage(BaseActivity source, Message msg);
}
