/*
 * Receives the outcome of a cache read or write, or the exception that stopped it.
 */
package com.telvelio.migo.util;

public interface CacheCallback<T> {
    void onSuccess(T result);

    void onFailure(Exception e);
}
