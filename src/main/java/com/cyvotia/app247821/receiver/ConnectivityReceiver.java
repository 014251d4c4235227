/*
 * Updates the shared connection state on each broadcast it receives: airplane mode gives
 * AIRPLANE_MODE, and anything else gives CONNECTED. The intent itself is not read, so only the
 * airplane mode setting decides the state.
 */
package com.cyvotia.app247821.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvotia.app247821.SystemManager;
import com.cyvotia.app247821.systems.ConnectionSystem;
import com.cyvotia.app247821.systems.LogSystem;
import com.cyvotia.app247821.util.ConnectionUtils;

public class ConnectivityReceiver extends BroadcastReceiver {
    
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectionSystem connectionSystem = SystemManager.getInstance().getConnectionSystem();
        boolean airplaneOn = ConnectionUtils.isAirplaneModeOn(context);                
        if(airplaneOn) {
            LogSystem.getLogger().info("Airplane mode on");
            connectionSystem.setConnectionState(ConnectionSystem.State.AIRPLANE_MODE);
        }
        else {
            connectionSystem.setConnectionState(ConnectionSystem.State.CONNECTED);
        }
    }    
    
}
