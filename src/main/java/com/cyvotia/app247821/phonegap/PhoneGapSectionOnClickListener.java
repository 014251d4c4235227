package com.cyvotia.app247821.phonegap;

import android.app.Activity;
import android.view.View;

import com.cyvotia.app247821.config.Section;
import com.cyvotia.app247821.section.SectionOnClickListener;

public class PhoneGapSectionOnClickListener extends SectionOnClickListener {

    public PhoneGapSectionOnClickListener( Activity source, View ad ) {
        super( source, ad );
    }
    
    @Override
    protected void goToSection( Section section, int position ) {
        // Instead of navigating, the clicked position plus RESULT_FIRST_USER is returned as the
        // result code, so the calling activity decides which section to open and position 0 is
        // not taken for RESULT_CANCELED.
        source.setResult(Activity.RESULT_FIRST_USER + position);
        source.finish();
        // Passing 0, 0 disables the exit animation, matching onBackPressed in PhoneGapTabActivity.
        source.overridePendingTransition(0, 0); 
    }
    
}
