/*
 * Direction of one list load, carried by ListResponseListener back to the ListCallback with the
 * result.
 */
package com.evrovan.se.sogouhotspot.mixToutiao;

/** Refresh asks for items newer than the newest held; LoadMore for items older than the oldest. */
public enum ListType {
    Refresh, LoadMore
}
