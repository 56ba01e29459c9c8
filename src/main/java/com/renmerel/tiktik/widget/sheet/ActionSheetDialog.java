/*
 * Shows ActionSheetData rows as a full-width bottom sheet with an optional cancel button. The
 * dialog registers itself as the adapter's listener, so a tap goes from the holder to this
 * onclick, which checks the row, forwards the position to the caller's listener and dismisses.
 * initView binds the list and the cancel button, and onStart then styles the window. The data
 * field is read both when rendering and when a click is handled, so setData after display changes
 * which row onclick inspects but does not redraw the list.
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

public final class ActionSheetDialog extends BaseDialogFragment<DialogActionSheetBinding> implements ActionSheetClickListener {
    private List<ActionSheetData> data;
    /**
     * Read once in initView to show or hide the cancel button.
     */
    private boolean showCancelButton;
    private ActionSheetClickListener itemClick;
    private final ActionSheetAdapter adapter;

    public ActionSheetDialog(
            List<ActionSheetData> data, boolean showCancelButton, ActionSheetClickListener itemClick) {
        super();
        this.data = data;
        this.showCancelButton = showCancelButton;
        this.itemClick = itemClick;
        // The adapter gets this dialog rather than itemClick, so every tap passes through
        // onclick's active-row filter and the dismiss step.
        this.adapter = new ActionSheetAdapter(this);
    }

    @Override
    protected Object initView(Continuation<? super Unit> continuation) {
        if (showCancelButton) {
            ViewUtils.show(getBinding().cancel);
        } else {
            ViewUtils.hide(getBinding().cancel);
        }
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
            // The transparent background lets the sheet's own layout shape show instead of the
            // default dialog frame.
            window.setBackgroundDrawableResource(R.color.transparent);
        }
        if (window != null) {
            window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
        }
        // The attributes are changed in place and then written back with setAttributes, because
        // the window applies gravity and width only through that call.
        WindowManager.LayoutParams win = window == null ? null : window.getAttributes();
        if (win != null) {
            win.gravity = Gravity.BOTTOM;
        }
        FragmentActivity activity = getActivity();
        if (activity != null && win != null) {
            // Stretches the sheet to the full screen width; with no activity attached, the width
            // stays as the theme set it.
            win.width = ViewUtils.screenWidth(activity);
        }
        if (window != null) {
            window.setAttributes(win);
        }
    }

    @Override
    public void onclick(int position) {
        // An already active item ignores clicks and keeps the sheet open
        List<ActionSheetData> list = data;
        boolean isActive = false;
        // For example, with data [A active, B inactive], tapping position 0 returns here without
        // calling itemClick, while tapping position 1 forwards 1 and dismisses.
        if (list != null) {
            ActionSheetData row = list.get(position);
            if (row != null) {
                if (row.isActive()) {
                    isActive = true;
                }
            }
        }
        if (isActive) {
            return;
        }
        // The caller is told before the dialog is dismissed, so it handles the position while the
        // sheet is still showing.
        if (itemClick != null) {
            itemClick.onclick(position);
        }
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public final List<ActionSheetData> getData() {
        return data;
    }

    /**
     * Replaces only the list that onclick checks and that a later initView submits; the adapter is
     * not updated here.
     */
    public final void setData(List<ActionSheetData> list) {
        data = list;
    }
}
