/*
 * Contract for supplying an app key and secret and taking a Listener.
 */
package com.prirovio.common.a;

public interface AuthProvider {
    String getAppKey();
    String getAppSecret();
    void setListener(Listener listener);
}
