/*
 * Receives either the parsed result of a request or an integer status code with a message.
 */
package com.obbetia.srtnj.update.net;

public interface SkyRequestCallback<T> {
    public void onRequestSuccess(T data);
    public void onRequestError(int errCode, String message);
}
