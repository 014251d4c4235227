/*
 * Connects a screen's section list to a new SectionAdapter and the given click listener. The
 * adapter is kept in a static field, so find looks up sections in the adapter from the latest
 * initSections call, from any activity.
 */
package com.cyvotia.app247821.section;

import android.app.Activity;
import android.widget.ListView;

import com.cyvotia.app247821.R;
import com.cyvotia.app247821.config.Section;

public final class Sections {
    
    private static SectionAdapter adapter;

    /**
     * Expects the activity's layout to contain a list with id section_list.
     */
    public static final void initSections( Activity source, SectionOnClickListener listener ) {
        ListView sectionList = (ListView) source.findViewById(R.id.section_list);
        initSections( source, sectionList, listener );
        
    }
    
    public static final void initSections( Activity source, ListView sectionList, SectionOnClickListener listener ) {
        adapter = new SectionAdapter( source );
        
        sectionList.setAdapter( adapter );
        sectionList.setOnItemClickListener( listener );
    }

    /**
     * Must run after initSections; before it, the adapter is null and this call throws.
     */
    public static final Section find( Activity act, int index )
    {
        return (Section) adapter.getItem( index );
    }
}
