/*
 * TextView that does its own end truncation. It keeps the caller's full text, and on the first
 * draw after the text or the max lines change, it lays that text out with a StaticLayout. If the
 * text needs more lines than allowed, it shortens it and appends "..." before drawing. The
 * platform ellipsize setting is ignored, so only this truncation applies.
 */
package com.mirora.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class EllipsizingTextView extends TextView {
    private final List listeners = new ArrayList();
    /**
     * These initialisers run after the TextView constructor has applied the XML attributes, so
     * they start from the inflated values. A value of -1 from getMaxLines() means no line-count
     * limit, and onDraw then skips truncation.
     */
    private int maxLines = getMaxLines();
    private float lineSpacingMultiplier = getLineSpacingMultiplier();
    private float lineSpacingExtra = getLineSpacingExtra();
    private boolean ignoreTextChange;
    private boolean ellipsized;
    private boolean needsRecompute;
    private String fullText;

    public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsizingTextView(Context context) {
        super(context);
    }

    public void setEllipsize(TextUtils.TruncateAt where) {
    }

    /**
     * Stored so that buildLayout measures with the same spacing the view draws with.
     */
    public void setLineSpacing(float add, float mult) {
        this.lineSpacingExtra = add;
        this.lineSpacingMultiplier = mult;
        super.setLineSpacing(add, mult);
    }

    private Layout buildLayout(String text) {
		return new StaticLayout(text, getPaint(), getWidth() - getPaddingLeft() - getPaddingRight(), Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, false);
    }

    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        this.maxLines = maxLines;
        this.needsRecompute = true;
    }

    /**
     * Text set by onDraw arrives here with ignoreTextChange set and is skipped, so fullText keeps
     * the untruncated version.
     */
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (!this.ignoreTextChange) {
            this.fullText = text.toString();
            this.needsRecompute = true;
        }
    }

    protected void onDraw(Canvas canvas) {
        if (this.needsRecompute) {
            super.setEllipsize(null);
            int lines = this.maxLines;
            String workText = this.fullText;
            boolean ellipsized = false;
            if (lines != -1) {
                Layout layout = buildLayout(workText);
                int linesCount = layout.getLineCount();
                if (linesCount > lines) {
                    // Cuts at the end of the last allowed line, then removes one character at a
                    // time until the text plus "..." fits. For example, with maxLines 2 and four
                    // laid-out lines, cutting starts at getLineEnd(1). The loop stops if the text
                    // becomes empty.
                    workText = this.fullText.substring(0, layout.getLineEnd(lines - 1)).trim();
                    while (workText.length() > 0 && buildLayout(workText + "...").getLineCount() > lines) {
                        workText = workText.substring(0, workText.length() - 1);
                    }
                    workText += "...";
                    ellipsized = true;
                }
            }
            if (!workText.equals(getText())) {
                ignoreTextChange = true;
                try {
                    setText(workText);
                } finally {
                    this.ignoreTextChange = false;
                }
            }
            this.needsRecompute = false;
            if (ellipsized != this.ellipsized) {
                this.ellipsized = ellipsized;
                for (Object listener : this.listeners) {
                }
            }
        }
        super.onDraw(canvas);
    }
}
