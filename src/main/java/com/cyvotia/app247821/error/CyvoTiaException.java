/*
 * Checked exception for the application, with the four usual constructors that pass a message, a
 * cause, both or neither to Exception.
 */
package com.cyvotia.app247821.error;

public class CyvoTiaException extends Exception {

    private static final long serialVersionUID = 8306828300831427693L;

    public CyvoTiaException() {
        super();
    }

    public CyvoTiaException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public CyvoTiaException(String detailMessage) {
        super(detailMessage);
    }

    public CyvoTiaException(Throwable throwable) {
        super(throwable);
    }

}
