/*
 * Row model for the sheet lists: an icon string, a label, an optional user id and an optional
 * invite flag, all nullable and set only in the constructor. Equality compares all four fields
 * null-safely, and the hash combines them in the same order, so equal rows hash alike.
 */
package com.renmerel.tiktik.widget.sheet;

import java.util.Objects;

public final class AudioChatRoomSeatData {

  private String icon;
  private String text;
  private String userId;
  /**
   * Boxed so it can be null; the shown sheets pass null for it.
   */
  private Boolean invite;

  public AudioChatRoomSeatData(
    String icon,
    String text,
    String userId,
    Boolean invite) {
    this.icon = icon;
    this.text = text;
    this.userId = userId;
    this.invite = invite;
  }

  public final String getIcon() {
    return icon;
  }

  public final Boolean getInvite() {
    return invite;
  }

  public final String getText() {
    return text;
  }

  public final String getUserId() {
    return userId;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    } else if (!(other instanceof AudioChatRoomSeatData)) {
      return false;
    } else {
      AudioChatRoomSeatData that = (AudioChatRoomSeatData) other;
      // Fields are compared in order, and the first mismatch returns false.
      if (!Objects.equals(icon, that.icon)) {
        return false;
      } else if (!Objects.equals(text, that.text)) {
        return false;
      } else if (!Objects.equals(userId, that.userId)) {
        return false;
      } else if (!Objects.equals(invite, that.invite)) {
        return false;
      } else {
        return true;
      }
    }
  }

  /**
   * Folds the four hashes as ((icon*31 + text)*31 + userId)*31 + invite, with 0 for each null;
   * e.g. only invite TRUE gives 1231, Boolean's hash of true.
   */
  @Override
  public int hashCode() {
    int iconHash;
    if (icon == null) {
      iconHash = 0;
    } else {
      iconHash = icon.hashCode();
    }

    int result = iconHash * 31;
    String value = text;
    int fieldHash;
    if (value == null) {
      fieldHash = 0;
    } else {
      fieldHash = value.hashCode();
    }

    int combined = (result + fieldHash) * 31;
    value = userId;
    if (value == null) {
      fieldHash = 0;
    } else {
      fieldHash = value.hashCode();
    }

    result = (combined + fieldHash) * 31;
    Boolean inviteValue = invite;
    int inviteHash;
    if (inviteValue != null) {
      inviteHash = inviteValue.hashCode();
    } else {
      inviteHash = 0;
    }

    return result + inviteHash;
  }

  @Override
  public String toString() {
    return "AudioChatRoomSeatData(icon=" + icon + ", text=" + text + ", userId=" + userId + ", invite=" + invite + ")";
  }
}
