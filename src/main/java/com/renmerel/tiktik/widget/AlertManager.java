/*
 * Shows a centered alert dialog with up to four parts: a title, content, a cancel button and a
 * confirm button. initView hides every part whose text is null or empty, and wires each visible
 * button to run its optional callback and then dismiss. onStart makes the window background
 * transparent, sets its animation and gravity, and sizes its width from the shorter screen side.
 */
package com.renmerel.tiktik.widget;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.renmerel.tiktik.base.BaseDialogFragment;
import com.renmerel.tiktik.databinding.DialogAlertBinding;
import com.renmerel.tiktik.util.ViewUtils;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class AlertManager extends BaseDialogFragment<DialogAlertBinding> {
    private String title;
    private String contentText;
    private String cancelText;
    private String confirmText;
    private View.OnClickListener confirmCallback;
    private View.OnClickListener cancelCallback;

    public AlertManager() {
        // Every field starts null, so the dialog shows no text and no buttons.
        this(null, null, null, null, null, null);
    }

    public AlertManager(String title, String contentText, String cancelText, String confirmText,
                        View.OnClickListener confirmCallback, View.OnClickListener cancelCallback) {
        this.title = title;
        this.contentText = contentText;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.confirmCallback = confirmCallback;
        this.cancelCallback = cancelCallback;
    }

    /** Title, content and one button that only dismisses. */
    public AlertManager(String title, String contentText, String cancelText) {
        this(title, contentText, cancelText, null, null, null);
    }

    /** Without a cancel callback: the cancel button only dismisses. */
    public AlertManager(String title, String contentText, String cancelText, String confirmText,
                        View.OnClickListener confirmCallback) {
        this(title, contentText, cancelText, confirmText, confirmCallback, null);
    }

    @Override
    protected Object initView(Continuation<? super Unit> continuation) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Taps outside no longer dismiss the dialog; with no visible button, as after the
            // no-argument constructor, the dialog offers no button to close it.
            dialog.setCanceledOnTouchOutside(false);
        }
        CharSequence titleText = this.title;
        // A null or empty title hides the view instead of leaving blank space; the same rule
        // applies to the content and both buttons.
        if (titleText == null || titleText.length() == 0) {
            ViewUtils.hide(getBinding().title);
        } else {
            ViewUtils.show(getBinding().title);
            getBinding().title.setText(this.title);
        }
        CharSequence content = this.contentText;
        if (content == null || content.length() == 0) {
            ViewUtils.hide(getBinding().content);
        } else {
            ViewUtils.show(getBinding().content);
            getBinding().content.setText(this.contentText);
        }
        CharSequence cancelLabel = this.cancelText;
        if (cancelLabel == null || cancelLabel.length() == 0) {
            ViewUtils.hide(getBinding().cancel);
        } else {
            ViewUtils.show(getBinding().cancel);
            getBinding().cancel.setText(this.cancelText);
            // The callback field is read at click time and runs before dismiss; when it is null,
            // the button only dismisses.
            getBinding().cancel.setOnClickListener(view -> {
                View.OnClickListener onClickListener = this.cancelCallback;
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                }
                dismiss();
            });
        }
        CharSequence confirmLabel = this.confirmText;
        if (confirmLabel == null || confirmLabel.length() == 0) {
            ViewUtils.hide(getBinding().confirm);
        } else {
            ViewUtils.show(getBinding().confirm);
            getBinding().confirm.setText(this.confirmText);
            // Uses the same order as cancel: the callback runs first and dismiss runs after it.
            getBinding().confirm.setOnClickListener(view -> {
                View.OnClickListener onClickListener = this.confirmCallback;
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                }
                dismiss();
            });
        }
        return Unit.INSTANCE;
    }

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
        // With no window, attributes stays null and every later write is skipped.
        WindowManager.LayoutParams attributes = window == null ? null : window.getAttributes();
        if (attributes != null) {
            attributes.gravity = Gravity.CENTER;
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            int width = ViewUtils.screenWidth(activity);
            int height = ViewUtils.screenHeight(activity);
            int margin = (int) ViewUtils.dp(64.0f);
            // Width comes from the shorter screen side minus the margin, so portrait and landscape
            // give the same width; for example, with 1080 by 2340 and a margin of 192, the width
            // is 888 in either orientation.
            if (width < height) {
                if (attributes != null) {
                    attributes.width = width - margin;
                }
            } else if (attributes != null) {
                attributes.width = height - margin;
            }
            if (window != null) {
                // The changed attributes take effect only once passed back with setAttributes;
                // height is left unchanged.
                window.setAttributes(attributes);
            }
        }
    }
}
