// Stand-in for the Socialize SDK (com.socialize.ui): only what this app calls.
package com.socialize.ui;

import android.app.Activity;
import android.content.Context;

import com.socialize.entity.Entity;

/**
 * Opens an entity in the app when Socialize links back to it.
 */
public interface SocializeEntityLoader {

	boolean canLoad(Context context, Entity entity);

	void loadEntity(Activity context, Entity entity);
}
