/*
 * getTabSelector gives the shared state to read; setCurrent takes the index of the tapped tab.
 */
package com.evrovan.se.sogouhotspot.mainUI;

/**
 * Host of the category tab bar: the tab bar casts its context to this to read the shared tab
 * state and to move the pager when a tab is tapped.
 */
public interface FragmentHost {
    TabSelector getTabSelector();

    void setCurrent(int index);
}
