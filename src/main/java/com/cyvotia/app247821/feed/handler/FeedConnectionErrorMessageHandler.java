package com.cyvotia.app247821.feed.handler;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app247821.R;
import com.cyvotia.app247821.SystemManager;
import com.cyvotia.app247821.activity.BaseActivity;
import com.cyvotia.app247821.message.IMessageHandler;

/**
 * Feed connection error
 */
public class FeedConnectionErrorMessageHandler implements IMessageHandler
{

    /**
     * Uses fixed text instead of the result code, and looks up views across the whole activity.
     * Every looked-up view must exist, because none are checked for null.
     */
    @Override
    public void handleMessage(BaseActivity source, Message msg)
    {
        //The feed status change text
        TextView statusMessage = (TextView)source.findViewById(R.id.slider_text);
        TextView errorMessage = (TextView)source.findViewById(R.id.error_text);
         
        int targetViewId = msg.getData().getInt("view");
        String section = msg.getData().getString("section");
        String resultDescription = "No Internet Connection";
        
        errorMessage.setText(resultDescription); // set the long error message upfront for this loading
        statusMessage.setText(resultDescription); // set the text on the section view

        View iv_refresh = source.findViewById(R.id.slider_refresh);
        View iv_progress = source.findViewById(R.id.slider_progress);
        
        // The progress spinner is swapped for the refresh button so the user can retry.
        iv_progress.setVisibility(View.GONE);
        iv_refresh.setVisibility(View.VISIBLE);  
        
        //Show the error view
        SystemManager.getInstance().getViewSystem().showView(R.id.errorview, Integer.valueOf(targetViewId), section);
    }

}
