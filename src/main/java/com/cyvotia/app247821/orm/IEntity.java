/*
 * Entity contract: an identifier used for merging, and a status code.
 */
package com.cyvotia.app247821.orm;

public interface IEntity<I> {
    final static int STATUS_NEW = 0;
    final static int STATUS_DELETED = 1;
    /**
     * Used by data merge
     */
    public I getIdentifier();
    public int getStatus();
}
