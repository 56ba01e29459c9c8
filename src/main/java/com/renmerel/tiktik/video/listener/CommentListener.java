/*
 * Single callback taking a show flag, for showing or hiding comments.
 */
package com.renmerel.tiktik.video.listener;

public interface CommentListener {
     void comment(boolean show);
}
