package com.midafen.utils;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * SCAFFOLD: a view drawing justified text; the About Us developer completes it.
 */
public class JustifiedTextView extends View {
    public JustifiedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String text) {
    }

    public void setTextSize(int unit, float size) {
    }

    public void setLineSpacing(int spacing) {
    }

    public void setAlignment(Paint.Align align) {
    }
}
