/*
 * Routes Android messages to handler objects chosen by the message's what code. On create it
 * builds a thumbnail callback with a feed adapter and an album callback with an album adapter,
 * then registers handlers under codes 10001 and 10003 through 10008. The load and refresh handlers
 * for each of the feed and album views share one adapter. handleMessage looks up msg.what and
 * passes the source activity and message on; before create has run the map is null, so every
 * message is reported as unhandled.
 */
package com.cyvotia.app247821.systems;

import android.content.Context;
import android.os.Message;

import com.cyvotia.app247821.activity.BaseActivity;
import com.cyvotia.app247821.album.AlbumAdapter;
import com.cyvotia.app247821.album.callback.AlbumLoadCallBack;
import com.cyvotia.app247821.feed.FeedAdapter;
import com.cyvotia.app247821.feed.handler.FeedConnectionErrorMessageHandler;
import com.cyvotia.app247821.feed.handler.FeedErrorMessageHandler;
import com.cyvotia.app247821.feed.handler.FeedListRefreshHandler;
import com.cyvotia.app247821.feed.handler.FeedLoadMessageHandler;
import com.cyvotia.app247821.feed.handler.FeedReloadErrorMessageHandler;
import com.cyvotia.app247821.image.callback.ThumbnailLoadCallBack;
import com.cyvotia.app247821.message.IMessageHandler;

import java.util.Map;
import java.util.TreeMap;

/**
 * Setup common handlers for the Handler.Callback interface (message handling)
 * 
 * This class should also contain any utilities related to handling messages in this
 * application.
 */
public class MessageSystem extends BaseSystem{

	/**
	 * Keyed by message code; built in doOnCreate, so it is null before that.
	 */
	private Map<Integer, IMessageHandler> handlers;
	
	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		handlers = new TreeMap<Integer, IMessageHandler>();
		
		//create appropriate listeners
		ThumbnailLoadCallBack feedCallback = new ThumbnailLoadCallBack(context);
		AlbumLoadCallBack albumCallback = new AlbumLoadCallBack(context);
		
		//create appropriate adapters
		FeedAdapter feeder = new FeedAdapter(context, feedCallback);
		AlbumAdapter albumer = new AlbumAdapter(context, albumCallback);
		
		//need a class for each message type
		handlers.put(10001, new FeedLoadMessageHandler(context, feeder, ViewSystem.FEED));
		// Album loading reuses the feed load handler class, pointed at the album adapter and the
		// ALBUM view.
		handlers.put(10003, new FeedLoadMessageHandler(context, albumer, ViewSystem.ALBUM));
		// The refresh handlers get the same adapter instances as the load handlers above, so both
		// codes act on one adapter.
		handlers.put(10004, new FeedListRefreshHandler(feeder));
		handlers.put(10005, new FeedListRefreshHandler(albumer));
		handlers.put(10006, new FeedErrorMessageHandler());
		handlers.put(10007, new FeedReloadErrorMessageHandler());
		handlers.put(10008, new FeedConnectionErrorMessageHandler());

		return true;
	}
	
	/**
	 * @return true if the message was handled, false otherwise
	 */
	public final boolean handleMessage(BaseActivity source, Message msg){
	    if(handlers == null) {
	        return false;
	    }
	    
	    // Codes with no entry, such as 10002, fall through to false.
	    IMessageHandler handler = handlers.get(msg.what);
	    if(handler != null){
	        handler.handleMessage(source, msg);
	        return true;
	    }else{
	        return false;
	    }
	}
}
