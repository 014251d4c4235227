package com.cyvotia.app247821.map;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Map markers drawn with one marker image, anchored at its bottom centre.
 */
public class MapOverlay extends ItemizedOverlay<OverlayItem> {

    private final List<OverlayItem> overlays = new ArrayList<OverlayItem>();

    public MapOverlay(Drawable defaultMarker) {
        // boundCenterBottom sets the marker bounds so the marked point lies at the image's bottom
        // centre.
        super(boundCenterBottom(defaultMarker));
    }

    /**
     * Adds the item and populates the overlay so it is drawn.
     */
    public void addOverlay(OverlayItem overlay) {
        overlays.add(overlay);
        // populate must follow every change to the list; it reads size() and createItem() to
        // rebuild the drawn items.
        populate();
    }

    @Override
    protected OverlayItem createItem(int i) {
        return overlays.get(i);
    }

    @Override
    public int size() {
        return overlays.size();
    }
}
