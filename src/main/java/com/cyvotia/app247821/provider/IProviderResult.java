package com.cyvotia.app247821.provider;

/**
 * Pairs fetched data with an int flag whose bits report stream and error state.
 */
public interface IProviderResult<T> {
    /**
     * Return the result flag value
     */
    public int getResult();
    
    /**
     * Set the flag
     */
    public void setResult( int flag );
    
    /**
     * Get the actual data
     */
    public T getData();
}
