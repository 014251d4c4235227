package com.cyvotia.app247821.provider;

/**
 * Holds the result flag; subclasses hold the data.
 */
public abstract class ProviderResult<T> implements IProviderResult<T> {

    /**
     * Stays 0 until setResult is called; what each flag means is left to callers.
     */
    private int result;

    @Override
    public int getResult() {
        return result;
    }

    @Override
    public void setResult(int flag) {
        this.result = flag;
    }
}
