/*
 * Checked exception that wraps another throwable or carries no cause.
 */
package com.welriren.free3dhdwallpapers.exception;

public class AppException extends Exception {

    public AppException() {
        super();
    }

    public AppException(Throwable tr) {
        super(tr);
    }
}
