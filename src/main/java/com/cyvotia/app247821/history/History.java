/*
 * Keeps a bounded back-navigation history of URL, section and view entries, with the current
 * location held apart from a stack of earlier ones. add pushes the current location onto the stack
 * and makes the new one current, previous pops the latest earlier entry back into the current
 * slot, and size counts both against the limit.
 */
package com.cyvotia.app247821.history;

import java.util.Stack;

public class History
{
    private HistoryLocation lastLocation;
    private int maxHistory;
    private final HistoryLocation holder = new HistoryLocation();
    private Stack<HistoryLocation> history;
    
    public History() {
        maxHistory = 10;
        history = new Stack<HistoryLocation>();
    }
    
    public HistoryLocation add(final String url, final String section, final int view) {
        // Oldest entries are evicted before the push, counting the current slot, so with the limit
        // of 10 the stack holds at most 9 earlier entries plus the current one.
        while (this.size() >= this.maxHistory) {
            this.history.remove(this.history.firstElement());
        }
        final HistoryLocation loc = new HistoryLocation();
        loc.url = url;
        loc.view = view;
        loc.section = section;
        if (this.lastLocation != null) {
            this.history.add(this.lastLocation);
        }
        this.lastLocation = loc;
        return loc;
    }
    
    public HistoryLocation previous() {
        if (this.history.size() == 0) {
            return null;
        }
        this.lastLocation = this.history.pop();
        return this.lastLocation;
    }
    
    public HistoryLocation peekPrevious() {
        if (this.history.size() == 0) {
            return null;
        }
        return this.history.peek();
    }
    
    public final int size() {
        return this.history.size() + ((this.lastLocation == null) ? 0 : 1);
    }
    
    /**
     * One shared holder is reused for every lookup, so the method is synchronized to keep
     * concurrent calls from overwriting its url mid-check.
     */
    public final synchronized boolean contains(final String url) {
        this.holder.url = url;
        return this.contains(this.holder);
    }
    
    public final boolean contains(final HistoryLocation loc) {
        // The stack check relies on HistoryLocation equality, while the current slot is compared
        // by url only.
        return this.history.contains(loc) || (this.lastLocation != null && this.lastLocation.url.equals(loc.url));
    }
    
    public final int getMaxHistory() {
        return this.maxHistory;
    }
    
    public final void setMaxHistory(final int maxHistory) {
        this.maxHistory = maxHistory;
    }
}
