package com.cyvotia.app247821.util;

import com.cyvotia.app247821.error.ErrorHandler;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils
{
	
	/**
	 * One digest shared by every call, so getMd5Hash is synchronized.
	 */
	static MessageDigest md = null;
	
	static
	{
		try
		{
			md = MessageDigest.getInstance("MD5");
		}
		catch(NoSuchAlgorithmException e)
		{
			ErrorHandler.handleException(e);
		}
	}

	/**
	 * returns a md5 hash
	 * @param txt 
	 * @return
	 */
	public static synchronized String getMd5Hash(String txt)
	{
		try
		{		
			//create instance
			if(md == null)md = MessageDigest.getInstance("MD5");
			byte[] thedigest;
			
			// getBytes uses the platform default charset.
			thedigest = md.digest(txt.getBytes());
			
			// The signum of 1 keeps the value positive, so there is no minus sign in the hex
			// output.
			BigInteger bi = new BigInteger(1, thedigest);
			String hashtext = bi.toString(16);

			// Now we need to zero pad it if you actually want the full 32 chars.
			while (hashtext.length() < 32)
			{
				hashtext = "0" + hashtext;
			}
			
			return hashtext;
		}
		catch(NoSuchAlgorithmException e)
		{
			ErrorHandler.handleException(e);
		}
	
		// The input comes back unchanged if MD5 is unavailable.
		return txt;
	}
}
