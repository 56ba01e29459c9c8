package com.renmerel.tiktik.widget;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.renmerel.tiktik.base.BaseDialogFragment;
import com.renmerel.tiktik.databinding.DialogAlertBinding;
import com.renmerel.tiktik.util.ViewUtils;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Alert dialog in which any null or empty text hides its view or button. Each button runs its
 * callback, if any, and then always dismisses.
 */
public final class AlertManager extends BaseDialogFragment<DialogAlertBinding> {
    private String title;
    private String contextText;
    private String cancelText;
    private String confirmText;
    private View.OnClickListener confirmCallback;
    private View.OnClickListener cancelCallback;

    public AlertManager() {
        // Mask 63 sets all six bits, so every field starts null and the dialog shows no text and
        // no buttons.
        this(null, null, null, null, null, null, 63, null);
    }

    public AlertManager(String title, String contextText, String cancelText, String confirmText,
                        View.OnClickListener confirmCallback, View.OnClickListener cancelCallback) {
        this.title = title;
        this.contextText = contextText;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.confirmCallback = confirmCallback;
        this.cancelCallback = cancelCallback;
    }

    /** Title, content and one button that only dismisses. */
    public AlertManager(String title, String contextText, String cancelText) {
        this(title, contextText, cancelText, null, null, null);
    }

    /** Without a cancel callback: the cancel button only dismisses. */
    public AlertManager(String title, String contextText, String cancelText, String confirmText,
                        View.OnClickListener confirmCallback) {
        this(title, contextText, cancelText, confirmText, confirmCallback, null);
    }

    /**
     * Bits 1 through 32 null title, content, cancel text, confirm text, confirm callback and
     * cancel callback, in that order.
     */
    public AlertManager(String title, String contextText, String cancelText, String confirmText,
            View.OnClickListener confirmCallback, View.OnClickListener cancelCallback, int mask,
            DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : title, (mask & 2) != 0 ? null : contextText, (mask & 4) != 0 ? null : cancelText,
                (mask & 8) != 0 ? null : confirmText, (mask & 16) != 0 ? null : confirmCallback,
                (mask & 32) != 0 ? null : cancelCallback);
    }

    public void _$_clearFindViewByIdCache() {
    }

    @Override
    protected Object initView(Continuation<? super Unit> continuation) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Only the buttons close the dialog; tapping outside does nothing.
            dialog.setCanceledOnTouchOutside(false);
        }
        CharSequence titleText = this.title;
        if (titleText == null || titleText.length() == 0) {
            TextView titleView = (TextView) getBinding().title;
            Intrinsics.checkNotNullExpressionValue(titleView, "binding.title");
            ViewUtils.hide(titleView);
        } else {
            TextView titleView = (TextView) getBinding().title;
            Intrinsics.checkNotNullExpressionValue(titleView, "binding.title");
            ViewUtils.show(titleView);
            ((TextView) getBinding().title).setText(this.title);
        }
        CharSequence contentText = this.contextText;
        if (contentText == null || contentText.length() == 0) {
            TextView contentView = (TextView) getBinding().content;
            Intrinsics.checkNotNullExpressionValue(contentView, "binding.content");
            ViewUtils.hide(contentView);
        } else {
            TextView contentView = (TextView) getBinding().content;
            Intrinsics.checkNotNullExpressionValue(contentView, "binding.content");
            ViewUtils.show(contentView);
            ((TextView) getBinding().content).setText(this.contextText);
        }
        CharSequence cancelLabel = this.cancelText;
        if (cancelLabel == null || cancelLabel.length() == 0) {
            Button cancelButton = (Button) getBinding().cancel;
            Intrinsics.checkNotNullExpressionValue(cancelButton, "binding.cancel");
            ViewUtils.hide(cancelButton);
        } else {
            Button cancelButton = (Button) getBinding().cancel;
            Intrinsics.checkNotNullExpressionValue(cancelButton, "binding.cancel");
            ViewUtils.show(cancelButton);
            ((Button) getBinding().cancel).setText(this.cancelText);
            ((Button) getBinding().cancel).setOnClickListener(view -> {
                View.OnClickListener onClickListener = this.cancelCallback;
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                }
                dismiss();
            });
        }
        CharSequence confirmLabel = this.confirmText;
        if (confirmLabel == null || confirmLabel.length() == 0) {
            Button confirmButton = (Button) getBinding().confirm;
            Intrinsics.checkNotNullExpressionValue(confirmButton, "binding.confirm");
            ViewUtils.hide(confirmButton);
        } else {
            Button confirmButton = (Button) getBinding().confirm;
            Intrinsics.checkNotNullExpressionValue(confirmButton, "binding.confirm");
            ViewUtils.show(confirmButton);
            ((Button) getBinding().confirm).setText(this.confirmText);
            ((Button) getBinding().confirm).setOnClickListener(view -> {
                View.OnClickListener onClickListener = this.confirmCallback;
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                }
                dismiss();
            });
        }
        return Unit.INSTANCE;
    }

    /**
     * Applied in onStart, once the dialog window exists. Every step allows for a missing dialog or
     * window.
     */
    public void onStart() {
        Window window;
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            window = null;
        } else {
            window = dialog.getWindow();
        }
        if (window != null) {
            window.setBackgroundDrawableResource(
                    com.isicristob.solana.R.color.transparent);
        }
        if (window != null) {
            window.setWindowAnimations(
                    com.isicristob.solana.R.style.DialogAnimation);
        }
        WindowManager.LayoutParams attributes = window == null ? null : window.getAttributes();
        if (attributes != null) {
            // Gravity 17 is CENTER, the combination of horizontal and vertical centering.
            attributes.gravity = 17;
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            int width = ViewUtils.screenWidth(activity);
            int height = ViewUtils.screenHeight(activity);
            int margin = (int) ViewUtils.dp(64.0f);
            // Width is the shorter screen side minus 64dp, so the dialog keeps the same size in
            // portrait and landscape.
            if (width < height) {
                if (attributes != null) {
                    attributes.width = width - margin;
                }
            } else if (attributes != null) {
                attributes.width = height - margin;
            }
            if (window != null) {
                window.setAttributes(attributes);
            }
        }
    }
}
