package com.alexvasilkov.foldablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the foldable-layout library's UnfoldableView, which no registry here serves. It holds
 * only the members the app calls and does not animate: unfolding shows the details view at once
 * and calls onUnfolding then onUnfolded; folding back calls onFoldingBack then onFoldedBack.
 */
public class UnfoldableView extends FrameLayout {
    private SimpleFoldingListener listener = new SimpleFoldingListener();
    private boolean unfolded;

    public UnfoldableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Without animation there are no fold gestures to turn on or off. */
    public void setGesturesEnabled(boolean enabled) {
    }

    public void setOnFoldingListener(SimpleFoldingListener listener) {
        this.listener = listener;
    }

    public void unfold(View coverView, View detailsView) {
        listener.onUnfolding(this);
        detailsView.setVisibility(View.VISIBLE);
        unfolded = true;
        listener.onUnfolded(this);
    }

    public void foldBack() {
        if (!unfolded) {
            return;
        }
        listener.onFoldingBack(this);
        unfolded = false;
        listener.onFoldedBack(this);
    }

    public boolean isUnfolded() {
        return unfolded;
    }

    public static class SimpleFoldingListener {
        public void onUnfolding(UnfoldableView unfoldableView) {
        }

        public void onUnfolded(UnfoldableView unfoldableView) {
        }

        public void onFoldingBack(UnfoldableView unfoldableView) {
        }

        public void onFoldedBack(UnfoldableView unfoldableView) {
        }
    }
}
