package com.midafen.expandable;

/**
 * The events of an expanding layout, as ExpandableLayoutListenerAdapter implements them.
 */
public interface ExpandableLayoutListener {
    void onAnimationStart();

    void onAnimationEnd();

    void onPreOpen();

    void onPreClose();

    void onOpened();

    void onClosed();
}
