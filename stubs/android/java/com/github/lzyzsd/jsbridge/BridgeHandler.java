/*
 * Stand-in for the jsbridge library (com.github.lzyzsd.jsbridge), written for this app: a native
 * handler registered by name on a BridgeWebView. See BridgeWebView for the message format.
 */
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
