/*
 * Two ways to send a request, by POST or by GET, each returning a string.
 */
package com.telrelix.PaymentSdkV2.server;

public interface RequestServerInterface {
    String sendPostToServer();

    String sendGetToServer();
}
