package com.cyvotia.app247821.history;

/**
 * One visited place: the url shown, its section name and the view id it was shown in. Two
 * locations are equal when their urls are equal.
 */
public class HistoryLocation
{
    public String url;
    public String section;
    public int view;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HistoryLocation)) {
            return false;
        }
        String other = ((HistoryLocation) o).url;
        return url == null ? other == null : url.equals(other);
    }

    @Override
    public int hashCode() {
        // Hashes only the url, matching equals, so two locations with one url but a different
        // section or view are the same key in a set or map.
        return url == null ? 0 : url.hashCode();
    }
}
