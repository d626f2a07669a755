/*
 * Names the screens a news list can appear in; the constants carry no data of their own.
 */
package com.evrovan.se.sogouhotspot.mainUI;

/**
 * Which screen a news list lives in; list pages and ad handlers change behaviour by it. It travels
 * in intents as a Serializable extra ("list_type").
 */
public enum PageType {
    e_type_main,
    e_type_fav,
    e_type_offline,
    e_type_sibi,
    e_type_category_content,
    e_type_tag_beauty,
    e_type_special_topic,
    e_type_webview
}
