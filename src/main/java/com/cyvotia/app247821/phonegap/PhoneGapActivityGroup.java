/*
 * Hosts PhoneGapActivity as an embedded child activity so it can be the content of a tab, passing
 * on every extra this group was started with.
 */
package com.cyvotia.app247821.phonegap;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class PhoneGapActivityGroup extends ActivityGroup {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
                
        Intent startAct = new Intent(this, PhoneGapActivity.class);
        startAct.putExtras(getIntent().getExtras());
        // The decor view of the started child becomes this group's whole content, and the
        // "PhoneGapActivity" id is the child's key in the local activity manager.
        View view = getLocalActivityManager().startActivity("PhoneGapActivity", 
                startAct.addFlags( 
                        Intent.FLAG_ACTIVITY_CLEAR_TOP )).getDecorView();
        setContentView(view);                
    }    
}
