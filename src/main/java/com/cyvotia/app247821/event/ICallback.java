package com.cyvotia.app247821.event;

/**
 * Callbacks are split into a UI-thread delivery and an immediate delivery of the same result,
 * keyed by requestId.
 */
public interface ICallback<T> extends IMessageCallback
{
	void onCompleteUI(T result,Integer requestId);
	void onCompleteImmediate(T result,Integer requestId);
	void onError(Exception e,Integer requestId);
}
