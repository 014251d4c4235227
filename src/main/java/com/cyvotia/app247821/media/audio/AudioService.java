package com.cyvotia.app247821.media.audio;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.cyvotia.app247821.systems.LogSystem;

import java.io.IOException;

/**
 * Plays one audio url at a time with a MediaPlayer. Started by AudioSystem; clients reach it
 * through AudioServiceClient, either by binding (LocalBinder) or, in the same process, through
 * the running instance.
 */
public class AudioService extends Service implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener
{
	/**
	 * Told when the url being played cannot be loaded or played.
	 */
	public interface OnPlaybackErrorListener
	{
		public void onPlaybackError(String url);
	}
	
	/**
	 * Local binder: clients in this process get the service object itself.
	 */
	public class LocalBinder extends Binder
	{
		public AudioService getService()
		{
			return AudioService.this;
		}
	}
	
	/**
	 * Set in onCreate and read by AudioServiceClient to attach without waiting for a bind to
	 * connect.
	 */
	private static AudioService runningInstance;
	
	private final IBinder binder = new LocalBinder();
	private MediaPlayer player;
	private String currentUrl;
	private OnPlaybackErrorListener errorListener;
	
	/**
	 * The service created in this process, or null when it is not running.
	 */
	static AudioService getRunningInstance()
	{
		return runningInstance;
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		runningInstance = this;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// Nothing is playing after a restart, so there is no reason to be recreated.
		return START_NOT_STICKY;
	}
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return binder;
	}
	
	@Override
	public void onDestroy()
	{
		release();
		// Clears only when it still points here, so an older instance being destroyed leaves a
		// newer one in place.
		if (runningInstance == this)
			runningInstance = null;
		super.onDestroy();
	}
	
	/**
	 * Stops whatever plays now and starts loading the url; playback begins once it is prepared.
	 * Load and playback errors after this call go to the listener.
	 */
	@SuppressWarnings("deprecation")
	public synchronized void play(String url, OnPlaybackErrorListener listener) throws IOException
	{
		if (player == null)
		{
			player = new MediaPlayer();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setOnPreparedListener(this);
			player.setOnCompletionListener(this);
			player.setOnErrorListener(this);
		}
		else
		{
			player.reset();
		}
		
		// Cleared before loading so that, if setDataSource or prepareAsync throws, isPlaying is
		// false and onPrepared does not start the player.
		currentUrl = null;
		errorListener = listener;
		
		LogSystem.getLogger().info("Playing audio [" + url + "]");
		
		try
		{
			player.setDataSource(url);
			player.prepareAsync();
			// Set only after prepareAsync returns; onPrepared starts playback only while this is
			// non-null.
			currentUrl = url;
		}
		catch (IOException e)
		{
			// Any failure leaves the player reset and reusable with no listener kept; unchecked
			// failures reach the caller as IOException.
			player.reset();
			errorListener = null;
			throw e;
		}
		catch (RuntimeException e)
		{
			player.reset();
			errorListener = null;
			throw new IOException("Cannot play [" + url + "]", e);
		}
	}
	
	/**
	 * True while the url is loading or playing.
	 */
	public synchronized boolean isPlaying(String url)
	{
		return url != null && url.equals(currentUrl);
	}
	
	/**
	 * Stops playback; the player is kept for the next url.
	 */
	public synchronized void stop()
	{
		if (player != null)
			player.reset();
		currentUrl = null;
		errorListener = null;
	}
	
	/**
	 * Stops playback and frees the player.
	 */
	public synchronized void release()
	{
		if (player != null)
		{
			player.release();
			player = null;
		}
		currentUrl = null;
		errorListener = null;
	}
	
	public synchronized void onPrepared(MediaPlayer mp)
	{
		// Ignores a released player, and a prepare that finishes after stop cleared the url.
		if (mp == player && currentUrl != null)
			mp.start();
	}
	
	public synchronized void onCompletion(MediaPlayer mp)
	{
		if (mp == player)
			stop();
	}
	
	/**
	 * The url and listener are copied under the lock because stop() clears them; the listener then
	 * runs after the lock is released.
	 */
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		String url;
		OnPlaybackErrorListener listener;
		synchronized (this)
		{
			if (mp != player)
				return true;
			url = currentUrl;
			listener = errorListener;
			stop();
		}
		
		LogSystem.getLogger().warn("Audio playback failed [" + url + "] what [" + what + "] extra [" + extra + "]");
		
		if (listener != null)
			listener.onPlaybackError(url);
		
		// Handled: the completion listener is not called.
		return true;
	}
}
