/*
 * Tab screen that wraps the PhoneGap web page in a single tab, shows the section name in a slider
 * header, and adds a section list for switching sections. Extras from the launching intent go
 * through PhoneGapActivityGroup to PhoneGapActivity, which picks the page. When the ad system is
 * enabled, an ad view is created and added to the ad marker only after a successful update. The
 * same ad view goes to the section click listener, which asks for a new ad on each click, and it
 * is released in onDestroy.
 */
package com.cyvotia.app247821.phonegap;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyvotia.app247821.R;
import com.cyvotia.app247821.SystemManager;
import com.cyvotia.app247821.ads.IAdUpdateCallback;
import com.cyvotia.app247821.section.SectionOnClickListener;
import com.cyvotia.app247821.section.Sections;
import com.cyvotia.app247821.systems.LogSystem;

public class PhoneGapTabActivity extends TabActivity {
    private View adView = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; Android rejects a request made
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.phonegap_view);
        getWindow().setWindowAnimations(0);
        
        //Set section name
        String section = getIntent().getExtras().getString("section");
        // With no "section" extra, the slider text keeps whatever the layout defines.
        if(section != null) {
            TextView sliderText = (TextView)findViewById(R.id.slider_text);
            sliderText.setText(section);
        }
        
        TabHost taHost = getTabHost();
        // The extras are copied unchanged, so "section" reaches PhoneGapActivity through the
        // activity group.
        Intent startAct = new Intent().setClass(this, PhoneGapActivityGroup.class);
        startAct.putExtras(getIntent().getExtras());
        
        // Only one tab is added, so setCurrentTab(0) always selects it.
        TabHost.TabSpec spec = taHost.newTabSpec("PhoneGapActivityGroup")
                .setIndicator("PhoneGapActivityGroup", 
                        getResources().getDrawable(R.drawable.icon))
                        .setContent(startAct);
        taHost.addTab(spec);
        taHost.setCurrentTab(0);

        final LinearLayout marker = (LinearLayout) findViewById( R.id.ad_marker );
        // The marker is added to only in the success callback, so a failed update leaves it as the
        // layout left it and only logs a warning.
        if( SystemManager.getInstance().getAdSystem()
                .isEnabled() ) {
            adView = SystemManager.getInstance().getAdSystem()
                    .createAdView( this, marker );

            IAdUpdateCallback callback = new IAdUpdateCallback() {

                public void onAdUpdateSucceeded() {
                    marker.addView( adView );
                    marker.setVisibility( View.VISIBLE );
                }

                public void onAdUpdateFailed( int code, String message ) {
                    LogSystem.getLogger().warn(
                            "Failed to retrieve ad.  Code [" + code
                                    + "], Msg [" + message + "]" );
                }
            };

            SystemManager.getInstance().getAdSystem()
                .triggerAdUpdate( adView, callback );
        }
        
        // adView is still null here when ads are disabled, and the listener then skips ad
        // refreshes on clicks.
        SectionOnClickListener clickLst = new PhoneGapSectionOnClickListener(this, adView);
        Sections.initSections(this, clickLst);
    }
    
    @Override
    protected void onDestroy() {
        if(adView != null) {
            // The ad view is removed from its parent, if a successful update attached it, before
            // destroy, and the field is cleared so the null check skips a second pass.
            ViewGroup vG = (ViewGroup)adView.getParent();
            if (vG != null) vG.removeView(adView);
            if (adView instanceof WebView) ((WebView)adView).destroy();
            adView = null;
        }
        super.onDestroy();
    }
    
    @Override
    public void onBackPressed() {
        // Finishing with a zero transition closes the screen without an animation, in the same way
        // PhoneGapSectionOnClickListener closes it.
        finish();
        overridePendingTransition(0, 0); 
    }
    
}
