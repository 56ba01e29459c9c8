package com.renmerel.tiktik.widget.expandtext;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text shown in two lines, ending in an ellipsis, until it is expanded. A tap switches between
 * contracted and expanded (unless the listener was set without a real switch) and tells the
 * listener the new status.
 */
public class ExpandableTextView extends AppCompatTextView implements ExpandStatusListener {
    public interface OnExpandOrContractClickListener {
        void onClick(ExpandStatus status);
    }

    private static final int CONTRACTED_LINES = 2;

    private ExpandStatus status = ExpandStatus.STATUS_CONTRACT;
    private OnExpandOrContractClickListener listener;
    private boolean realExpandOrContract = true;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setEllipsize(TextUtils.TruncateAt.END);
        applyStatus();
        setOnClickListener(view -> {
            if (realExpandOrContract) {
                setStatus(status == ExpandStatus.STATUS_CONTRACT ? ExpandStatus.STATUS_EXPAND : ExpandStatus.STATUS_CONTRACT);
            }
            if (listener != null) {
                listener.onClick(status);
            }
        });
    }

    public void setContent(String content) {
        setText(content);
    }

    /**
     * needRealExpandOrContract false: a tap only tells the listener, the text stays contracted.
     */
    public void setExpandOrContractClickListener(OnExpandOrContractClickListener listener, boolean needRealExpandOrContract) {
        this.listener = listener;
        this.realExpandOrContract = needRealExpandOrContract;
    }

    @Override
    public void setStatus(ExpandStatus status) {
        this.status = status;
        applyStatus();
    }

    @Override
    public ExpandStatus getStatus() {
        return status;
    }

    private void applyStatus() {
        setMaxLines(status == ExpandStatus.STATUS_EXPAND ? Integer.MAX_VALUE : CONTRACTED_LINES);
    }
}
