/*
 * Shows one album image full screen with its caption, reading the image url, feed url and caption
 * from the launching intent's extras. The layout is wrapped by SocializeUtils.insertActionBar, and
 * the flipper, image and caption views are handed to an AlbumLoadMessageHandler while the image
 * cache is asked for the url with an ImageLoadCallback. The load result arrives as a message
 * through the base class's handler, and message 10002 is forwarded to the AlbumLoadMessageHandler,
 * which is disposed when the activity is destroyed.
 */
package com.cyvotia.app247821.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app247821.R;
import com.cyvotia.app247821.SystemManager;
import com.cyvotia.app247821.album.callback.ImageLoadCallback;
import com.cyvotia.app247821.album.handler.AlbumLoadMessageHandler;
import com.cyvotia.app247821.socialize.SocializeUtils;
import com.cyvotia.app247821.systems.LogSystem;

public class AlbumImageActivity extends BaseActivity
{
    private ImageLoadCallback callback;
    private AlbumLoadMessageHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Hides the status bar; the window flags are set before setContentView below.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The launching intent must carry extras, since getExtras() is dereferenced directly for
        // all three values.
        String url = getIntent().getExtras().getString("url");
        String feedUrl = getIntent().getExtras().getString("feed_url");
        String caption = getIntent().getExtras().getString("caption");

        SocializeUtils socialize = new SocializeUtils();
        setContentView(socialize.insertActionBar(this, R.layout.album_image_view,
                feedUrl, url, caption));

        // Get the things we care about on the UI
        ViewFlipper flipper = (ViewFlipper) findViewById(R.id.album_content_flipper);
        ImageView imageView = (ImageView) findViewById(R.id.album_image);
        TextView captionView = (TextView) findViewById(R.id.album_caption);
        // Starts the flipper on its first child before the views are given to the handler.
        flipper.setDisplayedChild(0);

        // Tell the old handler to clean up if we already have one
        if (handler != null)
        {
            LogSystem.getLogger().info("Disposing image");
            handler.dispose();
        }

        // Create the handler to deal with the image callback
        handler = new AlbumLoadMessageHandler(flipper, imageView, captionView, url, caption);

        // Make the callback and trigger the image loading process
        callback = new ImageLoadCallback(this);
        // Uses the same url given to the handler above as the cache key.
        SystemManager.getInstance().getCacheSystem().getImageCache().
                get(url, callback);
    }

    @Override
    protected void handleThreadMessage(Message msg)
    {
        // Image load complete
        if (msg.what == 10002)
        {
            handler.handleMessage(this, msg);
        }
    }

    @Override
    protected void onDestroy()
    {
        // Tell the handler to clean up
        if (handler != null)
        {
            LogSystem.getLogger().info("Disposing image");
            handler.dispose();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode,
            KeyEvent event)
    {
        boolean result = false;
        // When this is the only activity in its task, back starts MainActivity and finishes this
        // one instead of leaving the app; any other key, or back with activities below, gets the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && isTaskRoot())
        {
            Intent main = new Intent(this, MainActivity.class);
            startActivity(main);
            finish();
            result = true;
        }
        else
        {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

}
