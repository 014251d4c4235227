/*
 * Concrete feed adapter that inflates the feed_entry row and binds an Entity's title, summary,
 * author, publication date and media icons to it. initViewHolder runs once for each new row to
 * look up child views and set starting colors. updateViewHolder runs on every bind and sets text,
 * color and visibility again, so reused rows never keep old values. Every child view is
 * null-checked, so a layout may leave any of them out. Colors come from the theme in the app
 * config.
 */
package com.cyvotia.app247821.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app247821.R;
import com.cyvotia.app247821.SystemManager;
import com.cyvotia.app247821.config.AppConfig;
import com.cyvotia.app247821.feed.components.Entity;
import com.cyvotia.app247821.image.callback.ThumbnailLoadCallBack;
import com.cyvotia.app247821.ui.ViewHolder;
import com.cyvotia.app247821.util.DateUtils;
import com.cyvotia.app247821.util.StringUtils;

public class FeedAdapter extends AbstractFeedAdapter<ThumbnailLoadCallBack>
{
	public FeedAdapter(Context context,ThumbnailLoadCallBack callback)
    {
    	super(context,callback);
    }
	
	@Override
	public View createView(LayoutInflater inflater)
	{
		// With a null root, the layout parameters of the XML root element are not applied to the
		// inflated row.
		return inflater.inflate(R.layout.feed_entry, null);
	}
	@Override
	public void initViewHolder(View convertView,ViewHolder holder)
	{		
        holder.row = (ViewGroup) convertView.findViewById(R.id.list_row);
        holder.title = (TextView) convertView.findViewById(R.id.entryTitle);
        holder.summary = (TextView) convertView.findViewById(R.id.entryDescription);
        holder.authorName = (TextView) convertView.findViewById(R.id.authorName);
        holder.pubDate = (TextView) convertView.findViewById(R.id.pubDate);
        holder.audioIcon = (ImageView) convertView.findViewById(R.id.entryAudioIcon);
        holder.geoIcon = (ImageView) convertView.findViewById(R.id.entryGeoIcon);
        holder.movieIcon = (ImageView) convertView.findViewById(R.id.entryMovieIcon);
        if(holder.summary != null) {
        	holder.summary.setTextColor(SystemManager.getInstance().getConfigSystem().getAppConfig().getTheme().getDescriptionColor());        	
        }
        if(holder.title != null) {
            holder.title.setTextColor(SystemManager.getInstance().getConfigSystem().getAppConfig().getTheme().getDescriptionTitleColor());
        }
        if(holder.pubDate != null) { 
        	// The date color comes from a resource and is set only here, since updateViewHolder
        	// never changes it.
        	holder.pubDate.setTextColor(context.getResources().getColor(R.color.lightgray));
        }
	}
	@Override
	public void updateViewHolder(View convertView, ViewHolder holder,
			Entity entry)
	{
        String audioUrl = entry.getPlayableAudioUrl();
        String videoUrl = entry.getPlayableVideoUrl();
        String geoLat = entry.getGeoPointLat();
        
        AppConfig theConfig=SystemManager.getInstance().getConfigSystem().getAppConfig(); 
        if(holder.movieIcon!= null) {
	        // Each icon shows only when the entry has the matching value: a video URL, an audio
	        // URL or a geo latitude. Otherwise it is hidden, so a reused row does not keep an icon
	        // from an earlier entry.
	        if (!StringUtils.isNull(videoUrl))
            {
                holder.movieIcon.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.movieIcon.setVisibility(View.GONE);
            }
        }
        if(holder.audioIcon!= null) {
	        if (!StringUtils.isNull(audioUrl))
            {
                holder.audioIcon.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.audioIcon.setVisibility(View.GONE);
            }
	    }
	    if(holder.geoIcon!= null) {
	        if (!StringUtils.isNull(geoLat))
            {
                holder.geoIcon.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.geoIcon.setVisibility(View.GONE);
            }
        }
        
        if (holder.title != null)
        {
            holder.title.setText(entry.getTitle());
            // Colors are applied again on every bind, so even reused rows pick up the theme's
            // current values.
            holder.title.setTextColor(theConfig.getTheme().getDescriptionTitleColor());
        }
        if (holder.summary != null)
        {
            holder.summary.setText(entry.getSummary());
            holder.summary.setTextColor(theConfig.getTheme().getDescriptionColor());
        }

        if (holder.authorName != null)
        {
            // When StringUtils.isNull rejects the author name, the whole author line is hidden
            // instead of left blank.
            if (!StringUtils.isNull(entry.getAuthorName()))
            {
                holder.authorName.setVisibility(View.VISIBLE);
                holder.authorName.setTextColor(theConfig.getTheme()
											   .getDescriptionTitleColor());
                holder.authorName.setText(entry.getAuthorName());
            }
            else
            {
                holder.authorName.setVisibility(View.GONE);
            }
        }
        if (holder.pubDate != null)
        {
            // A missing date hides the field; a present one is formatted with
            // FEED_ENTRY_FORMATTER.
            if(entry.getPubdate()!= null) {
                holder.pubDate.setVisibility(View.VISIBLE); 
                holder.pubDate.setText(DateUtils.FEED_ENTRY_FORMATTER.format(entry.getPubdate()));
            } else {
            	holder.pubDate.setVisibility(View.GONE);
            }
            
        }
	}
	@Override
	public ImageView getImageView(View convertView)
	{
		// The base class shows or hides the entry's cached image in this entryIcon view.
		return (ImageView) convertView.findViewById(R.id.entryIcon);
	}
}
