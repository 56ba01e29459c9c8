package com.renmerel.tiktik.widget.expandtext;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.isicristob.solana.R;

/**
 * A text view that shows its content on at most a few lines, ending the last one with an ellipsis
 * and a "more" link. The link reports to the listener; where the view is asked to expand for real
 * it also shows the whole content followed by a "less" link, which contracts it again.
 */
public class ExpandableTextView extends AppCompatTextView implements ExpandStatusListener {

    /**
     * A tap on the more or less link, with the status it asks for.
     */
    public interface OnExpandOrContractClickListener {
        void onClick(ExpandStatus status);
    }

    /**
     * Used as a line index minus one in render, so it must stay at least 1, which
     * setCollapsedLines enforces.
     */
    private static final int COLLAPSED_LINES = 3;
    /**
     * An ellipsis character and a space, so the "more" link does not touch the cut text.
     */
    private static final String ELLIPSIS = "\u2026 ";

    private String content = "";
    private ExpandStatus status = ExpandStatus.STATUS_CONTRACT;
    private OnExpandOrContractClickListener expandOrContractClickListener;
    private boolean needRealExpandOrContract = true;
    private int collapsedLines = COLLAPSED_LINES;
    private int textWidth = 0;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without LinkMovementMethod, taps never reach the ClickableSpan links. The transparent
        // highlight keeps a tapped link from being shaded.
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * New content starts contracted; setting the same content again keeps the status.
     */
    public void setContent(String content) {
        String newContent = content == null ? "" : content;
        // Null counts as empty content. The status is reset only when the text really changes, so
        // re-binding the same content keeps it expanded.
        if (!newContent.equals(this.content)) {
            status = ExpandStatus.STATUS_CONTRACT;
        }
        this.content = newContent;
        render();
    }

    public String getContent() {
        return content;
    }

    /**
     * With needRealExpandOrContract false a tap on the link is only reported and the text keeps
     * its state, so the listener can show the content elsewhere.
     */
    public void setExpandOrContractClickListener(OnExpandOrContractClickListener listener, boolean needRealExpandOrContract) {
        this.expandOrContractClickListener = listener;
        this.needRealExpandOrContract = needRealExpandOrContract;
    }

    public void setCollapsedLines(int lines) {
        // Values below 1 become 1.
        this.collapsedLines = Math.max(1, lines);
        render();
    }

    @Override
    public void setStatus(ExpandStatus status) {
        this.status = status;
        render();
    }

    @Override
    public ExpandStatus getStatus() {
        return status;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The compound paddings include drawables, so this is the width the text is actually laid
        // out in.
        int width = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // The shortened text depends on the width, so it is made again once the width is known
        // or changes, and the view measured with it.
        if (width > 0 && width != textWidth) {
            textWidth = width;
            render();
            // Measured again because setText in render may change the line count and so the
            // height.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void render() {
        // Before the first measure the width is unknown, so the whole content is shown without a
        // link.
        if (textWidth <= 0) {
            setText(content);
            return;
        }
        TextPaint paint = getPaint();
        // Built with the view's own spacing and font padding, so its line count matches what the
        // view draws.
        StaticLayout layout = StaticLayout.Builder.obtain(content, 0, content.length(), paint, textWidth)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                .setIncludePad(getIncludeFontPadding())
                .build();
        // Content that fits gets no link in either status.
        if (layout.getLineCount() <= collapsedLines) {
            setText(content);
            return;
        }
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (status == ExpandStatus.STATUS_EXPAND) {
            text.append(content).append(' ');
            appendLink(text, getContext().getString(R.string.detail_collapse), ExpandStatus.STATUS_CONTRACT);
        } else {
            String more = getContext().getString(R.string.more);
            // The last shown line; with 3 collapsed lines this is line index 2.
            int lastLineStart = layout.getLineStart(collapsedLines - 1);
            int lastLineEnd = layout.getLineEnd(collapsedLines - 1);
            // Newlines are removed so the kept text stays on that one line.
            String lastLine = content.substring(lastLineStart, lastLineEnd).replace("\n", "");
            // The last line keeps as much of its text as leaves room for the ellipsis and the link.
            float room = textWidth - paint.measureText(ELLIPSIS + more);
            // For example, a 600 px width with 120 px for the ellipsis and link leaves 480 px of
            // the last line. With no room left, none of it is kept.
            int keep = room <= 0 ? 0 : paint.breakText(lastLine, true, room, null);
            // The lines before the last are kept whole.
            text.append(content, 0, lastLineStart).append(lastLine, 0, keep).append(ELLIPSIS);
            appendLink(text, more, ExpandStatus.STATUS_EXPAND);
        }
        setText(text);
    }

    private void appendLink(SpannableStringBuilder text, String label, ExpandStatus target) {
        int start = text.length();
        text.append(label);
        // The colour is resolved once per link, not on every draw.
        final int linkColor = ContextCompat.getColor(getContext(), R.color.accent_color);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The status changes, and the text is redrawn, before the listener is told, so the
                // listener already sees the new status.
                if (needRealExpandOrContract) {
                    setStatus(target);
                }
                if (expandOrContractClickListener != null) {
                    expandOrContractClickListener.onClick(target);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(linkColor);
                // The link is drawn in the accent colour without an underline.
                ds.setUnderlineText(false);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
