/*
 * Builds and drives the app's main screen. onCreate starts the shared SystemManager, applies the
 * configured theme, sets up a sliding drawer whose refresh image is hit tested by hand, and adds
 * an ad below the content when the ad system is enabled. It then attaches click handlers to the
 * album grid, feed list and error image, builds the sections, and opens either the last history
 * entry or the configured home section. Later lifecycle calls are forwarded to SystemManager and
 * its ORM system, with failures reported so the super call still runs. Background messages arrive
 * through the base handler: status text is shown here and everything else goes to the message
 * system.
 */
package com.cyvotia.app247821.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.cyvotia.app247821.R;
import com.cyvotia.app247821.SystemManager;
import com.cyvotia.app247821.ads.IAdUpdateCallback;
import com.cyvotia.app247821.album.listener.AlbumThumbnailOnClickListener;
import com.cyvotia.app247821.config.AppConfig;
import com.cyvotia.app247821.config.Section;
import com.cyvotia.app247821.error.ErrorHandler;
import com.cyvotia.app247821.error.ErrorPageButtonClickListener;
import com.cyvotia.app247821.feed.FeedManager;
import com.cyvotia.app247821.feed.callback.FeedLoadCallBack;
import com.cyvotia.app247821.feed.listener.FeedEntryOnClickListener;
import com.cyvotia.app247821.section.SectionOnClickListener;
import com.cyvotia.app247821.section.Sections;
import com.cyvotia.app247821.systems.LogSystem;
import com.cyvotia.app247821.ui.CustomImageView;
import com.cyvotia.app247821.util.ConnectionUtils;
import com.cyvotia.app247821.util.DialogUtils;
import com.cyvotia.app247821.util.DisplayUtils;
import com.cyvotia.app247821.util.StringUtils;

/**
 * This represents the main activity of the application.
 * 
 */
public class MainActivity extends BaseActivity
{

    /**
     * Null when ads are disabled or after onDestroy; it is also handed to SectionOnClickListener
     * and reloaded by doRefresh.
     */
    private View adView;
    private TextView statusBar;
    /**
     * Starts as 50 and is replaced once in onCreate by DisplayUtils.getDIP(50); the converted
     * value is added to the content's bottom margin when an ad loads.
     */
    private int adMargin = 50;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            setContentView(R.layout.main);
            SystemManager.getInstance().onCreate(this);
            SystemManager.getInstance().getORMSystem().onCreate(this);
            // Must run only once per instance, since a second call would convert the already
            // converted value.
            adMargin = DisplayUtils.getDIP(adMargin);
            
            AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();
            
            appConfig.getTheme().apply(this, appConfig.getAppName());

            final LinearLayout marker = (LinearLayout) this.findViewById(R.id.ad_marker);
            final View slider_text = this.findViewById(R.id.slider_text);

            final CustomImageView slider_refresh = (CustomImageView) this.findViewById(R.id.slider_refresh);
            
            final SlidingDrawer slider = (SlidingDrawer) this.findViewById(R.id.slider);
            // Shared by the listeners below: the layout and drawer listeners refill it whenever
            // the refresh image may have moved, and the touch listener reads it.
            final Rect imageRect  = new Rect();
            
            slider_refresh.setOnLayoutListener(new CustomImageView.OnLayoutListener()
            {
                public void onLayout(Rect rect)
                {
                    getRefreshRect(slider_refresh, imageRect);
                }
            });
            
            //Hit test the refresh image in the handle ourselves; touches outside it
            //are left to the drawer's own handling.
            slider.setOnTouchListener(new View.OnTouchListener()
            {
                public boolean onTouch(View v, MotionEvent event)
                {
                    // Only the down event is tested; a hit returns true so the drawer does not get
                    // that touch, while false leaves every other touch to the drawer.
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        if (LogSystem.getLogger().isDebugEnabled())
                        {
                            LogSystem.getLogger().debug("Slider touch at [" + (int)event.getRawX() + "," + (int)event.getRawY() + "]");
                        }
                        // Compares the raw touch position with the enlarged rect from
                        // getRefreshRect.
                        if (imageRect.contains((int)event.getRawX(), (int)event.getRawY()))
                        {
                            if (LogSystem.getLogger().isDebugEnabled())
                            {
                                LogSystem.getLogger().debug("Refresh touched");
                            }
                            doRefresh();
                            return true;
                        }
                    }
                    return false;
                }
            });

            slider.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener()
            {
                public void onDrawerOpened()
                {
                    getRefreshRect(slider_refresh, imageRect);
                }
            });
            slider.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener()
            {
                public void onDrawerClosed()
                {
                    getRefreshRect(slider_refresh, imageRect);
                }
            });
            
            // slider_text must be a TextView in the layout, or this cast throws.
            statusBar = (TextView) slider_text;

            if (SystemManager.getInstance().getAdSystem().isEnabled())
            {
                LogSystem.getLogger().info("Creating ad view...");
                // The ad view is created here but only added to the marker once an update
                // succeeds.
                adView = SystemManager.getInstance().getAdSystem().createAdView(this, marker);

                IAdUpdateCallback callback = new IAdUpdateCallback()
                {
                    public void onAdUpdateSucceeded()
                    {
                        // Each success adds adMargin to the content flipper's bottom margin to
                        // make room for the ad; for example, a margin of 0 with an adMargin of 75
                        // becomes 75. The flipper must carry FrameLayout.LayoutParams for the cast
                        // below.
                        marker.addView(adView);
                        marker.setVisibility(View.VISIBLE);
                        ViewGroup contentFlipper = (ViewGroup) findViewById(R.id.main_content_flipper);
                        FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) contentFlipper
                                .getLayoutParams();
                        contentParams.bottomMargin = contentParams.bottomMargin + adMargin;
                        contentFlipper.setLayoutParams(contentParams);
                    }

                    public void onAdUpdateFailed(int adRetCode, String msg)
                    {
                        // A failed update hides the marker and logs the return code and message.
                        marker.setVisibility(View.GONE);
                        LogSystem.getLogger().warn("Failed to retrieve ad.  Code [" + adRetCode + "], Msg [" + msg + "]");
                    }
                };

                // Only this first update carries a callback; doRefresh triggers later updates with
                // null.
                SystemManager.getInstance().getAdSystem().triggerAdUpdate(adView, callback);
            }
            else if (LogSystem.getLogger().isDebugEnabled())
            {
                LogSystem.getLogger().debug("Ads disabled.  See previous log messages for reason.");
            }

            GridView albumView = (GridView) this.findViewById(R.id.albumview);
            albumView.setOnItemClickListener(new AlbumThumbnailOnClickListener(this));

            ListView feedlistview = (ListView) this.findViewById(R.id.feedview);
            feedlistview.setOnItemClickListener(new FeedEntryOnClickListener(this));

            this.findViewById(R.id.error_image).setOnClickListener(new ErrorPageButtonClickListener(this));

            // adView is null here when ads are disabled.
            SectionOnClickListener listener = new SectionOnClickListener(this, adView);

            Sections.initSections(this, listener);

            // The refresh image is swapped for the progress view before the first load starts.
            showSliderProgess();

            //if History is not empty, load the last feed seen
            if (SystemManager.getInstance().getHistorySystem().getLast() != null)
            {
                SystemManager.getInstance().getHistorySystem()
                        .go(this, SystemManager.getInstance().getHistorySystem().getLast());
            }
            else
            //Load feed from Config file
            {
                //If History is empty(first time run) load from appConfig file
                Section homeSection = SystemManager.getInstance().getConfigSystem().getAppConfig().getHomeSection();
                // The view resource is chosen from the home section's type and passed to the
                // history system with its url and name.
                int viewresid = SystemManager.getInstance().getViewSystem()
                        .getViewForType(homeSection.getSectionType());
                SystemManager.getInstance().getHistorySystem()
                        .go(this, homeSection.getUrl(), homeSection.getSectionName(), viewresid);
            }

        }
        catch (Exception e)
        {
            // A failure anywhere above is reported, and the rest of the setup is skipped.
            ErrorHandler.handleException(e);
        }
    }

    @Override
    protected void handleThreadMessage(Message msg)
    {
        // Status text update
        if (msg.what == 10099)
        {
            // Null or empty text is ignored, so the bar keeps its previous text.
            String text = msg.getData().getString("text");
            if (!StringUtils.isEmpty(text))
            {
                statusBar.setText(text);
            }
        }
        else
        {
            // Every other message id is passed to the message system along with this activity.
            SystemManager.getInstance().getMessageSystem().handleMessage(this, msg);
        }
    }

    @Override
    protected void onDestroy()
    {
        try
        {
            // Tears down in the reverse of onCreate's order, ORM system before SystemManager.
            SystemManager.getInstance().getORMSystem().onDestroy(this);
            SystemManager.getInstance().onDestroy(this);
            
            // Destroy the ad view in preparation for destroying the webview
            if (adView != null)
            {
                // The ad is detached from its parent before a WebView ad is destroyed, and the
                // field is then cleared.
                ViewGroup adParent = (ViewGroup) adView.getParent();
                if (adParent != null)
                {
                    adParent.removeView(adView);
                }
                if (adView instanceof WebView)
                {
                    ((WebView) adView).destroy();
                }
                adView = null;
            }
        }
        catch (Exception e)
        {
            ErrorHandler.handleException(e);
        }
        // Reached even when the cleanup above throws, since Android requires the super call.
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        try
        {
            SystemManager.getInstance().onPause(this);
            SystemManager.getInstance().getORMSystem().onPause(this);            
        }
        catch(Exception e)
        {
            ErrorHandler.handleException(e);
        }
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        try
        {
            SystemManager.getInstance().onResume(this);
            SystemManager.getInstance().getORMSystem().onResume(this);
        }
        catch(Exception e)
        {
            ErrorHandler.handleException(e);
        }
        super.onResume();
    }

    @Override
    protected void onStart()
    {
        try
        {
            SystemManager.getInstance().onStart(this);
            SystemManager.getInstance().getORMSystem().onStart(this);            
        }
        catch(Exception e)
        {
            ErrorHandler.handleException(e);
        }
        super.onStart();
    }
    
    @Override
    protected void onStop()
    {
        try
        {
            SystemManager.getInstance().onStop(this);
            SystemManager.getInstance().getORMSystem().onStop(this);            
        }
        catch(Exception e)
        {
            ErrorHandler.handleException(e);
        }
        super.onStop();
    }

    @Override
    public void onBackPressed()
    {
        SlidingDrawer slider = (SlidingDrawer) this.findViewById(R.id.slider);
        // Closing an open drawer does not consume the press; history still steps back on the same
        // press.
        if (slider != null && slider.isOpened())
        {
            slider.animateClose();
        }
        // Only when the history has no earlier entry does the default back handling finish the
        // activity.
        if (!SystemManager.getInstance().getHistorySystem().goToPrevious(this))
        {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.context_menu, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    /**
     * The caller's animation ids are ignored, so every transition started on this activity is
     * replaced by none.
     */
    @Override
    public void overridePendingTransition(int enterAnim,
            int exitAnim)
    {
        // Use this to tell Android not to perform the default transitions
        super.overridePendingTransition(0, 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result = true;
        switch (item.getItemId())
        {
            case R.id.mnu_sections:
                {
                    SlidingDrawer slider = (SlidingDrawer) this.findViewById(R.id.slider);
                    if (slider != null)
                    {
                        slider.animateOpen();
                    }
                    break;
                }
            case R.id.mnu_refresh:
                doRefresh();
                break;
            // Unhandled items return false so the system keeps processing them.
            default:
                result = false;
                break;
        }
        return result;
    }

    private void doRefresh()
    {
        // Without a network, only an error dialog is shown and nothing reloads.
        if (ConnectionUtils.isNetworkAvailable(this))
        {
            showSliderProgess();

            FeedLoadCallBack callback;

            String url;
            String section;

            // The current history entry decides what is refreshed, falling back to the home
            // section when history is empty.
            if (SystemManager.getInstance().getHistorySystem().getLast() != null)
            {
                url = SystemManager.getInstance().getHistorySystem().getLast().url;
                section = SystemManager.getInstance().getHistorySystem().getLast().section;
            }
            else
            {
                Section config = SystemManager.getInstance().getConfigSystem().getAppConfig().getHomeSection();
                url = config.getUrl();
                section = config.getSectionName();
            }

            // Message ids: 10003 album loaded, 10001 feed loaded, 10007 load failed
            if (SystemManager.getInstance().getConfigSystem().getAppConfig().getSections().get(url).getSectionType()
                    .equals("album"))
            {
                // The url must be a key of the configured sections map, or the type lookup above
                // fails; an album section targets the album grid and any other type targets the
                // feed list.
                callback = new FeedLoadCallBack(this, url, section, R.id.albumview, R.id.slider,
                        10003, 10007, false);
            }
            else
            {
                callback = new FeedLoadCallBack(this, url, section, R.id.feedview, R.id.slider,
                        10001, 10007, false);
            }

            // The update runs asynchronously and reports through the callback built above.
            FeedManager.getInstance().updateFeedAsync(this, url, callback);

            if (adView != null)
            {
                // Reloads the existing ad along with the feed, without a callback.
                SystemManager.getInstance().getAdSystem().triggerAdUpdate(adView, null);
            }
        }
        else
        {
            DialogUtils.errorDialog(this, "No Internet Connection");
        }
    }

    private final void showSliderProgess()
    {
        View refresh = findViewById(R.id.slider_refresh);
        View progress = findViewById(R.id.slider_progress);

        // Swaps the refresh image for the progress view; GONE also removes the image from the
        // layout.
        progress.setVisibility(View.VISIBLE);
        refresh.setVisibility(View.GONE);
    }

    private final void getRefreshRect(CustomImageView image, Rect rect)
    {
        // Fills rect with the image's visible area in global coordinates; for example,
        // (100,200)-(140,240) grows to (96,196)-(144,244) after the inset.
        image.getGlobalVisibleRect(rect);
        rect.inset(-4, -4);  //Make it a little bigger so it is easier to touch
    }

}
