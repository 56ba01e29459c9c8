/*
 * Value type pairing a label with an active flag; both fields are set only in the constructor, and
 * together they define equality, hashing and the string form.
 */
package com.renmerel.tiktik.widget.sheet;

import java.util.Objects;

public final class ActionSheetData {

  private String text;
  private boolean active;


  public ActionSheetData(String text, boolean active) {
    this.text = text;
    this.active = active;
  }

  public final boolean isActive() {
    return active;
  }

  public final String getText() {
    return text;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    } else if (!(other instanceof ActionSheetData)) {
      return false;
    } else {
      ActionSheetData that = (ActionSheetData)other;
      if (!Objects.equals(this.text, that.text)) {
        return false;
      } else {
        // Text is compared null-safely first, so two null texts still match when the flags agree.
        return this.active == that.active;
      }
    }
  }

  @Override
  public int hashCode() {
    int textHash;
    if (this.text == null) {
      textHash = 0;
    } else {
      textHash = this.text.hashCode();
    }

    // Text hash times 31 plus 1 when active, so a null text that is active hashes to 1.
    int result = textHash * 31;
    int activeHash = active ? 1 : 0;
    return result + activeHash;
  }

  @Override
  public String toString() {
    return "ActionSheetData(text=" + this.text + ", active=" + this.active + ")";
  }
}
