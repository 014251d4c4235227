/*
 * Runs a single multipart POST off the UI thread and reports the result to an IOperationCallback
 * on the UI thread. doInBackground builds the body, sends it with the current client and turns the
 * outcome into true or false. On failure it keeps a numeric code that onPostExecute passes to
 * onOperationFailed. setClient must be called before execute, because the background work reads
 * the client field.
 */
package com.cyvotia.app247821.messagepostage;

import android.os.AsyncTask;

import com.cyvotia.app247821.IOperationCallback;
import com.cyvotia.app247821.systems.LogSystem;
import com.cyvotia.app247821.util.ConnectionUtils;
import com.cyvotia.app247821.util.JSONUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.InvalidParameterException;

import javax.net.ssl.SSLException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Posts a message (part "text") and an optional JPEG picture (part "picture") as
 * multipart/form-data to the given url.
 */
public class MessagePostageAsyncTask extends AsyncTask<Void, Void, Boolean>
{
	/**
	 * Passed to onOperationFailed; MessagePostageActivity maps each value to a message.
	 */
	public static final int SERVER_ERROR_CODE              = 2;
	public static final int SECURE_CONNECTION_ERROR_CODE   = 3;
	public static final int NETWORK_ERROR_CODE             = 4;
	public static final int GENERAL_ERROR_CODE             = 5;
	
	private final IOperationCallback callback;
	private final String url;
	private final String text;
	private final byte[] picture;
	/**
	 * Not final, so setClient can swap it for a different client before the task runs.
	 */
	private HttpClient client;
	
	/**
	 * Set only on failure paths; it keeps its default when the posting succeeds.
	 */
	private int errorCode;
	
	/**
	 * @param picture JPEG bytes, or null when nothing is attached
	 */
	public MessagePostageAsyncTask(String url, String text, byte[] picture, IOperationCallback callback)
	{
		// Same non-blank rules that the activity checks before creating the task.
		if (url == null || url.trim().length() == 0 || text == null || text.trim().length() == 0)
			throw new InvalidParameterException();
		
		this.client = new DefaultHttpClient();
		this.url = url;
		this.text = text;
		this.picture = picture;
		this.callback = callback;
	}
	
	@Override
	protected Boolean doInBackground(Void... params)
	{
		// Every path, including each catch, assigns this, so the unboxing in onPostExecute never
		// meets null.
		Boolean didPostageSucceed;
		
		try
		{
			final MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			builder.setCharset(Charset.forName("UTF-8"));
			// The text part declares UTF-8 so the server can decode non-ASCII text.
			builder.addTextBody("text", this.text, ContentType.create("text/plain", "UTF-8"));
			if (this.picture != null)
				builder.addBinaryBody("picture", this.picture, ContentType.create("image/jpeg"), "picture.jpg");
			
			final HttpPost post = new HttpPost(this.url);
			post.setEntity(builder.build());
			
			LogSystem.getLogger().debug(String.format("started posting a message through HTTP POST (URL=%s, Picture=%s)", this.url, this.picture != null));
			
			final HttpResponse response = this.client.execute(post);
			final int statusCode = response.getStatusLine().getStatusCode();
			final HttpEntity responseEntity = response.getEntity();
			
			// Only the status code decides here; a success status can still become a refusal if a
			// JSON body says so.
			if (ConnectionUtils.verifyRawResponseSuccess(statusCode))
			{
				LogSystem.getLogger().debug(String.format("message was successfully delivered (StatusCode=%s)", statusCode));
				
				didPostageSucceed = true;
				
				// A JSON answer may still refuse the message with "success": false; any other
				// answer body counts as accepted.
				if (responseEntity != null)
				{
					try
					{
						final InputStream inStream = responseEntity.getContent();
						final JSONObject answer = JSONUtils.read(inStream);
						// Refused only when the key is present and reads as false: {"success":
						// false} fails, while {} or {"success": true} passes.
						if (answer != null && answer.has("success") && !answer.optBoolean("success", true))
						{
							didPostageSucceed = false;
							this.errorCode = SERVER_ERROR_CODE;
							LogSystem.getLogger().debug("message postage was refused by the server");
						}
					}
					catch (Exception e)
					{
						LogSystem.getLogger().debug("the server response to the message postage is not JSON; taken as accepted");
					}
				}
			}
			else
			{
				didPostageSucceed = false;
				this.errorCode = SERVER_ERROR_CODE;
				LogSystem.getLogger().debug(String.format("message postage failed because of a non-success HTTP status code received from the server (StatusCode=%s)", statusCode));
			}
			
			// Reads the rest of the body and closes the stream, so the client's connection is
			// freed.
			EntityUtils.consumeQuietly(responseEntity);
		}
		catch (ClientProtocolException e)
		{
			didPostageSucceed = false;
			this.errorCode = NETWORK_ERROR_CODE;
			LogSystem.getLogger().debug(String.format("a ClientProtocolException occurred while posting a message: %s", e.getMessage()));
		}
		catch (IOException e)
		{
			didPostageSucceed = false;
			// SSLException is also an IOException; it is checked first so TLS failures get their
			// own message in the activity.
			if (e instanceof SSLException)
			{
				this.errorCode = SECURE_CONNECTION_ERROR_CODE;
				LogSystem.getLogger().debug(String.format("an SSLException occurred while posting a message: %s", e.getMessage()));
			}
			else
			{
				this.errorCode = NETWORK_ERROR_CODE;
				LogSystem.getLogger().debug(String.format("an IOException occurred while posting a message: %s", e.getMessage()));
			}
		}
		catch (RuntimeException e)	//..e.g. an invalid url
		{
			didPostageSucceed = false;
			this.errorCode = GENERAL_ERROR_CODE;
			LogSystem.getLogger().debug(String.format("an error occurred while posting a message: %s", e.getMessage()));
		}
		
		return didPostageSucceed;
	}
	
	@Override
	protected void onPostExecute(Boolean didPostageSucceed)
	{
		if (this.callback != null)
		{
			// Runs on the UI thread; a null callback means the result is just dropped.
			if (didPostageSucceed)
				this.callback.onOperationSucceeded();
			else
				this.callback.onOperationFailed(this.errorCode);
		}
	}
	
	public void setClient(HttpClient client)
	{
		this.client = client;
	}
}
