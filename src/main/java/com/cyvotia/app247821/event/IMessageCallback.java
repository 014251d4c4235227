/*
 * Callback that gets a single string message; ICallback extends it.
 */
package com.cyvotia.app247821.event;

public interface IMessageCallback
{
	void onMessage(String message);
}
