/*
 * Checks that the connection system's state follows the global airplane-mode setting, both as read
 * when the system manager is created and after each airplane-mode broadcast.
 */
package com.cyvotia.app247821.receiver;

import android.content.Intent;
import android.provider.Settings;

import com.cyvotia.app247821.AppTestSupport;
import com.cyvotia.app247821.SystemManager;
import com.cyvotia.app247821.systems.ConnectionSystem;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ConnectivityReceiverTest extends AppTestSupport {

	/**
	 * Writes the setting before broadcasting, because the intent carries no extras and the state
	 * must come from the setting. Then it idles the looper so the broadcast is handled before any
	 * assertion.
	 */
	private void setAirplaneMode(int on) {
		Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, on);
		app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
		idle();
	}

	@Test
	public void eachBroadcastSetsStateFromAirplaneMode() {
		Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
		SystemManager.getInstance().onCreate(app);
		ConnectionSystem connection = SystemManager.getInstance().getConnectionSystem();
		assertEquals(ConnectionSystem.State.AIRPLANE_MODE, connection.getConnectionState());

		setAirplaneMode(0);
		assertEquals(ConnectionSystem.State.CONNECTED, connection.getConnectionState());
		setAirplaneMode(1);
		assertEquals(ConnectionSystem.State.AIRPLANE_MODE, connection.getConnectionState());
	}
}
