/*
 * Shows a loading screen while the feed named by the url extra is fetched, then opens
 * WebViewActivity with the same extras and closes itself. The SystemManager and its ORM system are
 * set up first, and the forwarding intent is built before the load so the anonymous ICallback can
 * start it; when no entry_url extra is given, the id extra fills it. A load error, or a failed
 * load that returns no feed, finishes the loading screen without opening anything. If setup
 * throws, the error is reported and the audio service is bound, released and unbound.
 */
package com.cyvotia.app247821.activity;

import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app247821.R;
import com.cyvotia.app247821.SystemManager;
import com.cyvotia.app247821.cache.Result;
import com.cyvotia.app247821.error.ErrorHandler;
import com.cyvotia.app247821.event.ICallback;
import com.cyvotia.app247821.feed.components.Feed;
import com.cyvotia.app247821.media.audio.AudioServiceClient;

public class FeedLaunchActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            setContentView(R.layout.loading_screen);
            
            //Disable the window animation
            getWindow().setWindowAnimations(0);
            
            SystemManager.getInstance().onCreate(this);
            SystemManager.getInstance().getORMSystem().onCreate(this);
            
            final Intent intent = new Intent(this, WebViewActivity.class);
            // Copies all extras, including url and any entry_url, to the activity being opened.
            intent.putExtras(getIntent().getExtras());
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

            String id = getIntent().getExtras().getString("id");
            String entryUrl = getIntent().getExtras().getString("entry_url");
            // For example, extras holding only id "42" give WebViewActivity an entry_url of "42".
            if (entryUrl == null && id != null) //fall back to the id extra
            {
                intent.putExtra("entry_url", id);
            }
            String url = getIntent().getExtras().getString("url");
            
            SystemManager.getInstance().getFeedSystem().getFeedStore().getFeed(url, new ICallback<Feed>() {
                public void onMessage(String msg)
                {
                    
                }
                
                // On a load error the exception is reported and the loading screen closes.
                public void onError(Exception e, Integer result)
                {
                    onMessage("Error");
                    ErrorHandler.handleException(e);
                    finish();
                }
    
                public void onCompleteUI(Feed feed, Integer result)
                {
                    // Finishing after starting the viewer means back from it does not return to
                    // the loading screen.
                    startActivity(intent);
                    finish();
                    
                    //Disable the transition animation
                    overridePendingTransition(0, 0);
                }
    
                // A load that failed without an error, such as one with no network, closes the
                // loading screen too.
                public void onCompleteImmediate(Feed feed, Integer result)
                {
                    // The result is masked before comparison with Result.SUCCESS; finish is posted
                    // with runOnUiThread because, unlike in onCompleteUI, this callback may not
                    // run on the UI thread.
                    if (feed == null && (result & Result.MASK) != Result.SUCCESS)
                    {
                        runOnUiThread(new Runnable()
                        {
                            public void run()
                            {
                                finish();
                            }
                        });
                    }
                }
                
            });
        }
        catch (Exception e)
        {
            // The setup failure is reported before the audio cleanup, which has its own catch.
            ErrorHandler.handleException(e);
            try
            {
                //Release and unbind the audio service; this may throw, so it is wrapped in its own try/catch.
                AudioServiceClient serviceClient = new AudioServiceClient();
                serviceClient.doBindService();
                serviceClient.release();
                serviceClient.doUnbindService();
            } 
            catch (Exception ex)
            {
                ErrorHandler.handleException(ex);
            }
        }
    }
}
