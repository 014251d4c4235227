/*
 * Shows a failed feed load on screen. It reads result, view and section from the message bundle.
 * The result is turned into a description for the error text, while the section status gets a
 * fixed heading. The progress indicator is swapped for the refresh control, and the view system is
 * asked to show the error view for the target view and section. Both bundles built by
 * FeedLoadCallBack carry these three keys.
 */
package com.cyvotia.app247821.feed.handler;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app247821.R;
import com.cyvotia.app247821.SystemManager;
import com.cyvotia.app247821.activity.BaseActivity;
import com.cyvotia.app247821.cache.Result;
import com.cyvotia.app247821.message.IMessageHandler;

/**
 * Feed load error
 */
public class FeedErrorMessageHandler implements IMessageHandler
{

    @Override
    public void handleMessage(BaseActivity source, Message msg)
    {
        //The feed status change text
        TextView statusMessage = (TextView)source.findViewById(R.id.slider_text);
        TextView errorMessage = (TextView)source.findViewById(R.id.error_text);
        
        // Bundle.getInt returns 0 when a key is absent, so a message without result or view yields
        // 0 here.
        int errorId = msg.getData().getInt("result");
        int targetViewId = msg.getData().getInt("view");
        String section = msg.getData().getString("section");
        // The activity is passed as the context for turning the code into text.
        String resultDescription = Result.getResultDescription(source, errorId);

        errorMessage.setText(resultDescription); // set the long error message upfront for this loading
        statusMessage.setText("Aw Snap!"); // set the text on the section view

        View iv_refresh = source.findViewById(R.id.slider_refresh);
        View iv_progress = source.findViewById(R.id.slider_progress);
        
        iv_progress.setVisibility(View.GONE);
        iv_refresh.setVisibility(View.VISIBLE);  
        
        //Show the error view
        SystemManager.getInstance().getViewSystem().showView(R.id.errorview, Integer.valueOf(targetViewId), section);
    }

}
