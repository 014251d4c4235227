/*
 * Shows a map centred on the latitude and longitude passed as intent extras, with a single marker
 * titled by the caption extra. The degree values are kept in fields, scaled to microdegrees for
 * the GeoPoint, and reused by the find-address menu item, which reverse-geocodes the point and
 * opens the first address in a geo: view intent. A result for GOOGLE_MAP_VIEW closes this
 * activity.
 */
package com.cyvotia.app247821.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.cyvotia.app247821.R;
import com.cyvotia.app247821.error.ErrorHandler;
import com.cyvotia.app247821.map.MapOverlay;
import com.cyvotia.app247821.util.GeoUtils;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class MapViewActivity extends MapActivity
{
    /**
     * Request code that onActivityResult answers by finishing.
     */
    public final static int GOOGLE_MAP_VIEW = 9000;
    /**
     * Parsed degrees are kept for the geocoder, which takes degrees rather than the microdegrees
     * used by GeoPoint.
     */
    private double originalLong;
    private double originalLat;
    
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // Must come before setContentView; this class extends MapActivity rather than
        // BaseActivity, so it sets its own window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);  
        setContentView(R.layout.feed_map_view);
        MapView mapView = (MapView) findViewById(R.id.feed_map_view);
        mapView.setBuiltInZoomControls(true); 
        
       //need to go get the params.. 
        String plong = this.getIntent().getExtras().getString("long");
        String plat = this.getIntent().getExtras().getString("lat");
        String caption = this.getIntent().getExtras().getString("caption");
        
        // "long" and "lat" must be decimal strings; a missing value or a bad format makes
        // parseDouble throw here.
        originalLong =  Double.parseDouble(plong);
        originalLat =  Double.parseDouble(plat);
        
        // GeoPoint takes integer microdegrees, and intValue drops the fraction; for example,
        // 48.85837 becomes about 48858370.
        Double longPoint = (originalLong * 1000000);
        Double latPoint = (originalLat * 1000000);
        
        // Latitude comes first in GeoPoint's constructor.
        GeoPoint point = new GeoPoint(latPoint.intValue(),longPoint.intValue());
        List<Overlay> mapOverlays = mapView.getOverlays();
        Drawable drawable = this.getResources().getDrawable(R.drawable.maps_icon);
        MapOverlay itemizedoverlay = new MapOverlay(drawable);

        // The caption serves as both title and snippet.
        OverlayItem overlayitem = new OverlayItem(point, caption, caption);

        mapView.getController().animateTo(point); 
        // Spans are in microdegrees, so 10000 asks for about 0.01 degrees of latitude and
        // longitude.
        mapView.getController().zoomToSpan(10000, 10000);
        itemizedoverlay.addOverlay(overlayitem);
        mapOverlays.add(itemizedoverlay);
    }
    @Override   
    protected boolean isRouteDisplayed() {
        // No route is drawn on this map.
        return false;
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.map_context_menu, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result = false;
        switch (item.getItemId())
        {
            case R.id.mnu_find_address:
                final Geocoder geocoder = new Geocoder(this, Locale.getDefault());
                try 
                {
                    // Asks for at most one address; an empty list leaves the action doing nothing,
                    // and an IOException from the geocoder is reported below.
                    final List<Address> possibleAddresses  = geocoder.getFromLocation(originalLat, originalLong, 1);
                    if (possibleAddresses.size() > 0) 
                    {
                        Address possibleAddress = possibleAddresses.get(0);
                        // With 0,0 coordinates and a q query, the map app searches for the address
                        // text.
                        String addressURI = "geo:0,0?q="+ GeoUtils.getAddressForMaps(possibleAddress);
                        Uri geoURI = Uri.parse(addressURI);
                        Intent mapCall = new Intent(Intent.ACTION_VIEW, geoURI);
                        startActivity(mapCall);
                    }
                }
                catch(IOException e)
                {
                    ErrorHandler.handleException(e);
                }
               // The item counts as handled whether or not an address was found; other items
               // return false.
               result = true;
                break;
        }
        return result;
    }

    
    @Override
    protected void onActivityResult(int requestCode,
                    int resultCode, Intent data)
    {

        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {

            case GOOGLE_MAP_VIEW:

               this.finish();

                break;
            // Other request codes are ignored.
            default:
                break;
        }

    }
}
