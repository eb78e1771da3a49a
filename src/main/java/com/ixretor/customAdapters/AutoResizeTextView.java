/*
 * Shrinks the text one pixel at a time during layout until the text, wrapped in a StaticLayout at
 * the content width, is no taller than the content height. Each pass starts again from the size
 * the view was created with, so shorter text can grow back toward it.
 */
package com.ixretor.customAdapters;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text size, from the size it was given, until its text fits its
 * bounds.
 */
public class AutoResizeTextView extends TextView {
    private float maxTextSize;

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The size from the layout attributes, taken once; the setTextSize calls in onLayout leave
        // it unchanged.
        maxTextSize = getTextSize();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom();

        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        paint.setTextSize(size);
        // The loop stops when the width is not positive, as before the view is measured, or at 1
        // px. For example, at 24 px the layout is 120 high against a 100 high box, so the size
        // steps to 23, then 22, and so on until it fits.
        while (width > 0 && size > 1 && new StaticLayout(getText(), paint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding()).getHeight() > height)
            paint.setTextSize(--size);

        // The size is set only on a change, because setTextSize asks for another layout; setting
        // it every time would keep laying the view out again.
        if (size != getTextSize())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        super.onLayout(changed, left, top, right, bottom);
    }
}
