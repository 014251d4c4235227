// Stand-in for the Google Maps API v1 add-on (com.google.android.maps): only what this app calls.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Overlay of items that share a marker. Subclasses give size() and createItem(int) and call
 * populate() whenever their items change.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable defaultMarker;
	private List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Reads all items again through createItem. */
	protected final void populate() {
		List<Item> made = new ArrayList<Item>();
		for (int i = 0; i < size(); i++) {
			made.add(createItem(i));
		}
		items = made;
	}

	/** An item as of the last populate(). */
	public final Item getItem(int position) {
		return items.get(position);
	}

	public Drawable getDefaultMarker() {
		return defaultMarker;
	}

	/** Sets the marker's bounds so its bottom center is on the point, and returns it. */
	protected static Drawable boundCenterBottom(Drawable balloon) {
		int width = balloon.getIntrinsicWidth();
		int height = balloon.getIntrinsicHeight();
		balloon.setBounds(-width / 2, -height, width - width / 2, 0);
		return balloon;
	}
}
