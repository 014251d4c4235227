/*
 * Turns the outcome of a feed load into Android Messages posted to the source activity's message
 * handler, which does all the UI work. onCompleteImmediate picks a message code from the result
 * and sends a bundle of url, section, view ids and result. On success it follows that with a
 * section-title message. onMessage forwards status text under the same code as that title message.
 * cancel() silences both methods, but onError still sends its error message after its status text.
 */
package com.cyvotia.app247821.feed.callback;

import android.os.Bundle;
import android.os.Message;

import com.cyvotia.app247821.SystemManager;
import com.cyvotia.app247821.activity.BaseActivity;
import com.cyvotia.app247821.cache.Result;
import com.cyvotia.app247821.error.ErrorHandler;
import com.cyvotia.app247821.event.ICallback;
import com.cyvotia.app247821.feed.components.Feed;
import com.cyvotia.app247821.systems.LogSystem;
import com.cyvotia.app247821.util.StringUtils;

/**
 * Feed callback
 */
public class FeedLoadCallBack implements ICallback<Feed>
{

    private BaseActivity source;
    private int listViewId;
    private int sectionViewId;
    private String url;
    private String section;
    private boolean cancelled = false;
    /**
     * Message code sent on success; errorMessage below is the code onError sends. The caller
     * chooses both.
     */
    private int loadedMessage;
    private int errorMessage;
    /**
     * When true, a failed load pops the previous history entry.
     */
    private boolean recordHistory;
    
    public FeedLoadCallBack(BaseActivity source, String url, String section, int viewId, int sectionViewId, int loadedMessage, int errorMessage, boolean recordHistory)
    {
        this.source = source;
        this.section = section;
        this.url = url;
        this.listViewId = viewId;
        this.sectionViewId = sectionViewId;
        this.loadedMessage = loadedMessage;
        this.errorMessage = errorMessage;
        this.recordHistory = recordHistory;
    }
    
    /**
     * Cancel this callback
     */
    public final void cancel()
    {
        // Only onCompleteImmediate and onMessage check this flag, and nothing resets it, so a
        // cancelled callback stays silent there for good.
        this.cancelled = true;
    }

    @Override
    public void onCompleteImmediate(Feed object, Integer result)
    {
        if(!this.cancelled)
        {
            // Default code for a failure. A result exactly equal to the no-connection value
            // switches it, and the success check below overrides both, so success always wins.
            int msg = 10006;
            
            if(result == Result.RESULT_FAIL_NO_CONNECTION)
            {
                msg = 10008;
            }
            
            // Only the bits under Result.MASK are compared, so other bits in result don't change
            // the success test.
            if((result & Result.MASK) == Result.SUCCESS)
            {
                msg = this.loadedMessage;
            }
            else
            {
                LogSystem.getLogger().warn("Feed load failed with error [" + Result.decode(result) + "]");

                // Pop the previous entry from the stack
                // since we failed
                if(this.recordHistory) SystemManager.getInstance().getHistorySystem().popPrevious();
            }
            
            // Handlers read these keys back: the load handler reads url, view and section_view,
            // and the error handler reads result, view and section.
            Bundle bundle = new Bundle();
            bundle.putString("url", this.url);
            bundle.putString("section", this.section);
            bundle.putInt("view", this.listViewId);
            bundle.putInt("section_view", this.sectionViewId);
            bundle.putInt("result", result);
            
            Message message = new Message();
            message.setData(bundle);
            message.what = msg;
            
            this.source.getMessageHandler().sendMessage(message);


            //Set the text on the section view
            if((result & Result.MASK) == Result.SUCCESS)
            {
                // A non-empty section name replaces the feed's own title here.
                Bundle data = new Bundle();
                data.putString("text", getFeedTitleText(object));

                //Message for the UI thread
                Message loadSectionMessage = new Message();
                loadSectionMessage.setData(data);
                loadSectionMessage.what = 10099;

                this.source.getMessageHandler().sendMessage(loadSectionMessage);
            }
            
        }
    }

    /**
     * Empty; this callback reports only through the messages it sends.
     */
    @Override
    public void onCompleteUI(Feed object, Integer result)
    {

    }

    @Override
    public void onMessage(String text)
    {
        if(!this.cancelled)
        {
            Bundle data = new Bundle();
            data.putString("text", text);
            
            //Message for the UI thread
            Message message = new Message();
            message.setData(data);
            message.what = 10099;
            
            this.source.getMessageHandler().sendMessage(message);
        }
    }

    @Override
    public void onError(Exception exception, Integer result)
    {
        // This goes through onMessage, so the status text is dropped when cancelled, but the error
        // message below is still sent.
        onMessage("Error");
        ErrorHandler.handleException(exception);

        Message msg = new Message();
        msg.what = this.errorMessage;
        Bundle bundle = new Bundle();
        bundle.putString("text", Result.getResultDescription(source, result));
        bundle.putInt("result", result);
        bundle.putString("section", this.section);
        bundle.putInt("view", this.listViewId);
        msg.setData(bundle);
        this.source.getMessageHandler().sendMessage(msg);
    }
    
    /**
     * Returns the section name if set, otherwise the title of the feed
     * 
     * @param feed
     * @return FeedTitle string
     */
    private String getFeedTitleText(Feed feed)
    {
        // Example: section "Sports" gives "Sports". An empty section falls back to
        // feed.getTitle(), which needs feed to be non-null.
        String feedTitle;
        if (!StringUtils.isEmpty(this.section))
        {
            feedTitle = this.section;
        }
        else
        {
            feedTitle = feed.getTitle();
        }

        return feedTitle;
    }
    
}
