/*
 * Holds a fixed URL given at construction and returns it unchanged.
 */
package com.cyvotia.app247821.provider;

public class SimpleUrlProvidable implements IProvidable {
    private String url;
    
    public SimpleUrlProvidable(String url) {
        this.url = url;
    }
    
    public String getUrl() {
        return url;
    }
}
