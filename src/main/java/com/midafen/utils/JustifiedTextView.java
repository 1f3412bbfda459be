/*
 * Breaks the text into lines greedily, measuring with the paint, and then draws each line either
 * spread word by word or placed as one string. Setters that change size or spacing call
 * requestLayout as well as invalidate because they change the measured height, while setAlignment
 * only redraws. onMeasure and onDraw both call lines, so height and drawing come from the same
 * wrapping.
 */
package com.midafen.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws its text justified across its width: every line of a paragraph but the last is filled by
 * widening the gaps between its words, and the last line sits where setAlignment says. It measures
 * its own height from the lines its width gives.
 */
public class JustifiedTextView extends View {
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private int lineSpacing;
    private Paint.Align alignment = Paint.Align.LEFT;

    public JustifiedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    }

    public void setText(String text) {
        // Null becomes empty, so lines and measureText never see null.
        this.text = text == null ? "" : text;
        requestLayout();
        invalidate();
    }

    public void setTextSize(int unit, float size) {
        paint.setTextSize(TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    /** Extra pixels between lines. */
    public void setLineSpacing(int spacing) {
        lineSpacing = spacing;
        requestLayout();
        invalidate();
    }

    /** Where the last line of each paragraph sits. */
    public void setAlignment(Paint.Align align) {
        alignment = align;
        invalidate();
    }

    /** The lines that fit in width; a line that ends a paragraph keeps a trailing '\n'. */
    private List<String> lines(float width) {
        List<String> lines = new ArrayList<>();
        if (text.isEmpty()) {
            return lines;
        }
        // split("\n") drops trailing empty paragraphs; a blank paragraph in the middle still
        // yields one line holding only '\n', because splitting "" gives a single empty word.
        for (String paragraph : text.split("\n")) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.trim().split("\\s+")) {
                // A word starts a new line only when the line already holds words, so a single
                // word wider than width keeps a line to itself and overflows; e.g. with width 100
                // and "aa bb" measuring 110, "aa" is closed and "bb" begins the next line.
                if (line.length() > 0 && paint.measureText(line + " " + word) > width) {
                    lines.add(line.toString());
                    line.setLength(0);
                }
                line.append(line.length() > 0 ? " " : "").append(word);
            }
            // The trailing '\n' tells onDraw this is a paragraph's last line, to be aligned rather
            // than spread.
            lines.add(line + "\n");
        }
        return lines;
    }

    private int lineHeight() {
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        return metrics.descent - metrics.ascent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int padding = getPaddingLeft() + getPaddingRight();
        // With no width limit the view asks to be as wide as all the text laid on one line plus
        // padding.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) Math.ceil(paint.measureText(text.replace('\n', ' '))) + padding
                : MeasureSpec.getSize(widthMeasureSpec);
        int count = lines(width - padding).size();
        // Example: 3 lines of 19px with spacing 4 and no padding give 3*19 + 2*4 = 65.
        int height = getPaddingTop() + getPaddingBottom()
                + count * lineHeight() + Math.max(0, count - 1) * lineSpacing;
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // y is a baseline; subtracting the negative ascent puts the top of the first line at the
        // top padding.
        float y = getPaddingTop() - paint.getFontMetricsInt().ascent;
        for (String line : lines(width)) {
            String[] words = line.trim().split(" ");
            float x = getPaddingLeft();
            if (line.endsWith("\n") || words.length == 1) {
                float free = width - paint.measureText(line.trim());
                x += alignment == Paint.Align.CENTER ? free / 2 : alignment == Paint.Align.RIGHT ? free : 0;
                canvas.drawText(line.trim(), x, y, paint);
            } else {
                // The width left after removing every space is shared among the words.length-1
                // gaps; e.g. width 200 and 4 words totalling 140 give gaps of 20.
                float gap = (width - paint.measureText(line.replace(" ", ""))) / (words.length - 1);
                for (String word : words) {
                    canvas.drawText(word, x, y, paint);
                    x += paint.measureText(word) + gap;
                }
            }
            y += lineHeight() + lineSpacing;
        }
    }
}
