/*
 * The two states of expandable text: expanded or contracted.
 */
package com.renmerel.tiktik.widget.expandtext;

public enum  ExpandStatus {
    STATUS_EXPAND, STATUS_CONTRACT
}
