/*
 * Three pull states of the owl header, in declared order normal, ready, refreshing.
 */
package com.evrovan.se.sogouhotspot.mainUI.listcontrol;

/**
 * States of the owl header NewsListViewHeader2.
 */
public enum HeaderState {
    STATE_NORMAL,
    STATE_READY,
    STATE_REFRESHING
}
