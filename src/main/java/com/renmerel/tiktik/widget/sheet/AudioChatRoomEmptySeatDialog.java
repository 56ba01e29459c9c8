/*
 * Builds and shows the action rows for an empty seat as a full-width bottom sheet. initData fills
 * an owned list from the lock flag and the current room role, initView hands it to the adapter,
 * and onStart styles the window. The dialog is the adapter's listener, so each tap passes through
 * onclick, which forwards the position to the caller's ActionSheetClickListener and then
 * dismisses. Callers must map positions to the row order that initData builds.
 */
package com.renmerel.tiktik.widget.sheet;

import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.renmerel.tiktik.base.BaseDialogFragment;
import com.renmerel.tiktik.databinding.DialogActionSheetBinding;
import com.renmerel.tiktik.util.AgoraManager;
import com.renmerel.tiktik.util.RoomRole;
import com.renmerel.tiktik.util.ViewUtils;
import com.isicristob.solana.R;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.ArrayList;

public final class AudioChatRoomEmptySeatDialog extends BaseDialogFragment<DialogActionSheetBinding> implements AudioChatRoomSeatClickListener {
    /**
     * Set only in the constructor; it picks the lock or unlock row and decides whether the
     * switch-seat row is offered.
     */
    private boolean isSeatLocked;
    private ActionSheetClickListener itemClick;
    private final AudioChatRoomSeatAdapter adapter;
    /**
     * Owned by the dialog, refilled in place by initData and handed to the adapter.
     */
    private final ArrayList<AudioChatRoomSeatData> data;

    public AudioChatRoomEmptySeatDialog(boolean seatLocked, ActionSheetClickListener clickListener) {
        super();
        isSeatLocked = seatLocked;
        itemClick = clickListener;
        adapter = new AudioChatRoomSeatAdapter(this);
        data = new ArrayList<>();
    }

    private void initData() {
        // Without this clear, a second view setup would append a second set of rows to the same
        // list.
        data.clear();
        data.add(new AudioChatRoomSeatData("\ue63d", ViewUtils.getString(R.string.invite), null, null));
        // The row at position 1 toggles: a locked seat offers unlock and an unlocked seat offers
        // lock.
        data.add(new AudioChatRoomSeatData(isSeatLocked ? "\ue64a" : "\ue651", ViewUtils.getString(isSeatLocked ? R.string.unlock : R.string.lock), null, null));
        // For example, a broadcaster on an unlocked seat gets 3 rows (invite, lock, switch seat),
        // while a broadcaster on a locked seat, or any other role, gets 2, so callers receive
        // position 0, 1 or 2.
        if (AgoraManager.getInstance().getRole() == RoomRole.BROADCASTER && !isSeatLocked) {
            data.add(new AudioChatRoomSeatData("\ue6e3", ViewUtils.getString(R.string.switch_seat), null, null));
        }
    }

    @Override
    protected Object initView(Continuation<? super Unit> continuation) {
        // The rows are built anew on each view setup for the same instance.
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
        // Every row is forwarded with no filtering, and the caller is told before the dismiss.
        if (listener != null) listener.onclick(position);
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
