/*
 * Starts the audio background service on creation and keeps the context and intent, so
 * stopAudioService stops that same service; before creation it does nothing.
 */
package com.cyvotia.app247821.systems;

import android.content.Context;
import android.content.Intent;

import com.cyvotia.app247821.media.audio.AudioService;

public class AudioSystem extends BaseSystem {
	private Context context;
	private Intent audioServiceIntent = null;

	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		audioServiceIntent = new Intent(context, AudioService.class);
		context.startService(audioServiceIntent);
		this.context = context;
		return true;
	}
	
	public final void stopAudioService()
	{
		if (context != null)
		{
			context.stopService(audioServiceIntent);
		}
	}

}
