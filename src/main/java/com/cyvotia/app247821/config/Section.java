package com.cyvotia.app247821.config;

/**
 * One entry of the section list: a name, a type ("rss", "album", "message" or "html"), the url it
 * shows and an optional icon under assets/tabbar_images/.
 */
public class Section {

    private final String sectionName;
    private final String sectionType;
    private final String url;
    private final String iconPath;

    public Section(String sectionName, String sectionType, String url, String iconPath) {
        this.sectionName = sectionName;
        this.sectionType = sectionType;
        this.url = url;
        this.iconPath = iconPath;
    }

    public final String getSectionName() {
        return sectionName;
    }

    public final String getSectionType() {
        return sectionType;
    }

    public final String getUrl() {
        return url;
    }

    /**
     * @return the icon's file name relative to assets/tabbar_images/, or null when there is none
     */
    public final String getIconPath() {
        return iconPath;
    }
}
