/*
 * Contract for tracking which swipe items are open, addressed either by adapter position or by
 * SwipeLayout. It also carries an Attributes.Mode of Single or Multiple that implementations
 * expose through getMode and setMode.
 */
package com.jalrator.libswipemenu.interfaces;

import com.jalrator.libswipemenu.SwipeLayout;
import com.jalrator.libswipemenu.util.Attributes;

import java.util.List;

public interface SwipeItemMangerInterface {
    public void openItem(int position);

    public void closeItem(int position);

    public void closeAllExcept(SwipeLayout layout);

    public void closeAllItems();

    public List<Integer> getOpenItems();

    public List<SwipeLayout> getOpenLayouts();

    public void removeShownLayouts(SwipeLayout layout);

    public boolean isOpen(int position);

    public Attributes.Mode getMode();

    public void setMode(Attributes.Mode mode);

}
