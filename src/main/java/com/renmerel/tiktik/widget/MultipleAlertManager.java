/*
 * Shows a modal dialog with an optional title, an optional body text and up to three buttons
 * (cancel, first and second). Each part appears only when its text is non-null and non-empty. A
 * visible button runs its optional listener and then dismisses the dialog. The constructor stores
 * the texts and listeners in fields, and initView reads them to fill the binding. onStart then
 * styles the window: a transparent background, an animation, centred placement, and a width taken
 * from the screen size minus a 64dp margin.
 */
package com.renmerel.tiktik.widget;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.renmerel.tiktik.base.BaseDialogFragment;
import com.renmerel.tiktik.databinding.DialogMultipleAlertBinding;
import com.renmerel.tiktik.util.ViewUtils;
import com.isicristob.solana.R;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class MultipleAlertManager extends BaseDialogFragment<DialogMultipleAlertBinding> {

    /**
     * Display texts, read only in initView; null or "" hides the matching view instead of showing
     * an empty one.
     */
    private String title;
    private String contentText;
    private String cancelText;
    private String firstText;
    private String secondText;

    /**
     * Each listener may be null; its button is still shown when its text is set, and it still
     * dismisses the dialog.
     */
    private View.OnClickListener firstBtnCallback;
    private View.OnClickListener secondBtnCallback;
    private View.OnClickListener cancelCallback;

    public MultipleAlertManager(String title, String contentText, String cancelText, String firstText, String secondText,
                                View.OnClickListener firstBtnCallback,
                                View.OnClickListener secondBtnCallback,
                                View.OnClickListener cancelCallback) {
        this.title = title;
        this.contentText = contentText;
        this.cancelText = cancelText;
        this.firstText = firstText;
        this.secondText = secondText;

        this.firstBtnCallback = firstBtnCallback;
        this.secondBtnCallback = secondBtnCallback;
        this.cancelCallback = cancelCallback;
    }

    /**
     * Leaves every text and listener null, so initView hides the title, the content and all three
     * buttons.
     */
    public MultipleAlertManager() {
        this(null, null,
                null, null, null,
                null, null, null);
    }

    @Override
    protected Object initView(Continuation<? super Unit> continuation) {
        // getDialog can return null, so the guard skips the outside-touch setting rather than
        // throwing; outside taps cannot close the dialog, and back presses are not changed here.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
        }

        // All five sections use the same test: a title of null or "" hides the view, while
        // "Notice" shows it with that text.
        boolean hideTitle = title == null || title.length() == 0;
        if (hideTitle) {
            TextView titleView = getBinding().title;
            ViewUtils.hide(titleView);
        } else {
            TextView titleView = getBinding().title;
            ViewUtils.show(titleView);
            getBinding().title.setText(title);
        }

        boolean hideContent = contentText == null || contentText.length() == 0;
        if (hideContent) {
            TextView content = getBinding().content;
            ViewUtils.hide(content);
        } else {
            TextView content = getBinding().content;
            ViewUtils.show(content);
            getBinding().content.setText(contentText);
        }


        boolean hideCancel = cancelText == null || cancelText.length() == 0;
        if (hideCancel) {
            Button cancel = getBinding().cancel;
            ViewUtils.hide(cancel);
        } else {
            Button cancel = getBinding().cancel;
            ViewUtils.show(cancel);
            getBinding().cancel.setText(cancelText);
            // The callback runs before dismiss(), so it sees the dialog still showing; dismiss()
            // runs whether or not a callback was given.
            getBinding().cancel.setOnClickListener(view -> {
                if (cancelCallback != null) {
                    cancelCallback.onClick(view);
                }
                dismiss();
            });
        }

        boolean hideFirstBtn = firstText == null || firstText.length() == 0;
        if (hideFirstBtn) {
            Button firstBtn = getBinding().firstBtn;
            ViewUtils.hide(firstBtn);
        } else {
            Button firstBtn = getBinding().firstBtn;
            ViewUtils.show(firstBtn);
            getBinding().firstBtn.setText(firstText);
            getBinding().firstBtn.setOnClickListener(view -> {
                if (firstBtnCallback != null) {
                    firstBtnCallback.onClick(view);
                }
                dismiss();
            });
        }


        boolean hideSecondBtn = secondText == null || secondText.length() == 0 ;
        if (hideSecondBtn) {
            Button secondBtn = getBinding().secondBtn;
            ViewUtils.hide(secondBtn);
        } else {
            Button secondBtn = getBinding().secondBtn;
            ViewUtils.show(secondBtn);
            getBinding().secondBtn.setText(secondText);
            getBinding().secondBtn.setOnClickListener(view -> {
                if (secondBtnCallback != null) {
                    secondBtnCallback.onClick(view);
                }
                dismiss();
            });
        }

        // Returns Unit.INSTANCE to satisfy the continuation-style signature; nothing in the body
        // suspends.
        return Unit.INSTANCE;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window may be null, so every window and layout-param step is guarded separately.
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.transparent);
        }
        if (window != null) {
            window.setWindowAnimations(R.style.DialogAnimation);
        }
        WindowManager.LayoutParams p = window == null ? null : window.getAttributes();

        if (p != null) {
            p.gravity = Gravity.CENTER;
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Worked example: with a 1080x2340 screen and ViewUtils.dp returning 176.0, offset is
            // 176 and the width becomes 1080 - 176 = 904; the same screen in landscape (2340x1080)
            // also gives 904.
            int width = ViewUtils.screenWidth(activity);
            int height = ViewUtils.screenHeight(activity);
            // The cast truncates any fractional pixel value.
            int offset = (int) ViewUtils.dp(64.0F);
            // dialog width is the smaller screen side minus the margin
            if (width < height) {
                if (p != null) {
                    p.width = width - offset;
                }
            } else {
                if (p != null)
                    p.width = height - offset;
            }
            if (window != null) {
                // Only reached when an activity is attached; pushes the edited layout params back
                // to the window.
                window.setAttributes(p);
            }
        }
    }

}
