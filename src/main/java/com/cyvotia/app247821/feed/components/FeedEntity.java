/*
 * Join-table row linking one Feed to one Entity through the foreign columns feed_id and entity_id,
 * with its own generated id. With foreign=true, ORMLite stores only the referenced object's id,
 * which is Feed's generated integer or Entity's url. On load it fills in just that id unless the
 * object is refreshed. The no-argument constructor lets ORMLite build rows.
 */
package com.cyvotia.app247821.feed.components;

import com.j256.ormlite.field.DatabaseField;

/**
 * Relation between {@link Feed} and {@link Entity}
 * 
 *
 */
public class FeedEntity
{
    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField(columnName="feed_id", foreign=true)
    private Feed feed;
    @DatabaseField(columnName="entity_id", foreign=true)
    private Entity entity;
    
    public FeedEntity()
    {
        super();
    }
    
    public FeedEntity(Feed aFeed, Entity anEntity)
    {
        this.feed = aFeed;
        this.entity = anEntity;
    }

    public final Feed getFeed()
    {
        return feed;
    }

    public final void setFeed(Feed feed)
    {
        this.feed = feed;
    }

    public final Entity getEntity()
    {
        return entity;
    }

    public final void setEntity(Entity entity)
    {
        this.entity = entity;
    }

    public final Integer getId()
    {
        return id;
    }

    public final void setId(Integer id)
    {
        this.id = id;
    }
    
}
