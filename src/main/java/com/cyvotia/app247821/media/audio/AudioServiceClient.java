package com.cyvotia.app247821.media.audio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.cyvotia.app247821.error.ErrorHandler;

/**
 * Client side of AudioService. doBindService(Context) binds to the service (and creates it when
 * needed); doBindService() attaches to the service already running in this process, so calls made
 * right after it take effect at once. A url played before the binding connects is played on
 * connection.
 */
public class AudioServiceClient
{
	/**
	 * Comes either from the bound connection or from the running instance; null until one of them
	 * supplies it.
	 */
	private AudioService service;
	private Context context;
	private boolean bound;
	private String pendingUrl;
	private AudioService.OnPlaybackErrorListener errorListener;
	
	/**
	 * Passes service errors on to this client's listener while it is set.
	 */
	private final AudioService.OnPlaybackErrorListener serviceErrorListener = new AudioService.OnPlaybackErrorListener()
	{
		public void onPlaybackError(String url)
		{
			reportError(url);
		}
	};
	
	private final ServiceConnection connection = new ServiceConnection()
	{
		public void onServiceConnected(ComponentName name, IBinder binder)
		{
			service = ((AudioService.LocalBinder) binder).getService();
			// A url played while bound but not yet connected is played now; cleared first so it is
			// played only once.
			if (pendingUrl != null)
			{
				final String url = pendingUrl;
				pendingUrl = null;
				play(url);
			}
		}
		
		public void onServiceDisconnected(ComponentName name)
		{
			service = null;
		}
	};
	
	public AudioServiceClient()
	{
	}
	
	/**
	 * Attaches to the audio service running in this process (started by AudioSystem); does
	 * nothing when it is not running.
	 */
	public void doBindService()
	{
		if (service == null)
			service = AudioService.getRunningInstance();
	}
	
	/**
	 * Binds to the audio service, creating it when it is not running.
	 */
	public void doBindService(Context context)
	{
		if (!bound)
		{
			// The application context is kept so the binding does not hold an activity, and
			// unbinding uses the same context.
			this.context = context.getApplicationContext();
			bound = this.context.bindService(new Intent(this.context, AudioService.class),
					connection, Context.BIND_AUTO_CREATE);
		}
		// Taking the running instance at once lets play work before onServiceConnected arrives.
		if (service == null)
			service = AudioService.getRunningInstance();
	}
	
	/**
	 * Detaches from the service; playback goes on while the service stays started.
	 */
	public void doUnbindService()
	{
		if (bound)
		{
			try
			{
				context.unbindService(connection);
			}
			catch (IllegalArgumentException e)
			{
				// unbindService throws IllegalArgumentException for a connection it does not know;
				// logged so unbinding still finishes.
				ErrorHandler.logException(e);
			}
			bound = false;
		}
		// Cleared even when not bound, so a later play reports an error instead of using the old
		// service.
		service = null;
		pendingUrl = null;
		errorListener = null;
	}
	
	public void setOnPlaybackErrorListener(AudioService.OnPlaybackErrorListener listener)
	{
		this.errorListener = listener;
	}
	
	/**
	 * Plays the url, replacing whatever plays now. When the service is not connected yet, the url
	 * waits for the connection; when it is not bound at all, the error listener is told.
	 */
	public void play(String url)
	{
		if (service != null)
		{
			try
			{
				service.play(url, serviceErrorListener);
			}
			catch (Exception e)
			{
				ErrorHandler.logException(e);
				// Any failure to start playback, including the service's IOException, goes to this
				// client's listener.
				reportError(url);
			}
		}
		else if (bound)
		{
			pendingUrl = url;
		}
		else
		{
			reportError(url);
		}
	}
	
	/**
	 * True while the url is loading or playing.
	 */
	public boolean isPlaying(String url)
	{
		// A pending url counts as playing, so callers see it as loading before the connection
		// arrives.
		return (service != null && service.isPlaying(url)) || (url != null && url.equals(pendingUrl));
	}
	
	public void stop()
	{
		pendingUrl = null;
		if (service != null)
			service.stop();
	}
	
	/**
	 * Stops playback and frees the player.
	 */
	public void release()
	{
		pendingUrl = null;
		if (service != null)
			service.release();
	}
	
	private void reportError(String url)
	{
		if (errorListener != null)
			errorListener.onPlaybackError(url);
	}
}
