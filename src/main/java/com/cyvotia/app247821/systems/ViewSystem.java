/*
 * Switches the activity's main content between children of a ViewFlipper found by id, with fade
 * animations. Create succeeds only when given an Activity whose layout holds the flipper. showView
 * finds a view by id, optionally tags it with extra data, and makes it the displayed child.
 * getViewForType maps a section type string to a view id, with FEED as default.
 */
package com.cyvotia.app247821.systems;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ViewFlipper;

import com.cyvotia.app247821.R;

import java.util.Map;
import java.util.TreeMap;

/**
 * Management of the Views
 */
public class ViewSystem extends BaseSystem{
	
	//constants to track view ids
	public static final int ALBUM = R.id.albumview;
	public static final int FEED = R.id.feedview;
	public static final int LOADING = R.id.loaderview;
    public static final int FEED_ERROR = R.id.errorview;
    public static final int MESSAGE_POSTAGE = -101;
    public static final int PHONEGAP = -100;

    /**
	 * Map views to their types
	 */
    private static final Map<String, Integer> sectionMap = new TreeMap<String, Integer>();

    static{
        sectionMap.put("album", ALBUM);
        sectionMap.put("rss", FEED);
        sectionMap.put("message", MESSAGE_POSTAGE);
        sectionMap.put("html", PHONEGAP);
    }
    
    //flipper set used to flip between the various views supported in this system
	private ViewFlipper flipper;
    private Activity context;

	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		boolean result = false;
		if(context instanceof Activity){
            this.context = (Activity) context;
			flipper = (ViewFlipper)this.context.findViewById(R.id.main_content_flipper);
			if(flipper != null){
                flipper.setInAnimation(context, android.R.anim.fade_in);
                flipper.setOutAnimation(context, android.R.anim.fade_out);
			}
			
			result = flipper != null;
		}
		
		return result;
	}
	
	public final View showView(int id){
        // Casting null to Object[] passes a null array, so no tag is set; without the cast it
        // would be a one-element array holding null.
        return showView(id, (Object[])null);
	}

    public final View showView(int id, Object... extraData){
        assertFlipper();

        View view = getView(id);
        if(extraData != null){
            view.setTag(extraData);
        }

        // findViewById searches all descendants, but indexOfChild gives -1 unless the view is a
        // direct child of the flipper.
        int childIndex = flipper.indexOfChild(view);
        LogSystem.getLogger().info("Showing view " + id + " at index " + childIndex);
        flipper.setDisplayedChild(childIndex);
        
        return view;
    }
	
	public final View getView(int id){
		assertFlipper();
		return flipper.findViewById(id);	
	}
	
	/**
	 * Retrieve the appropriate view id for the provided type.
	 * 
	 * If the type is not found, we will default to {@link ViewSystem#FEED}
	 */
    public final int getViewForType(String type) {
        // For example, "rss" and an unknown "video" both give FEED, and null gives FEED without
        // reaching the map, whose containsKey would throw on a null key.
        return type != null && sectionMap.containsKey(type) ? sectionMap.get(type) : FEED;
    }

	public final ViewFlipper getFlipper() {
		return flipper;
	}

	private final void assertFlipper(){
        // Retries the lookup when create ran before the layout had the flipper, as long as an
        // Activity was stored.
        if(this.flipper == null && this.context != null){
            this.flipper = (ViewFlipper) this.context.findViewById(R.id.main_content_flipper);
        }
    }
}
