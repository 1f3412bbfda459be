package com.alexvasilkov.foldablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * SCAFFOLD: stand-in for the foldable-layout library's UnfoldableView; the Charts developer
 * completes it.
 */
public class UnfoldableView extends FrameLayout {
    public UnfoldableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGesturesEnabled(boolean enabled) {
    }

    public void setOnFoldingListener(SimpleFoldingListener listener) {
    }

    public void unfold(View coverView, View detailsView) {
    }

    public void foldBack() {
    }

    public boolean isUnfolded() {
        return false;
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
