package com.cyvotia.app247821.util;

import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class JSONUtils
{
	/**
	 * Read a JSON file from an InputStream
	 * @param is
	 * @return
	 * @throws Exception
	 */
	public static final JSONObject read(InputStream is) throws Exception
	{
		//read all data
		String jsonStr = IOUtils.read(is, "UTF-8");
			
		//return object
		return new JSONObject(jsonStr);
	}
	
	public static final void write(JSONObject obj, OutputStream out) throws Exception
	{
		String jsonStr = obj.toString();
		// Written with the platform default charset, while read expects UTF-8. The stream is not
		// closed here.
		out.write(jsonStr.getBytes());
		out.flush();
	}
	
	/**
	 * returns a string value or an empty string
	 * 
	 * @param obj
	 * @param key
	 * @return
	 * @throws JSONException
	 */
	public static String getStringValue(JSONObject obj, String key) throws JSONException
	{
		// Missing keys and JSON null both give "". Only getString can throw.
		return !obj.has(key) || obj.isNull(key) ? "" : obj.getString(key);
	}
	
	/**
	 * returns a boolean value or false
	 * @param obj
	 * @param key
	 * @return
	 * @throws JSONException
	 */
	public static boolean getBooleanValue(JSONObject obj, String key) throws JSONException
	{
		// Missing keys and JSON null both give false.
		return !obj.has(key) || obj.isNull(key) ? false: obj.getBoolean(key);
	}
	
	public static Object getValue(JSONObject obj, String key) throws JSONException
	{
		// Missing keys and JSON null both give a Java null.
		return !obj.has(key) || obj.isNull(key) ? null : obj.get(key);
	}
}
