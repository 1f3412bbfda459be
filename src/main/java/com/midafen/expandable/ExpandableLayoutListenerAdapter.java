/*
 * Gives empty bodies to all six animation and open/close callbacks, so a subclass overrides only
 * the events it needs.
 */
package com.midafen.expandable;

public abstract class ExpandableLayoutListenerAdapter implements ExpandableLayoutListener {
  @Override
  public void onAnimationStart() {

  }

  @Override
  public void onAnimationEnd() {

  }

  @Override
  public void onPreOpen() {

  }

  @Override
  public void onPreClose() {

  }

  @Override
  public void onOpened() {

  }

  @Override
  public void onClosed() {

  }
}
