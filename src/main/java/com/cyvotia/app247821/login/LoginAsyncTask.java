/*
 * Sends a username and password as a form-encoded HTTP POST on a background thread and reads an
 * "authenticated" boolean from the JSON reply. doInBackground turns each handled outcome into true
 * or false and stores a failure code in errorCode. onPostExecute then hands either success or that
 * code to the callback on the UI thread. The HTTP client is built in the constructor and can be
 * swapped through setClient.
 */
package com.cyvotia.app247821.login;

import android.os.AsyncTask;

import com.cyvotia.app247821.IOperationCallback;
import com.cyvotia.app247821.systems.LogSystem;
import com.cyvotia.app247821.util.ConnectionUtils;
import com.cyvotia.app247821.util.JSONUtils;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class LoginAsyncTask extends AsyncTask<Void, Void, Boolean>
{
	/**
	 * Failure codes passed to onOperationFailed; errorCode stays 0 on success, when it is not
	 * reported.
	 */
	public static final int INVALID_CREDENTIALS_ERROR_CODE = 1;
	public static final int SERVER_ERROR_CODE              = 2;
	public static final int SECURE_CONNECTION_ERROR_CODE   = 3;
	public static final int NETWORK_ERROR_CODE             = 4;
	
	private final IOperationCallback callback;
	private final String url;
	private final String username;
	private final String password;
	private HttpClient client;
	
	private int errorCode;
	
	public LoginAsyncTask(String url, String username, String password, IOperationCallback callback)
	{
		// The same non-blank rule as the activity's text watcher; a whitespace-only username, for
		// example, throws here.
		if (url == null || url.trim().length() == 0 || username == null || username.trim().length() == 0 || password == null || password.trim().length() == 0)
			throw new InvalidParameterException();
		
		this.client = new DefaultHttpClient();
		this.url = url;
		this.username = username;
		this.password = password;
		this.callback = callback;
	}
	
	@Override
	protected Boolean doInBackground(Void... params)
	{
		Boolean didLoginSucceed;
		
		try
		{
			final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("username", this.username));
			nameValuePairs.add(new BasicNameValuePair("password", this.password));
			
			final HttpPost post = new HttpPost(this.url);
			
			final UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs);
			post.setEntity(entity);
			
			LogSystem.getLogger().debug(String.format("started submitting login credentials through HTTP POST (URL=%s)",this.url));
			
			final HttpResponse response = this.client.execute(post);
			final int statusCode = response.getStatusLine().getStatusCode();
			
			// An accepted status only means the request was delivered; the JSON flag decides
			// whether the credentials were right.
			if (ConnectionUtils.verifyRawResponseSuccess(statusCode))
			{
				LogSystem.getLogger().debug(String.format("login credentials were successfully delivered (StatusCode=%s)", statusCode));
				
				try
				{
					final InputStream inStream = response.getEntity().getContent();
					// A reply such as {"authenticated":false} yields invalid credentials, while
					// any exception from reading or parsing the body lands in the catches below as
					// a server error.
					final boolean didAuthenticationSucceed = JSONUtils.read(inStream).getBoolean("authenticated");
					
					if (didAuthenticationSucceed)
					{
						didLoginSucceed = true;
						LogSystem.getLogger().debug("login succeeded");
					}
					else
					{
						didLoginSucceed = false;
						this.errorCode = INVALID_CREDENTIALS_ERROR_CODE;
						LogSystem.getLogger().debug("login failed due to invalid credentials");
					}
				}
				catch (IOException e)	//..a non-protocol error
				{
					// Both inner catches give SERVER_ERROR_CODE and differ only in the logged
					// message.
					didLoginSucceed = false;
					this.errorCode = SERVER_ERROR_CODE;
					LogSystem.getLogger().debug("login failed because the server response content could not be represented as a stream of data");
				}
				catch (Exception e)	//..a protocol error
				{
					didLoginSucceed = false;
					this.errorCode = SERVER_ERROR_CODE;
					LogSystem.getLogger().debug("login failed because the server response is not in the correct JSON format");
				}
			}
			else
			{
				didLoginSucceed = false;
				this.errorCode = SERVER_ERROR_CODE;
				LogSystem.getLogger().debug(String.format("login failed because of a non-success HTTP status code received from the server (StatusCode=%s)", statusCode));
			}
		}
		catch (ClientProtocolException e)
		{
			// ClientProtocolException is a subclass of IOException, so this catch must stay before
			// the general IOException one.
			didLoginSucceed = false;
			this.errorCode = NETWORK_ERROR_CODE;
			LogSystem.getLogger().debug(String.format("a ClientProtocolException occurred while sending login credentials: %s", e.getMessage()));
		}
		catch (IOException e)
		{
			didLoginSucceed = false;
			// SSLException is also an IOException, so it is singled out here to report a
			// secure-connection failure instead of a network one.
			if (e instanceof SSLException)
			{
				this.errorCode = SECURE_CONNECTION_ERROR_CODE;
				LogSystem.getLogger().debug(String.format("an SSLException occurred while sending login credentials: %s", e.getMessage()));
			}
			else
			{
				this.errorCode = NETWORK_ERROR_CODE;
				LogSystem.getLogger().debug(String.format("an IOException occurred while sending login credentials: %s", e.getMessage()));
			}
		}
		
		// Each path that reaches this return has assigned the flag, so onPostExecute never unboxes
		// null.
		return didLoginSucceed;
	}
	
	@Override
	protected void onPostExecute(Boolean didLoginSucceed)
	{
		// Runs on the UI thread after doInBackground; with no callback the result is dropped.
		if (this.callback != null)
		{
			if (didLoginSucceed)
				this.callback.onOperationSucceeded();
			else
				this.callback.onOperationFailed(this.errorCode);
		}
	}
	
	/**
	 * Replaces the client built in the constructor; only a call made before doInBackground starts
	 * changes which client sends the POST.
	 */
	public void setClient(HttpClient client)
	{
		this.client = client;
	}
}
