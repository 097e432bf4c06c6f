/*
 * Defines two tab indexes, 0 and 1, and a method that switches to a tab by its index.
 */
package com.obbetia.voip;

public interface TabSwitcher {
    public final static int TAB_FIRST = 0x0;
    public final static int TAB_SECOND = 0x1;

    void switchTab(int tabIndex);
}
