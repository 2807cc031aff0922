package com.raldalin.request;

/**
 * Subclasses choose the URL and body; callers must treat a null result from execute as failure.
 */
public abstract class BaseRequest {

    /**
     * Sends the request and returns the response body, or null when it failed.
     */
    public abstract String execute();
}
