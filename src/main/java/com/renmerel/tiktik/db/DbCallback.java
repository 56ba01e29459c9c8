/*
 * Receives a DbResponse through dispatch; implementers decide how to handle it.
 */
package com.renmerel.tiktik.db;

public interface DbCallback {
    void dispatch(DbResponse response);
}
