/*
 * Adds nothing to AppCompatAutoCompleteTextView: its three constructors only pass their arguments
 * to the matching super constructors, so it behaves as the base widget in code and in layouts.
 */
package com.midafen.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * The search field of the dealer and farmer screens.
 */
public class My_AutoCompleteTextView extends AppCompatAutoCompleteTextView {

    public My_AutoCompleteTextView(Context context) {
        super(context);
    }

    public My_AutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public My_AutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
