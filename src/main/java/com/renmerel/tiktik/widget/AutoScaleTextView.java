/*
 * Shrinks the text size so the text fits the width inside the padding, using a binary search
 * between a minimum and the size set at construction. It refits whenever the text or the width
 * changes.
 */
package com.renmerel.tiktik.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

public class AutoScaleTextView extends AppCompatTextView {
    private final Paint textPaint = new Paint();
    private float minTextSize = 6f;
    /**
     * Captured once after the superclass constructor, so the setTextSize calls made while
     * refitting never change the upper bound.
     */
    private final float preferredTextSize = getTextSize();

    public AutoScaleTextView(Context context) {
        this(context, null);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void refitText(String text, int width) {
        // Before layout the width is 0, so calls made during construction, or with empty text,
        // return here and leave the size alone.
        if (width <= 0 || text == null || text.length() == 0) {
            return;
        }

        int targetWidth = width - getPaddingLeft() - getPaddingRight();

        textPaint.set(getPaint());
        textPaint.setTextSize(preferredTextSize);

        if (textPaint.measureText(text) <= targetWidth) {
            // 当前文字长度未超出，使用首选大小
            setTextSize(TypedValue.COMPLEX_UNIT_PX, preferredTextSize);
        } else {
            // 需要缩小文字以适应宽度
            float minSize = minTextSize;
            float maxSize = preferredTextSize;
            float bestSize = minSize;

            // 二分查找最佳字号
            while (maxSize - minSize > 0.5f) {
                float mid = (maxSize + minSize) / 2;
                textPaint.setTextSize(mid);

                if (textPaint.measureText(text) < targetWidth) {
                    minSize = mid;
                    bestSize = mid;
                } else {
                    maxSize = mid;
                    bestSize = minSize;
                }
            }

            setTextSize(TypedValue.COMPLEX_UNIT_PX, bestSize);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw) {
            refitText(getText().toString(), w);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        refitText(text.toString(), getWidth());
    }

    public void setMinTextSize(float minSize) {
        this.minTextSize = minSize;
    }
}
