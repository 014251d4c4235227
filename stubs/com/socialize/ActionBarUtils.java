// Stand-in for the Socialize SDK (com.socialize): only what this app calls.
package com.socialize;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.socialize.entity.Entity;
import com.socialize.ui.actionbar.ActionBarOptions;

public final class ActionBarUtils {

	private ActionBarUtils() {
	}

	/**
	 * Inflates the layout below a simple bar showing the entity's display name and returns both
	 * in a vertical LinearLayout (bar first). The listener is not used by this stand-in.
	 */
	public static View showActionBar(Activity parent, int layoutId, Entity entity, ActionBarOptions options, Object listener) {
		LinearLayout root = new LinearLayout(parent);
		root.setOrientation(LinearLayout.VERTICAL);

		TextView bar = new TextView(parent);
		bar.setText(entity == null ? null : entity.getDisplayName());
		bar.setSingleLine(true);
		bar.setTextColor(Color.WHITE);
		bar.setBackgroundColor(Color.DKGRAY);
		bar.setPadding(8, 8, 8, 8);
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		View content = LayoutInflater.from(parent).inflate(layoutId, root, false);
		if (options != null && options.isAddScrollView()) {
			ScrollView scroll = new ScrollView(parent);
			scroll.addView(content);
			content = scroll;
		}
		root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		return root;
	}
}
