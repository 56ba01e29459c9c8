/*
 * The kind tag stored on each ExpandSpan.
 */
package com.renmerel.tiktik.widget.expandtext;

public enum  SpanType {
    LINK_TYPE,
    MENTION_TYPE,
    SELF
}
