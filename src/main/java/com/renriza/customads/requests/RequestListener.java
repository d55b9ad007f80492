/*
 * JsonRequest's callback. AdListener and AdRequestListener extend it only to fix T.
 */
package com.renriza.customads.requests;

import com.renriza.customads.AdError;

/**
 * Hears the result of a request: exactly one of these methods is called, on the main thread.
 */
public interface RequestListener<T> {

    public void onLoaded(T result);

    public void onError(AdError error);

}
