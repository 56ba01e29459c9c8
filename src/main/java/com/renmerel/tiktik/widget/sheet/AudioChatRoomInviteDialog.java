/*
 * Shows a caller-supplied list of AudioChatRoomSeatData as an invite bottom sheet with a cancel
 * button. The dialog is the adapter's listener, so a row tap reaches onclick, which forwards the
 * position to the caller's ActionSheetClickListener and dismisses. initView binds the list and
 * cancel button, and onStart makes the window transparent, bottom-aligned, full screen width and
 * animated.
 */
package com.renmerel.tiktik.widget.sheet;

import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.renmerel.tiktik.base.BaseDialogFragment;
import com.renmerel.tiktik.databinding.DialogActionSheetBinding;
import com.renmerel.tiktik.util.ViewUtils;
import com.isicristob.solana.R;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.List;

public final class AudioChatRoomInviteDialog extends BaseDialogFragment<DialogActionSheetBinding> implements AudioChatRoomSeatClickListener {
    /**
     * Submitted once in initView; setData afterwards does not change what is shown.
     */
    private List<AudioChatRoomSeatData> data;
    private ActionSheetClickListener itemClick;
    private final AudioChatRoomInviteAdapter adapter;

    public AudioChatRoomInviteDialog(
            List<AudioChatRoomSeatData> data,ActionSheetClickListener itemClick) {
        super();
        this.data = data;
        this.itemClick = itemClick;
        // The adapter reports to this dialog, not straight to itemClick, so each tap is followed
        // by a dismiss.
        this.adapter = new AudioChatRoomInviteAdapter(this);
    }

    @Override
    protected Object initView(Continuation<? super Unit> continuation) {
        getBinding().cancel.setOnClickListener(view -> {
            Dialog dialog = getDialog();
            if (dialog != null) {
                dialog.dismiss();
            }
        });
        getBinding().list.setAdapter(adapter);
        // A null list shows no rows, since ListAdapter treats null as empty.
        adapter.submitList(getData());
        return Unit.INSTANCE;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.transparent);
        }
        if (window != null) {
            window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
        }
        WindowManager.LayoutParams win = window == null ? null : window.getAttributes();
        if (win != null) {
            win.gravity = Gravity.BOTTOM;
        }
        FragmentActivity activity = getActivity();
        if (activity != null && win != null) {
            win.width = ViewUtils.screenWidth(activity);
        }
        if (window != null) {
            window.setAttributes(win);
        }
    }

    @Override
    public void onclick(int position) {
        ActionSheetClickListener listener = itemClick;
        // Rows already invited are forwarded too; only the caller can ignore them.
        if (listener != null) listener.onclick(position);
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public final List<AudioChatRoomSeatData> getData() {
        return data;
    }

    /**
     * Only replaces the field; the adapter keeps the list it was given in initView.
     */
    public final void setData(List<AudioChatRoomSeatData> list) {
        data = list;
    }
}
