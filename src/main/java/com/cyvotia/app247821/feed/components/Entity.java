/*
 * Persistent record of one feed item, mapped by ORMLite to the table "Entity" with one column per
 * @DatabaseField. The url is the primary key, so getIdentifier and getUrl return the same value,
 * and two items with the same url map to one row. Each accessor is a plain get or set with no
 * checks. Status is the only column declared non-null, and it starts at the inherited STATUS_NEW
 * for objects built in code.
 */
package com.cyvotia.app247821.feed.components;

import com.cyvotia.app247821.orm.IEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * An entry of a {@link Feed}.
 * 
 * The entity corresponds to the <item> piece in an RSS feed, or the <entry> in
 * Atom.
 * 
 */
@DatabaseTable(tableName = "Entity")
public class Entity implements IEntity<String>
{

    @DatabaseField
    private String authorName;
    
    @DatabaseField
    private Date dateCreated;
    
    @DatabaseField
    private Date dateModified;
    
    /**
     * id = true makes url the primary key, which ORMLite uses to find the row on update and
     * delete. It stays null until set.
     */
    @DatabaseField(id = true)
    private String url = null;
    
    @DatabaseField
    private String link = null;
    
    @DatabaseField
    private String title = null;
    
    @DatabaseField
    private String content = null;
    
    @DatabaseField
    private String summary = null;
    
    @DatabaseField
    private String thumbnailUrl = null;
    
    @DatabaseField
    private String imageUrl = null;
    
    @DatabaseField
    private String category = null;
    
    /**
     * Publication date is its own column, apart from dateCreated and dateModified; no code here
     * sets one from another.
     */
    @DatabaseField
    private Date pubdate = null;
    
    @DatabaseField
    private String playableAudioUrl = null;
    
    @DatabaseField
    private String playableVideoUrl = null;
    
    /**
     * Free-form type string, not checked against the audio or video url.
     */
    @DatabaseField
    private String playableMediaType = null;
    
    /**
     * Coordinates are kept as strings, so any numeric parsing is left to callers.
     */
    @DatabaseField
    private String geoPointLat = null;
    
    @DatabaseField
    private String geoPointLong = null;
    
    /**
     * canBeNull = false makes the column required. New objects start at STATUS_NEW, and rows read
     * back take the stored value.
     */
    @DatabaseField(canBeNull=false)
    private int status  =STATUS_NEW;

    
    /**
     * No-argument constructor lets ORMLite build instances when reading rows.
     */
    public Entity()
    {
        super();
    }

    @Override
    public String getIdentifier()
    {
        return this.url;
    }
    
    public final String getTitle()
    {
        return this.title;
    }
    
    public final void setTitle(String title)
    {
        this.title = title;
    }
    
    public final String getContent()
    {
        return this.content;
    }
    
    public final void setContent(String content)
    {
        this.content = content;
    }
    
    public final String getSummary()
    {
        return this.summary;
    }
    
    public final void setSummary(String summary)
    {
        this.summary = summary;
    }
    
    public final String getThumbnailUrl()
    {
        return this.thumbnailUrl;
    }
    
    public final void setThumbnailUrl(String thumbnail)
    {
        this.thumbnailUrl = thumbnail;
    }
    
    public final String getImageUrl()
    {
        return this.imageUrl;
    }
    
    public final void setImageUrl(String image)
    {
        this.imageUrl = image;
    }
    
    public final String getUrl()
    {
        return this.url;
    }
    
    /**
     * Because url is the id column, changing it changes which row this object maps to.
     * Feed.addItem indexes items by url when they are added, so a later change leaves that lookup
     * under the old key.
     */
    public final void setUrl(String url)
    {
        this.url = url;
    }
    
    public final String getCategory()
    {
        return this.category;
    }
    
    public final void setCategory(String category)
    {
        this.category = category;
    }
    
    public final Date getPubdate()
    {
        return this.pubdate;
    }
    
    public final void setPubdate(Date pubdate)
    {
        this.pubdate = pubdate;
    }
    
    public final String getPlayableAudioUrl()
    {
        return this.playableAudioUrl;
    }
    
    public final void setPlayableAudioUrl(String mediaItem)
    {
        this.playableAudioUrl = mediaItem;
    }
    
    public final String getPlayableVideoUrl()
    {
        return playableVideoUrl;
    }

    public final void setPlayableVideoUrl(String playableVideoUrl)
    {
        this.playableVideoUrl = playableVideoUrl;
    }

    public final String getPlayableMediaType()
    {
        return playableMediaType;
    }

    public final void setPlayableMediaType(String playableMediaType)
    {
        this.playableMediaType = playableMediaType;
    }

    public final String getGeoPointLat()
    {
        return geoPointLat;
    }

    public final void setGeoPointLat(String geoPointLat)
    {
        this.geoPointLat = geoPointLat;
    }

    public final String getGeoPointLong()
    {
        return geoPointLong;
    }

    public final void setGeoPointLong(String geoPointLong)
    {
        this.geoPointLong = geoPointLong;
    }

    public final String getAuthorName()
    {
        return authorName;
    }

    public final void setAuthorName(String authorName)
    {
        this.authorName = authorName;
    }

    public final String getLink()
    {
        return link;
    }

    /**
     * Set the Entity link
     * @param alink
     */
    public final void setLink(String alink)
    {
        this.link = alink;
    }

    @Override
    public final int getStatus() {
        return status;
    }
    
    /**
     * Accepts any int; there is no check against known status values.
     */
    public final void setStatus(int alaststatus) {
        this.status = alaststatus;
    }

    public final Date getDateModified()
    {
        return dateModified;
    }

    public final void setDateModified(Date dateChanged)
    {
        this.dateModified = dateChanged;
    }

    public final Date getDateCreated()
    {
        return dateCreated;
    }

    public final void setDateCreated(Date dateCreated)
    {
        this.dateCreated = dateCreated;
    }

}
