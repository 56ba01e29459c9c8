/*
 * Inflates one state layout and fills its message, button label and image from a ViewState. A
 * caller's message or button text is used when it is non-empty; otherwise the resolve methods
 * supply the state's default. The image always comes from the state. Clicking the button only
 * invokes the callback, if one was given.
 */
package com.renmerel.tiktik.widget.placeholder;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import com.renmerel.tiktik.databinding.ViewStateHolderBinding;
import com.renmerel.tiktik.util.ViewUtils;
import com.isicristob.solana.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class StateHolder {

    private final ViewStateHolderBinding binding;

    private final ViewState state;
    private final Function0<Unit> retryCallback;

    /**
     * LOADING and FINISH yield ""; for example, EMPTY with a null message shows the pageEmptyTip
     * string.
     */
    private final String resolveMessage(){
        String message = "";
        switch (state){
            case LOADING: case FINISH: default: break;
            case EMPTY: message = ViewUtils.getString(R.string.pageEmptyTip); break;
            case ERROR: message = ViewUtils.getString(R.string.pageErrorTip); break;
            case NO_CONNECT: message = ViewUtils.getString(R.string.pageNoNetworkTip); break;
            case NEED_LOGIN: message = ViewUtils.getString(R.string.pageNoLoginTip); break;
        }
        return message;
    }

    /**
     * EMPTY, ERROR and NO_CONNECT fall through to the shared retry label; NEED_LOGIN gets the
     * login label, and all other states get "".
     */
    private final String resolveButtonText(){
        String text = "";
        switch (state){
            case LOADING:
            case FINISH:
            default: break;
            case EMPTY:
            case ERROR:
            case NO_CONNECT: text = ViewUtils.getString(R.string.retry); break;
            case NEED_LOGIN: text = ViewUtils.getString(R.string.login); break;
        }
        return text;
    }

    /**
     * NEED_LOGIN, LOADING and FINISH have no picture, so null is returned and the image view is
     * cleared.
     */
    private final Drawable resolveIcon(){
        Drawable drawable = null;
        switch (state){
            case LOADING: case FINISH:
            case NEED_LOGIN:
            default: break;
            case EMPTY: drawable = ViewUtils.getDrawable(R.drawable.pic_no_content); break;
            case ERROR: drawable = ViewUtils.getDrawable(R.drawable.pic_error); break;
            case NO_CONNECT: drawable = ViewUtils.getDrawable(R.drawable.pic_no_wifi); break;
        }
        return drawable;
    }

    public final View getView() {
        return binding.getRoot();
    }

    public StateHolder(
            LayoutInflater inflater,
            ViewState type,
            String message,
            String buttonText,
            Function0<Unit> callback
    ) {
        // state must be assigned before the resolve calls below, because they switch on it; a
        // switch on a null enum throws NullPointerException.
        this.state = type;
        this.retryCallback = callback;

        ViewStateHolderBinding binding = ViewStateHolderBinding.inflate(inflater);

        this.binding = binding;

        // A message of null or "" takes the default, while "No items yet" is shown as given; the
        // button label follows the same rule.
        binding.type.setText(message == null || message.length() == 0 ? resolveMessage() : message);
        binding.button.setText(buttonText == null || buttonText.length() == 0 ? resolveButtonText() : buttonText);
        binding.image.setImageDrawable(resolveIcon());


        // A null callback makes the button a no-op; the callback is never invoked automatically.
        binding.button.setOnClickListener(view -> {
            if (retryCallback!=null) {
                retryCallback.invoke();
            }
        });

    }
}
