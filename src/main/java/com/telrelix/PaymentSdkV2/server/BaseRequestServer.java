/*
 * Subclasses supply the URL and the payload their requests are built from.
 */
package com.telrelix.PaymentSdkV2.server;

public abstract class BaseRequestServer implements RequestServerInterface {

    protected abstract String getRequestUrl();

    protected abstract String getRequestData();
}
