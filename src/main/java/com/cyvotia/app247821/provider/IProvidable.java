/*
 * Supplies the URL a data provider fetches from.
 */
package com.cyvotia.app247821.provider;

public interface IProvidable {
    public abstract String getUrl();
}
