/*
 * Defines the integer result codes used by loads and caches. It maps them to names for logging and
 * to string resources for user messages. Callers test for success with (code & MASK) == SUCCESS;
 * for example, 0x10001000 & MASK gives 0x10000000, a failure. getResultDescription prefers a
 * localized string and falls back to the constant's name.
 */
package com.cyvotia.app247821.cache;

import android.content.Context;

import com.cyvotia.app247821.R;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class Result {
	
	/*
	 * 0x10000000 marks a failure, 0x01000000 marks a success;
	 * the lower bits hold the specific result code.
	 */
	
	public static final int RESULT_NEW								= 0x01111111;
	/**
	 * Every hex digit here is 0 or 1, so the low digits read like a binary count after the flag
	 * digit: SUCCESS, CACHE and FILE end in 001, 010 and 011.
	 */
	public static final int RESULT_SUCCESS							= 0x01000001;
	public static final int RESULT_SUCCESS_CACHE					= 0x01000010;
	public static final int RESULT_SUCCESS_FILE					    = 0x01000011;
	public static final int RESULT_SUCCESS_EXPIRED				    = 0x0000100;
	public static final int SUCCESS									= 0x01000000; //flag for success/failure
	/**
	 * Keeps only the two flag digits; AsyncTTLCache compares the masked value with SUCCESS to
	 * treat an earlier result as a success.
	 */
	public static final int MASK									= 0x11000000;
	public static final int RESULT_FAIL								= 0x10000000;
	public static final int RESULT_FAIL_NOT_FOUND					= 0x10000001;
	public static final int RESULT_FAIL_OUT_OF_MEMORY				= 0x10000010;
	public static final int RESULT_FAIL_IO_ERROR					= 0x10000011;
	
	public static final int RESULT_FAIL_UNKNOWN						= 0x10000100;
	/**
	 * Device provider not defined
	 */
	public static final int RESULT_FAIL_NO_PROVIDER					= 0x10000101;
	/**
	 * Data being loaded is not valid as a feed
	 */
	public static final int RESULT_FAIL_BAD_FEED					= 0x10000111;
	
	
	public static final int RESULT_FAIL_TIMEOUT						= 0x10001000;
	public static final int RESULT_FAIL_INVALID_URL					= 0x10001001;
	/**
	 * Content is too big to load into memory
	 */
	public static final int RESULT_FAIL_DATA_TOO_LARGE				= 0x10001010;
	/**
	 * Unexpected error result from a "safe" operation
	 */
	public static final int RESULT_FAIL_INTERNAL_ERROR				= 0x10001011;
	
	public static final int RESULT_FAIL_NO_CONNECTION				= 0x10001110;
	
	/**
	 * Maps failure codes to string resource ids; only the codes put in the static block below have
	 * an entry.
	 */
	private static final Map<Integer, Integer> resultDescriptions = new TreeMap<Integer, Integer>();
	
	/**
	 * Returns null for any value not put into decoded.
	 */
	public static final String decode(int value){
		return decoded.get(value);
	}
	
	public static final void debugPrint(){
		// TreeMap keys come back in ascending numeric order, and each line prints the name and
		// then the code in decimal.
		Set<Integer> keys = decoded.keySet();
		
		for(Integer key: keys){
			System.out.println(decoded.get(key) + "\t\t" + key);
		}
	}
	
	public static final String getResultDescription(Context context, int errCode){
		Integer resId = resultDescriptions.get(errCode);
		// For example, RESULT_FAIL_TIMEOUT gives its localized string, RESULT_SUCCESS_CACHE has no
		// resource and gives "RESULT_SUCCESS_CACHE", and an unlisted code gives null.
		return resId != null ? context.getString(resultDescriptions.get(errCode)) : decode(errCode);
	}
	
	static {
		resultDescriptions.put(RESULT_FAIL_NOT_FOUND, R.string.RESULT_FAIL_NOT_FOUND);
		resultDescriptions.put(RESULT_FAIL_OUT_OF_MEMORY, R.string.RESULT_FAIL_OUT_OF_MEMORY);
		resultDescriptions.put(RESULT_FAIL_IO_ERROR, R.string.RESULT_FAIL_IO_ERROR);
		resultDescriptions.put(RESULT_FAIL_UNKNOWN, R.string.RESULT_FAIL_UNKNOWN);
		resultDescriptions.put(RESULT_FAIL_TIMEOUT, R.string.RESULT_FAIL_TIMEOUT);
		resultDescriptions.put(RESULT_FAIL_INVALID_URL, R.string.RESULT_FAIL_INVALID_URL);
		resultDescriptions.put(RESULT_FAIL_NO_PROVIDER, R.string.RESULT_FAIL_NO_PROVIDER);
		resultDescriptions.put(RESULT_FAIL_DATA_TOO_LARGE, R.string.RESULT_FAIL_DATA_TOO_LARGE);
		resultDescriptions.put(RESULT_FAIL_INTERNAL_ERROR, R.string.RESULT_FAIL_INTERNAL_ERROR);
		resultDescriptions.put(RESULT_FAIL_BAD_FEED, R.string.RESULT_FAIL_BAD_FEED);
		resultDescriptions.put(RESULT_FAIL_NO_CONNECTION, R.string.RESULT_FAIL_NO_CONNECTION);
	}
		
	/**
	 * Static initializers run in source order, so both maps are filled before any static method
	 * can be called.
	 */
	private static Map<Integer, String> decoded = new TreeMap<Integer,String>();	
	static {
		decoded.put(RESULT_FAIL,"FAIL");
		decoded.put(SUCCESS,"SUCCESS");
		decoded.put(RESULT_NEW,"RESULT_NEW");
		decoded.put(RESULT_SUCCESS,"RESULT_SUCCESS");
		decoded.put(RESULT_SUCCESS_CACHE,"RESULT_SUCCESS_CACHE");
		decoded.put(RESULT_SUCCESS_FILE,"RESULT_SUCCESS_FILE");
		decoded.put(RESULT_FAIL_NOT_FOUND,"RESULT_FAIL_NOT_FOUND");
		decoded.put(RESULT_FAIL_OUT_OF_MEMORY,"RESULT_FAIL_OUT_OF_MEMORY");
		decoded.put(RESULT_FAIL_IO_ERROR,"RESULT_FAIL_IO_ERROR");
		decoded.put(RESULT_FAIL_UNKNOWN,"RESULT_FAIL_UNKNOWN");
		decoded.put(RESULT_FAIL_NO_PROVIDER,"RESULT_FAIL_NO_PROVIDER");
		decoded.put(RESULT_FAIL_DATA_TOO_LARGE,"RESULT_FAIL_DATA_TOO_LARGE");
		decoded.put(RESULT_FAIL_TIMEOUT,"RESULT_FAIL_TIMEOUT");
		decoded.put(RESULT_FAIL_INVALID_URL,"RESULT_FAIL_INVALID_URL");
		decoded.put(RESULT_FAIL_INTERNAL_ERROR,"RESULT_FAIL_INTERNAL_ERROR");
		decoded.put(RESULT_FAIL_BAD_FEED,"RESULT_FAIL_BAD_FEED");
		decoded.put(RESULT_FAIL_NO_CONNECTION,"RESULT_FAIL_NO_CONNECTION");
	}	
	
}
