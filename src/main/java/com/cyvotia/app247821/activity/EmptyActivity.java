/*
 * Shows the fortestsonly layout with nothing beyond the base activity setup.
 */
package com.cyvotia.app247821.activity;

import android.os.Bundle;

import com.cyvotia.app247821.R;

public class EmptyActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fortestsonly);
    }
    
}
