/*
 * Picks a storage manager by platform level on create, keeping one that is already set, and drops
 * it on destroy.
 */
package com.cyvotia.app247821.systems;

import android.content.Context;
import android.os.Build;

import com.cyvotia.app247821.storage.ExternalStorageManager;
import com.cyvotia.app247821.storage.ExternalStorageManagerAPI8;
import com.cyvotia.app247821.storage.IStorageManager;

public class StorageSystem extends BaseSystem{

	private IStorageManager manager;
	
	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		//determine appropriate Storage Manager
		if(manager == null){
			// SDK level 8 and above gets the API 8 manager; 7 or lower gets the plain one.
			if(Build.VERSION.SDK_INT > 7){
				 manager = new ExternalStorageManagerAPI8();
			}else{
				 manager = new ExternalStorageManager();
			}
		}
		return true;
	}

    @Override
    protected void doOnDestroy(Context context) throws Exception {
        manager = null;
    }

    public IStorageManager getManager() {
		return manager;
	}
}
