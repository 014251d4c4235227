package com.cyvotia.app247821.event;

/**
 * Callbacks are split into a UI-thread delivery and an immediate delivery of the same object and
 * result code.
 */
public interface ICallback<T> extends IMessageCallback
{
	void onCompleteUI(T object,Integer result);
	void onCompleteImmediate(T object,Integer result);
	void onError(Exception e,Integer result);
}
