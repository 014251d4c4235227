/*
 * Callback that reports an operation's outcome: success, or failure with an error code.
 */
package com.cyvotia.app247821;

public interface IOperationCallback {
	
	public void onOperationSucceeded();
	public void onOperationFailed(int error_code);
}
