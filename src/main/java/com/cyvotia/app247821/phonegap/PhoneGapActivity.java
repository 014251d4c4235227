/*
 * Loads a bundled web page chosen by the "section" intent extra, which is hashed and used as a
 * folder name under the app's www asset directory.
 */
package com.cyvotia.app247821.phonegap;

import android.os.Bundle;

import com.cyvotia.app247821.util.HashUtils;
import com.phonegap.DroidGap;

public class PhoneGapActivity extends DroidGap {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String section = getIntent().getExtras().getString("section");
        // The raw section name is not used in the path; its hash names the asset folder, so each
        // section's pages must sit in a folder named by that hash.
        section = HashUtils.getMd5Hash(section);

        String path = "file:///android_asset/www/" + section + "/index.html";
        super.loadUrl(path);
    }
    
}
