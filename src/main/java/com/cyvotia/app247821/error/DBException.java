package com.cyvotia.app247821.error;

/**
 * Checked exception for failures while running database scripts.
 */
public class DBException extends Exception {

    private static final long serialVersionUID = 2194718804712953108L;

    public DBException() {
        super();
    }

    public DBException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public DBException(String detailMessage) {
        super(detailMessage);
    }

    public DBException(Throwable throwable) {
        super(throwable);
    }

}
