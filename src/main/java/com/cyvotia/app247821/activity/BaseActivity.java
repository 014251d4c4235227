/*
 * Common base for the app's activities: it removes the title bar, forwards create, pause, resume
 * and destroy to SocializeUtils, and owns a Handler that passes every message to
 * handleThreadMessage for subclasses to override.
 */
package com.cyvotia.app247821.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.cyvotia.app247821.socialize.SocializeUtils;

public class BaseActivity extends Activity
{

    /**
     * Created with the activity, so it is bound to the looper of the constructing thread, and
     * messages sent from other threads are handled there.
     */
    protected final Handler m_Handler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            BaseActivity.this.handleThreadMessage(msg);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // Must run before any setContentView, which is why subclasses call super.onCreate first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SocializeUtils.onCreate(this, savedInstanceState);
    }
    
    @Override
    protected void onPause() 
    {
        super.onPause();
        SocializeUtils.onPause(this);
    }
    
    @Override
    protected void onResume() 
    {
        super.onResume();
        SocializeUtils.onResume(this);
    }
    
    @Override
    protected void onDestroy() 
    {
        SocializeUtils.onDestroy(this);
        super.onDestroy();
    }
    
    protected void handleThreadMessage(Message msg)
    {
        //Do nothing. Subclasses override this to handle messages sent to m_Handler.
    }

    public final Handler getMessageHandler()
    {
        return m_Handler;
    }
    
}
