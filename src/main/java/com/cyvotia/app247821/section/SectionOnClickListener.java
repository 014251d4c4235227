/*
 * Handles a tap in the section list by closing the slider drawer when the screen has one, asking
 * for a new ad when an ad view was given, and opening the tapped section. Positions index a copy
 * of the configured sections made at construction, in the same order SectionAdapter uses.
 * goToSection may be overridden to replace the navigation, as PhoneGapSectionOnClickListener does.
 */
package com.cyvotia.app247821.section;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SlidingDrawer;

import com.cyvotia.app247821.R;
import com.cyvotia.app247821.SystemManager;
import com.cyvotia.app247821.activity.BaseActivity;
import com.cyvotia.app247821.config.Section;

import java.util.ArrayList;
import java.util.List;

public class SectionOnClickListener implements AdapterView.OnItemClickListener {

    protected Activity source;
    private List<Section> sections;
    private View adView;

    public SectionOnClickListener(Activity source, View ad) {
        this.source = source;
        // This copy must match the adapter's order; if the configuration changed between building
        // the adapter and this listener, positions could point to a different section.
        this.sections = new ArrayList<Section>(SystemManager.getInstance().getConfigSystem().getAppConfig().getSections().values());
        adView = ad;
    }

    public void onItemClick(AdapterView<?> parent, final View v, int position,
            long id) {

        SlidingDrawer drawer = (SlidingDrawer) source.findViewById( R.id.slider );
        
        //if the view hosting onItemClick has a slider, close that
        if(drawer!=null) {
            drawer.close();
        }
        
        // A null callback asks for an update without being told whether it worked.
        if(adView != null)
            SystemManager.getInstance().getAdSystem()
                    .triggerAdUpdate( adView, null );
        
        Section section = sections.get(position);

        goToSection( section, position );
    }

    /**
     * The section type is mapped to a view type and the history system opens the section's URL;
     * the source must be a BaseActivity, or the cast fails.
     */
    protected void goToSection(Section section, int position) {
        int type = SystemManager.getInstance().getViewSystem()
                .getViewForType( section.getSectionType() );
        
        SystemManager.getInstance().getHistorySystem().go((BaseActivity)source, section.getUrl(), section
                .getSectionName(), type);
    }
}
