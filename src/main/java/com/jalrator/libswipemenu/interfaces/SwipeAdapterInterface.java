/*
 * Adapter contract: a swipe layout resource id per position, plus a data-change notification.
 */
package com.jalrator.libswipemenu.interfaces;

public interface SwipeAdapterInterface {
    public int getSwipeLayoutResourceId(int position);

    public void notifyDatasetChanged();
}
