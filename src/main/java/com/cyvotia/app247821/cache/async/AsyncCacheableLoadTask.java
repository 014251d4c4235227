/*
 * Runs one cacheable load off the UI thread. doInBackground calls loadData, stores the result on
 * the cacheable and fires the immediate callback on the worker thread. onPostExecute then hands
 * the same result to the UI callback on the main thread.
 */
package com.cyvotia.app247821.cache.async;

import android.os.AsyncTask;

import com.cyvotia.app247821.cache.Result;
import com.cyvotia.app247821.error.ErrorHandler;
import com.cyvotia.app247821.event.ICallback;

public class AsyncCacheableLoadTask<T extends IAsyncCacheable<K>, K extends Comparable<K>, C extends ICallback<T>> extends
		AsyncTask<CacheableLoadDataTask<T, C, K>, Integer, Integer> {
	
	/**
	 * Saved in doInBackground so that onPostExecute can reach the task; it stays null if reading
	 * params[0] throws.
	 */
	private CacheableLoadDataTask<T, C, K> ref;

	@Override
	protected Integer doInBackground(CacheableLoadDataTask<T, C, K>... params) {
       int result = Result.RESULT_FAIL_UNKNOWN;
		try {

			ref = params[0];
			result = ref.getCacheable()
					.loadData(ref.getContext(),
							ref.getCallback());
			ref.getCacheable().setLastResult(result);

			if (ref.getCallback() != null)
				ref.getCallback()
						.onCompleteImmediate(ref.getCacheable(),
								result);

		} catch (Exception e) {
			ErrorHandler.handleException(e);
			// Any exception, including one thrown by the callback after setLastResult, turns the
			// returned code into RESULT_FAIL_UNKNOWN.
			result = Result.RESULT_FAIL_UNKNOWN;
		}

		return result;
	}

	@Override
	protected void onPostExecute(Integer result) {
		
		if (ref != null && ref.getCallback() != null) {
            ref.getCallback().onCompleteUI(ref.getCacheable(), result);
		}
	}
	
}
