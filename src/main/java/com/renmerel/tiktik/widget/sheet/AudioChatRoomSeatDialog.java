/*
 * Bottom action sheet with three fixed rows, built from the remove, remove-lock and info strings,
 * each with an icon string. initView fills the rows and hands them to AudioChatRoomSeatAdapter,
 * whose view holders call onclick with the tapped position. onclick passes that position to the
 * optional itemClick listener and then closes the sheet. onStart styles the window as a full-width
 * sheet at the bottom.
 */
package com.renmerel.tiktik.widget.sheet;

import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.isicristob.solana.R;
import com.renmerel.tiktik.base.BaseDialogFragment;
import com.renmerel.tiktik.databinding.DialogActionSheetBinding;
import com.renmerel.tiktik.util.ViewUtils;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.ArrayList;

public final class AudioChatRoomSeatDialog extends BaseDialogFragment<DialogActionSheetBinding> implements AudioChatRoomSeatClickListener {
  private ActionSheetClickListener itemClick;

  /**
   * Created with this dialog as its click listener, so row taps arrive in onclick.
   */
  private final AudioChatRoomSeatAdapter adapter;
  private final ArrayList<AudioChatRoomSeatData> data;

  public AudioChatRoomSeatDialog(ActionSheetClickListener itemClick) {
    this.itemClick = itemClick;
    adapter = new AudioChatRoomSeatAdapter(this);
    data = new ArrayList<>();
  }

  /**
   * The rows are built anew on each initView call, so a view made again still lists three rows.
   */
  private void initData() {
    data.clear();
    // Positions follow this order, so the listener gets 0 for remove, 1 for remove lock and 2 for
    // info.
    data.add(new AudioChatRoomSeatData("\ue6c0", ViewUtils.getString(R.string.remove), null, null));
    data.add(new AudioChatRoomSeatData("\ue651", ViewUtils.getString(R.string.remove_lock), null, null));
    data.add(new AudioChatRoomSeatData("\ue6e0", ViewUtils.getString(R.string.info), null, null));
  }


  @Override
  protected Object initView(Continuation<? super Unit> continuation) {
    initData();

    getBinding().cancel.setOnClickListener(view -> {
      Dialog dialog = getDialog();
      if (dialog != null) {
        dialog.dismiss();
      }
    });
    getBinding().list.setAdapter(adapter);
    adapter.submitList(data);
    return Unit.INSTANCE;
  }

  /**
   * Makes the window background transparent and sets the sheet animation each time the fragment
   * starts.
   */
  @Override
  public void onStart() {
    super.onStart();

    Window window;

    Dialog dialog = getDialog();
    if (dialog == null) {
      window = null;
    } else {
      window = dialog.getWindow();
    }

    if (window != null) {
      window.setBackgroundDrawableResource(R.color.transparent);
    }
    if (window != null) {
      window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
    }

    WindowManager.LayoutParams params;
    if (window == null) {
      params = null;
    } else {
      params = window.getAttributes();
    }

    // The sheet sits at the bottom of the screen at full screen width.
    if (params != null) {
      params.gravity = Gravity.BOTTOM;
    }

    FragmentActivity activity = getActivity();
    if (activity != null && params != null) {
      params.width = ViewUtils.screenWidth(activity);
    }
    if (window != null) {
      window.setAttributes(params);
    }
  }

  /**
   * Unlike the operate sheet, the listener here runs before dismiss is called; a null listener
   * just closes the sheet.
   */
  @Override
  public void onclick(int position) {
    ActionSheetClickListener listener = this.itemClick;
    if (listener != null) {
      listener.onclick(position);
    }
    Dialog dialog = this.getDialog();
    if (dialog != null) {
      dialog.dismiss();
    }
  }

}
