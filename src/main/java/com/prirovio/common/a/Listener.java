/*
 * Interface with no methods, the parameter type of AuthProvider.setListener.
 */
package com.prirovio.common.a;

public interface Listener {
}
