/*
 * Background task that trims stored feed entries. doInBackground builds a FeedEntryPurger from the
 * first Context passed to execute and calls purge with the max.entries system setting, which
 * defaults to 100. An SQLException is passed to ErrorHandler and the task then ends.
 */
package com.cyvotia.app247821.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app247821.SystemManager;
import com.cyvotia.app247821.error.ErrorHandler;

import java.sql.SQLException;

public class FeedEntityPurgerTask extends AsyncTask<Context, Void, Void>
{

    @Override
    protected Void doInBackground(Context... args)
    {
        try
        {
            // execute must get at least one Context, because only args[0] is read.
            FeedEntryPurger entryPurger = new FeedEntryPurger(args[0]);
            int entryCount = SystemManager.getInstance().getConfigSystem().getSysConfig()
                    .getIntProperty("max.entries",100);
            entryPurger.purge(entryCount);
        }
        catch (SQLException e)
        {
            ErrorHandler.handleException(e);
        }
        return null;
    }
}
