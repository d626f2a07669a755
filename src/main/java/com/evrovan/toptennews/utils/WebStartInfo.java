/*
 * Holds only the Type enum; nothing here converts it to or from an int.
 */
package com.evrovan.toptennews.utils;

/**
 * Why a web page was opened. The ordinal travels in the "web_st" int extra, which WebActivity and
 * TopicActivity decode with FeedbackLauncher.ReportSource.values(), so the first constants keep
 * ReportSource's order (UserStart, FromTopPush, FromDesktopPopup).
 */
public class WebStartInfo {

    public enum Type {
        UserStart,
        FromTopPush,
        FromDesktopPopup,
        /**
         * New constants belong at the end, so that UserStart, FromTopPush and FromDesktopPopup
         * keep ordinals 0, 1 and 2.
         */
        GotoDetailAtStartup
    }
}
