/*
 * Handles a reload error. It hides the progress indicator, shows the refresh control, and opens an
 * error dialog with the message's text string, which FeedLoadCallBack.onError fills with the
 * result description.
 */
package com.cyvotia.app247821.feed.handler;

import android.os.Message;
import android.view.View;

import com.cyvotia.app247821.R;
import com.cyvotia.app247821.activity.BaseActivity;
import com.cyvotia.app247821.message.IMessageHandler;
import com.cyvotia.app247821.util.DialogUtils;

/**
 * Feed reload error
 */
public class FeedReloadErrorMessageHandler implements IMessageHandler
{

    @Override
    public void handleMessage(BaseActivity source, Message msg)
    {
        View iv_refresh = source.findViewById(R.id.slider_refresh );
        View iv_progress = source.findViewById(R.id.slider_progress);
        
        iv_progress.setVisibility(View.GONE);
        iv_refresh.setVisibility(View.VISIBLE);   
        // Bundle.getString returns null when text is absent.
        String result_text = msg.getData().getString("text");
        
        DialogUtils.errorDialog(source, result_text);
    }

}
