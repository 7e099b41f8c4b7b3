/*
 * Checked exception used by the core package, built from a message, a cause, both, or neither, as
 * with the standard Exception constructors.
 */
package com.melbevio.android.p2p.core;

public class P2PeCoreException extends Exception {

	private static final long serialVersionUID = 1L;

	public P2PeCoreException(){
	    
	}
    
    public P2PeCoreException(String message) {
        super(message);
    }

    public P2PeCoreException(Throwable cause) {
        super(cause);
    }

    public P2PeCoreException(String message, Throwable cause) {
        super(message, cause);
    }

}
