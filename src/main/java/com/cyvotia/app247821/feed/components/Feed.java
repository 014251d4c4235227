package com.cyvotia.app247821.feed.components;

import com.cyvotia.app247821.orm.IEntity;
import com.cyvotia.app247821.util.StringUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A feed object with entries
 * 
 */
@DatabaseTable(tableName = "Feed")
public class Feed implements IEntity<String>
{

    @DatabaseField
    private String baseUrl;

    /**
     * The entries in this feed. Feed will usually have several of these entries
     */
    private List<Entity> entries;

    @DatabaseField
    private String feedId;
    @DatabaseField(generatedId = true)
    private Integer id;

    /**
     * A map of URLs to RSS entry objects
     */
    private Map<String, Entity> idMap;

    @DatabaseField
    private Date lastUpdated;
    @DatabaseField
    private Date publicationDate;
    @DatabaseField
    private String title;
    @DatabaseField
    private String url;
    @DatabaseField(canBeNull=false)
    private int status  =STATUS_NEW;

    public Feed ()
    {

    }
    
    @Override
    public String getIdentifier()
    {
        return url;
    }
    
    public final List<Entity> getEntries()
    {
        return this.entries;
    }

    public final void setEntries(List<Entity> entries)
    {
        this.entries = entries;
    }

    public final String getTitle()
    {
        return this.title;
    }

    public final void setTitle(String title)
    {
        this.title = title;
    }
    
    public final Date getPublicationDate()
    {
        return this.publicationDate;
    }

    public final void setPublicationDate(Date publicationDate)
    {
        this.publicationDate = publicationDate;
    }

    public final String getUrl()
    {
        return this.url;
    }

    public final void setUrl(String uri)
    {
        this.url = uri;
    }

    public final Integer getId()
    {
        return id;
    }

    public final void setId(Integer id)
    {
        this.id = id;
    }

    public final String getFeedId()
    {
        return feedId;
    }

    public final void setFeedId(String aguid)
    {
        this.feedId = aguid;
    }
    
    @Override
    public final int getStatus() {
        return status;
    }
    
    public final void setStatus(int alaststatus) {
        this.status = alaststatus;
    }

    public final String getBaseUrl()
    {
        return this.baseUrl;
    }

    public final void setBaseUrl(String link)
    {
        this.baseUrl = link;
    }

    public final Date getLastUpdated()
    {
        return lastUpdated;
    }

    public final void setLastUpdated(Date lastUpdated)
    {
        this.lastUpdated = lastUpdated;
    }

    /**
     * Get a specific entry 
     * @param i The index
     * @return {@link Entity}
     */
    public final Entity get(int i) {
        Entity val = null;
        
        if (this.entries != null && this.entries.size() > i)
        {
            val = this.entries.get(i);
        }
        
        return val;
    }
    
    /**
     * Get an entry by URL.
     * 
     * @param url
     *            The URL of the location
     * @return {@link Entity}
     */
    public final Entity findByUrl(String url){
        Entity val = null;
        
        if(this.idMap != null)
        {
            val = this.idMap.get(url);
        }
        
        return val;
    }
    
    /**
     * Add an item to the feed
     * @param rssItem The item
     */
    public synchronized void addItem(Entity rssItem) {
        // The list is created lazily, and entries are kept in the order they were added.
        if(entries == null) entries = new LinkedList<Entity>();
        entries.add(rssItem);
        
        //Only entries with a URL can be looked up by URL
        if(!StringUtils.isEmpty(rssItem.getUrl())) {
            if(idMap == null) idMap = new TreeMap<String, Entity>();
            // When two entries share a URL, the later one replaces the earlier in the map, but
            // both stay in the list.
            idMap.put(rssItem.getUrl(), rssItem);
        }
    }
}
