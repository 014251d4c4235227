/*
 * Holds a connection state set at creation from whether airplane mode is on, and lets other code
 * overwrite it later; before creation it reads as CONNECTED.
 */
package com.cyvotia.app247821.systems;

import android.content.Context;

import com.cyvotia.app247821.util.ConnectionUtils;

public class ConnectionSystem extends BaseSystem
{
	private State connectionState = State.CONNECTED;

	@Override
	protected synchronized boolean doOnCreate(Context context) throws Exception
	{
		if (ConnectionUtils.isAirplaneModeOn(context))
		{
			connectionState = State.AIRPLANE_MODE;
		}
		else
		{
			connectionState = State.CONNECTED;
		}

		return true;
	}

	public static enum State
	{
		/**
		 * With only two states, a lost network while airplane mode is off still reads as
		 * CONNECTED.
		 */
		CONNECTED, AIRPLANE_MODE
	}

	public final State getConnectionState()
	{
		return connectionState;
	}

	public final void setConnectionState(State connectionState)
	{
		this.connectionState = connectionState;
	}
}
