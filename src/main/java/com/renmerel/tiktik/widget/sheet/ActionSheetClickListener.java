/*
 * Callback the sheet dialogs invoke with a tapped row's position.
 */
package com.renmerel.tiktik.widget.sheet;

public interface ActionSheetClickListener {

  void onclick(int position);
}
