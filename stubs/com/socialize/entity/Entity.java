// Stand-in for the Socialize SDK (com.socialize.entity): only what this app calls.
package com.socialize.entity;

/**
 * A thing users can share or comment on: a key (here an entry url), a display name and metadata.
 */
public class Entity {

	private String key;
	private String displayName;
	private String metaData;

	public static Entity newInstance(String key, String name) {
		Entity entity = new Entity();
		entity.key = key;
		entity.displayName = name;
		return entity;
	}

	public String getKey() {
		return key;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getMetaData() {
		return metaData;
	}

	public void setMetaData(String metaData) {
		this.metaData = metaData;
	}
}
