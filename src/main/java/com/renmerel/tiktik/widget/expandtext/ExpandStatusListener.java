/*
 * Lets an owner store and report the current expand state.
 */
package com.renmerel.tiktik.widget.expandtext;

public interface ExpandStatusListener {

    void setStatus(ExpandStatus status);

    ExpandStatus getStatus();
}
