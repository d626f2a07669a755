/*
 * Lists the kinds of wrapper a list row can have around its content. Its values are named in lower
 * case.
 */
package com.evrovan.se.sogouhotspot.mainUI;

/**
 * How a row is wrapped around its display type: plain, with a delete button (favourites), with
 * an ad download bar, as a plain ad, or as a pinned top item.
 */
public enum AdWrapperType {
    wrapper_none,
    wrapper_fav,
    wrapper_ad_with_action,
    wrapper_ad_no_action,
    wrapper_top
}
