/*
 * Displays one stored feed entry in a WebView, reading the feed url, entry url and caption from
 * the launching intent's extras. onCreate binds an audio service client and gives
 * WebViewMediaLinkInterceptor four handlers, which call playAudio, playVideo, showMap and
 * openLink. It then loads the formatted HTML and, when the ad system is enabled and the layout has
 * a marker, asks for an ad. The entry field is set once in onCreate and is shared by those
 * handlers and by the share and link menu items, and each of them copes with it being null.
 * onDestroy unbinds the audio client and destroys the ad view and then the page view, before the
 * base class runs.
 */
package com.cyvotia.app247821.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.cyvotia.app247821.R;
import com.cyvotia.app247821.SystemManager;
import com.cyvotia.app247821.ads.IAdUpdateCallback;
import com.cyvotia.app247821.error.ErrorHandler;
import com.cyvotia.app247821.feed.FeedFormatter;
import com.cyvotia.app247821.feed.IFeedStore;
import com.cyvotia.app247821.feed.components.Entity;
import com.cyvotia.app247821.media.audio.AudioService;
import com.cyvotia.app247821.media.audio.AudioServiceClient;
import com.cyvotia.app247821.socialize.SocializeUtils;
import com.cyvotia.app247821.systems.LogSystem;
import com.cyvotia.app247821.util.StringUtils;
import com.cyvotia.app247821.util.WebViewFixer;
import com.cyvotia.app247821.web.WebUtils;
import com.cyvotia.app247821.web.WebViewMediaLinkInterceptor;

/**
 * Shows one stored feed entry ("url" = feed url, "entry_url" = entry url, "caption" = title) as
 * FeedFormatter's HTML. The page's media links play the entry's audio, its video or show its map
 * position; other links open outside the app.
 */
public class WebViewActivity extends BaseActivity
{
    /**
     * Null when no entry_url was passed or the store has no such entry; playAudio, playVideo,
     * showMap and both menu items check for that before use.
     */
    private Entity entry;
    private WebView webView;
    /**
     * Created only when the ad system is enabled and the marker exists, and attached to the marker
     * only after a successful ad update.
     */
    private View adView;
    /**
     * Bound in onCreate and unbound in onDestroy; playAudio depends on it for isPlaying, stop and
     * play.
     */
    private AudioServiceClient audioClient;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A missing extra, or no extras at all, leaves the value null; a null entryUrl skips the
        // store lookup below.
        Bundle extras = getIntent().getExtras();
        String feedUrl = extras != null ? extras.getString("url") : null;
        String entryUrl = extras != null ? extras.getString("entry_url") : null;
        String caption = extras != null ? extras.getString("caption") : null;

        SocializeUtils socialize = new SocializeUtils();
        // The content view is whatever insertActionBar builds around the layout from the same
        // three extras.
        setContentView(socialize.insertActionBar(this, R.layout.feed_web_view,
                feedUrl, entryUrl, caption));

        audioClient = new AudioServiceClient();
        // A playback failure reported by the service shows the same toast that playAudio shows
        // when there is no audio url.
        audioClient.setOnPlaybackErrorListener(new AudioService.OnPlaybackErrorListener()
        {
            public void onPlaybackError(String url)
            {
                showError(R.string.audio_error_message);
            }
        });
        audioClient.doBindService(this);

        webView = (WebView) findViewById(R.id.feed_entry_webview);
        WebViewFixer.fix(webView);
        // The handlers go in the order audio, video, map, other link; only the last uses the
        // tapped url, while the media handlers act on the stored entry's own urls and position.
        webView.setWebViewClient(new WebViewMediaLinkInterceptor(
                new WebViewMediaLinkInterceptor.MediaLinkInterceptorHandler()
                {
                    public void handleUrl(String url)
                    {
                        playAudio();
                    }
                },
                new WebViewMediaLinkInterceptor.MediaLinkInterceptorHandler()
                {
                    public void handleUrl(String url)
                    {
                        playVideo();
                    }
                },
                new WebViewMediaLinkInterceptor.MediaLinkInterceptorHandler()
                {
                    public void handleUrl(String url)
                    {
                        showMap();
                    }
                },
                new WebViewMediaLinkInterceptor.MediaLinkInterceptorHandler()
                {
                    public void handleUrl(String url)
                    {
                        openLink(url);
                    }
                }));

        // The entry is read from the store synchronously; the feed was loaded before this screen
        // opened.
        if (entryUrl != null)
        {
            IFeedStore feedStore = SystemManager.getInstance().getFeedSystem().getFeedStore();
            entry = feedStore.getFeedEntry(feedUrl, entryUrl);
        }

        // When entry is still null the page stays blank; the rest of setup continues, and the link
        // menu item and media links later fall back to error toasts.
        if (entry != null)
        {
            try
            {
                // A runtime failure while formatting or loading goes to ErrorHandler and leaves
                // the page empty; the activity stays open.
                String html = new FeedFormatter().format(this, entry);
                // Relative links and images in the body resolve against the entry's link.
                String baseUrl = StringUtils.isNull(entry.getLink()) ? null : entry.getLink();
                webView.loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", null);
            }
            catch (RuntimeException e)
            {
                // e.g. an entry without content
                ErrorHandler.handleException(e);
            }
        }
        else
        {
            // Only a warning is logged; share then does nothing, while the link item and media
            // links show error toasts.
            LogSystem.getLogger().warn("No stored entry [" + entryUrl + "] in feed [" + feedUrl + "]");
        }

        // The layout may lack the marker, in which case no ad view is created at all.
        final ViewGroup marker = (ViewGroup) findViewById(R.id.web_ad_marker);
        if (marker != null && SystemManager.getInstance().getAdSystem().isEnabled())
        {
            // The view is made for the marker but not added to it here; onAdUpdateSucceeded adds
            // it.
            adView = SystemManager.getInstance().getAdSystem().createAdView(this, marker);

            IAdUpdateCallback callback = new IAdUpdateCallback()
            {
                public void onAdUpdateSucceeded()
                {
                    // Shown only once an ad has arrived.
                    if (adView != null && adView.getParent() == null)
                    {
                        // The parent check keeps repeated successes from adding the same view
                        // twice, which addView would refuse with an IllegalStateException.
                        marker.addView(adView);
                    }
                    marker.setVisibility(View.VISIBLE);
                }

                public void onAdUpdateFailed(int code, String message)
                {
                    // A failure hides the whole marker region, even after an earlier success made
                    // it visible.
                    marker.setVisibility(View.GONE);
                    LogSystem.getLogger().warn("Failed to retrieve ad.  Code [" + code + "], Msg [" + message + "]");
                }
            };

            SystemManager.getInstance().getAdSystem().triggerAdUpdate(adView, callback);
        }
    }

    /**
     * Starts the entry's audio, or stops it when it is already playing.
     */
    private void playAudio()
    {
        // A null entry or a blank url leads to the same toast as a service playback error.
        String audioUrl = entry != null ? entry.getPlayableAudioUrl() : null;
        if (StringUtils.isNull(audioUrl))
        {
            showError(R.string.audio_error_message);
        }
        else if (audioClient.isPlaying(audioUrl))
        {
            // isPlaying is asked about this url, so tapping the audio link again while it plays
            // stops playback.
            audioClient.stop();
        }
        else
        {
            Toast.makeText(this, getString(R.string.audio_service_started) + "\n"
                    + getString(R.string.audio_service_hint), Toast.LENGTH_SHORT).show();
            // The started toast is shown before play is requested.
            audioClient.play(audioUrl);
        }
    }

    /**
     * Hands the entry's video to the system player.
     */
    private void playVideo()
    {
        String videoUrl = entry != null ? entry.getPlayableVideoUrl() : null;
        if (StringUtils.isNull(videoUrl))
        {
            showError(R.string.video_error_message);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(videoUrl), "video/*");
        try
        {
            startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            ErrorHandler.logException(e);
            showError(R.string.video_error_message);
        }
    }

    /**
     * Opens the map screen at the entry's position.
     */
    private void showMap()
    {
        // A null lat or lon makes trim throw a NullPointerException, which is caught with the
        // parse failures below, so a null entry never reaches entry.getTitle. For example, " 52.5
        // " passes and is sent as "52.5", while "abc" is logged and shows the link error.
        String lat = entry != null ? entry.getGeoPointLat() : null;
        String lon = entry != null ? entry.getGeoPointLong() : null;
        try
        {
            // MapViewActivity parses both, so bad values are refused here.
            Double.parseDouble(lat.trim());
            Double.parseDouble(lon.trim());
        }
        catch (RuntimeException e)
        {
            LogSystem.getLogger().warn("Invalid map position [" + lat + "," + lon + "]");
            showError(R.string.url_link_error_message);
            return;
        }
        Intent intent = new Intent(this, MapViewActivity.class);
        // The trimmed text is sent, which is the same text parseDouble accepted.
        intent.putExtra("lat", lat.trim());
        intent.putExtra("long", lon.trim());
        intent.putExtra("caption", entry.getTitle());
        startActivity(intent);
    }

    private void openLink(String url)
    {
        boolean opened = false;
        try
        {
            // A blank url short-circuits without calling WebUtils; that case, a false answer from
            // goToLink and a missing handler activity all end in the link error toast.
            opened = !StringUtils.isNull(url) && new WebUtils().goToLink(this, url);
        }
        catch (ActivityNotFoundException e)
        {
            ErrorHandler.logException(e);
        }
        if (!opened)
        {
            showError(R.string.url_link_error_message);
        }
    }

    private void showError(int messageId)
    {
        Toast.makeText(this, messageId, Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        // The menu supplies mnu_share and mnu_link, which are handled below.
        inflater.inflate(R.menu.entry_context_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result = false;
        switch (item.getItemId())
        {
            case R.id.mnu_share:
                // With no entry, share does nothing, yet the item still counts as handled.
                if (entry != null)
                {
                    String appName = SystemManager.getInstance().getConfigSystem().getAppConfig().getAppName();
                    String title = StringUtils.isNull(entry.getTitle()) ? "" : entry.getTitle();
                    // A blank link falls back to the entry's url, the same rule mnu_link uses.
                    String link = StringUtils.isNull(entry.getLink()) ? entry.getUrl() : entry.getLink();
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    // share_title is formatted with title then app name and share_content with
                    // title, link, app name; a blank title becomes "".
                    share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_title, title, appName));
                    share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_content, title, link, appName));
                    try
                    {
                        startActivity(Intent.createChooser(share, null));
                    }
                    catch (ActivityNotFoundException e)
                    {
                        ErrorHandler.logException(e);
                        showError(R.string.url_link_error_message);
                    }
                }
                result = true;
                break;
            case R.id.mnu_link:
                // A null entry passes null, which openLink turns into the link error toast.
                openLink(entry == null ? null : StringUtils.isNull(entry.getLink()) ? entry.getUrl() : entry.getLink());
                result = true;
                break;
            default:
                // Any other item, such as one the base class adds, goes to BaseActivity.
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onDestroy()
    {
        // Playback goes on in the service; only this screen's binding ends.
        if (audioClient != null)
        {
            audioClient.doUnbindService();
        }
        if (adView != null)
        {
            // Each view is detached from its parent before it is destroyed, and the same order is
            // used for the page view below.
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null)
            {
                parent.removeView(adView);
            }
            if (adView instanceof WebView)
            {
                ((WebView) adView).destroy();
            }
            adView = null;
        }
        if (webView != null)
        {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null)
            {
                parent.removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        // The base class runs last, after this screen's own views are released.
        super.onDestroy();
    }

    /**
     * When this activity is the only one in its task, Back opens MainActivity instead of leaving
     * the app.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result = false;
        // For other keys, or when earlier screens remain in the task, the base handling applies
        // and Back returns to the previous screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && isTaskRoot())
        {
            Intent main = new Intent(this, MainActivity.class);
            startActivity(main);
            // finish keeps this screen from staying under MainActivity.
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
